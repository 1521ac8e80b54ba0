/*
 * Holds one user's account data as public fields with no accessors or checks, so any caller can
 * read or overwrite them directly. A user can carry a list of WechatUsesBean records and a limit
 * record from ConfigBean.
 */
package cn.calnovo.karaoke.box.model.net;

import java.util.List;

public class UserBean {

    public String headerImg;
    public String mac;
    public String deviceId;
    public String nickName;
    public long registerTime;
    public long expireTime;
    public int isRemind;// 是否打开到期提醒
    public int daysOfVipExpired;//vip到期天数
    public int isReDevice;// 是否绑定多台设备
    public String productName;//产品包名
    public int vipStatus;// VIP开通状态
    /**
     * Starts as an empty string rather than null, unlike the other string fields.
     */
    public String uuid = "";//用户UUID
    public long time; //最后登录时间
    public int userId;//用户id
    public int isFreeActivation;// 是否限时免费活动
    public boolean isTransferable;//免费vip是否可转让
    public List<WechatUsesBean> wechatUses;
    public ConfigBean.NumberLimit number_limit; //该用户可点歌曲各个类型限制

    /**
     * Omits isRemind, daysOfVipExpired, productName, isFreeActivation, isTransferable and
     * number_limit. WechatUsesBean has no toString, so its entries print in the default
     * class-name-and-hash form.
     */
    @Override public String toString() {
        return "UserBean{" +
                "isReDevice=" + isReDevice +
                ", expireTime=" + expireTime +
                ", registerTime=" + registerTime +
                ", nickName='" + nickName + '\'' +
                ", vipStatus=" + vipStatus +
                ", uuid='" + uuid + '\'' +
                ", userId=" + userId +
                ", deviceId='" + deviceId + '\'' +
                ", mac='" + mac + '\'' +
                ", headerImg='" + headerImg + '\'' +
                ", time=" + time +
                ", wechatUses=" + wechatUses +
                '}';
    }

    public static class WechatUsesBean {

        public int userId;
        public String openid;
        public String unionid;
        public String headerImg;
        public String nickName;
        public long createTime;
    }
}
