/*
 * Holds the device configuration as public fields and nested holder types: update records for app,
 * rom, sound and two earphone parts, a list of functions, a launch page, a number limit and server
 * EPG info. Object fields start null, while several numbers get defaults that stay unless
 * overwritten. UpdateBean is the only Parcelable type here, so update records are the part that
 * can be put in an Intent or Bundle.
 */
package cn.calnovo.karaoke.box.model.net;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 描述：配置信息
 */
public class ConfigBean {

    public UpdateBean app_update;//APP版本
    public long currentTime;
    /**
     * Defaults to 1, like channelState and localMusicEnabled, so a new ConfigBean reads 1 for all
     * three.
     */
    public long deviceStatus = 1;
    public UpdateBean earphone_emit_update;
    public UpdateBean earphone_receive_update;
    /**
     * Null until set; no empty list is made, so callers must check for null before looping.
     */
    public List<FunctionBean> functions;//功能
    public LaunchPageBean launch_page; //启动页 图片或录像
    public NumberLimit number_limit;
    public int channelState = 1;//频道状态，默认1
    public UpdateBean rom_update;//系统版本
    public ServerEpgInfoBean server_epg_info;
    public UpdateBean sound_update;//音效版本
    public int localMusicEnabled = 1; //本地点歌是否可用，1可用，0不可用。
    public int cacheSize = 2048;//app缓存大小限制，单位M,默认2G

    public static class ServerEpgInfoBean {
        public String createDate;
        public int isRun;
        public String remark;
        public String serverDomain;
        public String version;
    }

    /**
     * Until set, isOpen is false and the ints are 0, so an unset limit reads as closed with 0 of
     * 0.
     */
    public static class NumberLimit{
        public boolean isOpen;
        public int current;
        public int total;
        public int type;

        public String currentSerialNo;
    }

    public static class UpdateBean implements Parcelable {

        public String fileName;
        public long fileSize;
        public String fileMd5;
        public String downloadAddress;
        public String remark;
        /**
         * A String, not a boolean, and it travels as a string in the parcel.
         */
        public String forceUpdate;
        public String version;
        public boolean isAppUpdate;

        @Override
        public String toString() {
            return "UpdateBean{" +
                    "fileName='" + fileName + '\'' +
                    ", fileSize=" + fileSize +
                    ", fileMd5='" + fileMd5 + '\'' +
                    ", downloadAddress='" + downloadAddress + '\'' +
                    ", remark='" + remark + '\'' +
                    ", forceUpdate='" + forceUpdate + '\'' +
                    ", version='" + version + '\'' +
                    ", isAppUpdate=" + isAppUpdate +
                    '}';
        }

        /**
         * Needed because declaring the Parcel constructor removes Java's implicit no-argument
         * constructor; without it new UpdateBean() would not compile.
         */
        public UpdateBean() {
        }

        /**
         * Writes fields in a fixed order that the Parcel constructor reads back in the same order;
         * adding or moving a field means changing both, or later fields land in the wrong members.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.fileName);
            dest.writeLong(this.fileSize);
            dest.writeString(this.fileMd5);
            dest.writeString(this.downloadAddress);
            dest.writeString(this.remark);
            dest.writeString(this.forceUpdate);
            dest.writeString(this.version);
            // The flag goes out as byte 1 or 0, and the reader treats any nonzero byte as true.
            dest.writeByte(this.isAppUpdate ? (byte) 1 : (byte) 0);
        }

        @Override
        public int describeContents() {
            // 0 means the parcel holds no file descriptors.
            return 0;
        }

        /**
         * Protected, so code outside the package and subclasses builds instances from a Parcel
         * only through CREATOR.
         */
        protected UpdateBean(Parcel in) {
            this.fileName = in.readString();
            this.fileSize = in.readLong();
            this.fileMd5 = in.readString();
            this.downloadAddress = in.readString();
            this.remark = in.readString();
            this.forceUpdate = in.readString();
            this.version = in.readString();
            this.isAppUpdate = in.readByte() != 0;
        }

        /**
         * Android looks up this static CREATOR to rebuild instances; newArray only allocates an
         * array of nulls of the given size.
         */
        public static final Creator<UpdateBean> CREATOR = new Creator<UpdateBean>() {
            @Override
            public UpdateBean createFromParcel(Parcel source) {
                return new UpdateBean(source);
            }

            @Override
            public UpdateBean[] newArray(int size) {
                return new UpdateBean[size];
            }
        };
    }

    public static class LaunchPageBean {
        public String action;
        public String pictureAddress;
        public String remark;
        /**
         * Kept as a String holding seconds, so readers must parse it; "0" is what an unset value
         * reads as.
         */
        public String showTime = "0";//启动页动画时长 以秒为单位
        public String videoAddress;
        public String videoFileMD5;
        public long videoFileSize;
    }

    public static class FunctionBean {
        public String functionCode;
        public String name;
        public int state;
    }
}
