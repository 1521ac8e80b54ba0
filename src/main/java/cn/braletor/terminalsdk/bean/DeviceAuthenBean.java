/*
 * Collects every registration field when constructed. It takes the device id and MACs from the ad
 * SDK's DeviceUtils, the model from Build, and the OS and SDK strings from CibnBase, plus the
 * channel and the app's package and version.
 */
package cn.braletor.terminalsdk.bean;

import android.content.Context;
import android.os.Build;

import cn.braletor.sdk.advert.utils.DeviceUtils;
import cn.braletor.sdk.advert.utils.Util;
import cn.braletor.terminalsdk.base.ChnnelCibn;
import cn.braletor.terminalsdk.base.CibnBase;

/**
 * The device described for its registration with the terminal server.
 */
public class DeviceAuthenBean {
    public final String devId;
    public final String mac;
    public final String mac2;
    public final String model = Build.MODEL;
    public final String osName = CibnBase.termOsNam;
    public final String osVersion = CibnBase.getSystemVersion();
    public final String sdkVersion = CibnBase.sdkVersion;
    public final String packageName;
    public final String appVersion;
    public final long chnId = ChnnelCibn.getChannelId();
    /**
     * The timestamp and every other field are fixed at construction, so build a new bean for each
     * request.
     */
    public final long timestamp = System.currentTimeMillis();

    public DeviceAuthenBean(Context context) {
        devId = DeviceUtils.getDeviceId(context);
        // mac is the wired address and mac2 the WLAN one; either may be null, and devId equals mac
        // whenever mac is non-empty.
        mac = DeviceUtils.getLanMac();
        mac2 = DeviceUtils.getWlanMac(context);
        packageName = context.getPackageName();
        // Empty string when the version name can't be read.
        appVersion = Util.getVersionName(context);
    }
}
