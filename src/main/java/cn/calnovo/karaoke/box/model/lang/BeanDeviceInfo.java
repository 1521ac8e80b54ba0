/*
 * Plain holder of device and app identity strings. channel starts as an empty string, while every
 * other field starts null until assigned.
 */
package cn.calnovo.karaoke.box.model.lang;

/**
 * The device and app identity collected by DeviceInfoManager.
 */
public class BeanDeviceInfo {
    public String channel = "";
    public String mac;
    public String wifimac;
    public String random;
    public String sn;
    public String deviceId;
    public String appVersion;
    public String appVersionCode;
    public String romVersion;
    public String version;
    public String tid;
    public String language;
    public String deviceModel;
}
