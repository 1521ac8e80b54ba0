package cn.braletor.terminalsdk.bean;

/**
 * One playback session's log, written as JSON: the start log when the address is known, the play
 * log when the session ends.
 */
public class PlayLogBean {
    public String vid;
    public String sid;
    public String vname;
    public int videoKind;
    public int category;
    public String videoType;
    public int playType;
    public String fid;
    public String chid;
    public String youkuVideoCode;
    public String url;
    public int cdnpostnum;
    public String cdnpostaddress;
    public String status;
    public long startTime;
    public long endTime;
    public long duration;
    public long position;
    public long playTime;
    public long startBufferTime;
    public int loadingNum;
    public long loadingTime;
    public int seekNum;
    public int ispeed;
    public int avgspeed;
    public String error;
    public String errorDetail;

    public void setCdnpostnum(int cdnpostnum) {
        this.cdnpostnum = cdnpostnum;
    }

    public void setCdnpostaddress(String cdnpostaddress) {
        this.cdnpostaddress = cdnpostaddress;
    }
}
