/*
 * Gathers the box's identity and app details into one BeanDeviceInfo held in a static field, so
 * every instance reads the same values through its getters. collectDeviceInfo fills it from
 * protected read hooks, then pins the mac, random and serial to a hardware record kept both as
 * JSON in PreferenceStore and as an encrypted hidden file in storage, so whichever copy survives
 * restores the other. The getters create an empty bean on demand and return its defaults until
 * collectDeviceInfo has run. The class also registers and unregisters the UsbReceiver for attach,
 * detach and USB permission broadcasts.
 */
package cn.calnovo.karaoke.box.utils.misc;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.os.Build;

import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.database.PreferenceStore;
import cn.calnovo.karaoke.box.model.lang.BeanDeviceInfo;
import cn.calnovo.karaoke.box.model.lang.BeanHardInfo;
import cn.calnovo.karaoke.box.receiver.UsbReceiver;
import cn.calnovo.karaoke.box.utils.LocaleManager;

import com.alibaba.fastjson.JSON;
import com.calnovo.ndk.CalnovoEncrypt;

import lib.app.core.utils.PackageInfoUtil;
import lib.base.core.util.CryptoUtils;
import lib.base.core.util.HashUtils;
import lib.base.android.utils.StorageUtils;
import lib.base.core.util.StringUtils;

import java.io.File;
import java.net.URLEncoder;

public class DeviceInfoManager {

    /**
     * Static, so a new collectDeviceInfo on any instance replaces what all instances return.
     */
    private static BeanDeviceInfo deviceInfo;

    private UsbReceiver receiver;

    /**
     * Changed only through setReceiverRegistered; registering the receiver does not set it, while
     * unregistering clears it.
     */
    private boolean receiverRegistered;

    /**
     * Returns "" when the lookup throws, including when the meta-data bundle is missing, but
     * Bundle.getString yields null for an absent key, so the channel can be null and the hidden
     * file is then named ".jmakebox.null".
     */
    private String getUmengChannel(Context ctx) {
        String channelName = "";
        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            channelName = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (Exception ignored) {
        }
        return channelName;
    }

    /**
     * The custom permission action matches the one UsbDongleManager broadcasts from its
     * PendingIntent, so the receiver sees permission results as well as attach and detach events;
     * an existing receiver object is reused.
     */
    private void registerUsbReceiver(Context context) {
        //usb
        if (receiver == null) {
            receiver = new UsbReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        intentFilter.addAction("com.android.example.USB_PERMISSION");
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Lazily creates the shared bean so the getters never hit null before collectDeviceInfo runs.
     */
    private BeanDeviceInfo getDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = new BeanDeviceInfo();
        }
        return deviceInfo;
    }

    public String getAppVersion() {
        return getDeviceInfo().appVersion;
    }

    /**
     * Any failure, such as the receiver not being registered, is only printed; the finally block
     * still clears the flag and drops the receiver, so the next registration builds a new one.
     */
    public void unregisterUsbReceiver(Context context) {
        try {
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            setReceiverRegistered(false);
            receiver = null;
        }
    }

    public void setReceiverRegistered(boolean receiverRegistered) {
        this.receiverRegistered = receiverRegistered;
    }

    private String getLanguageKeyValue() {
        return LocaleManager.getInstance().getLocalePref().keyValue;
    }

    private String getVersionString() {
        StringUtils.isEmpty((CharSequence) "v1.0");
        return "v1.0";
    }

    public String getAppVersionCode() {
        return getDeviceInfo().appVersionCode;
    }



    // not implemented in this base class
    protected String readMac(Context context) {
        // throw null raises NullPointerException, so collectDeviceInfo cannot finish unless a
        // subclass overrides this and the other read hooks.
        throw null;
    }

    protected void collectDeviceInfo(Context context) {
        // Starts from a new bean, so any field not set below loses its previous value.
        deviceInfo = new BeanDeviceInfo();
        // 渠道名
        deviceInfo.channel = getUmengChannel(context);

        //取有线网卡的mac做为设备mac
        deviceInfo.mac = readMac(context);
        // The Wi-Fi mac is always read and kept, and it stands in for the wired mac when the wired
        // one is empty.
        deviceInfo.wifimac = readWifiMac(context);
        //有线mac为空时使用wifi mac
        if (StringUtils.isEmpty((CharSequence) deviceInfo.mac)) {
            deviceInfo.mac = deviceInfo.wifimac;
        }

        deviceInfo.random = readRandom(context);

        deviceInfo.sn = readSerialNumber(context);

        // The preference copy is read first; the file name includes the channel, so a different
        // channel reads a different file.
        BeanHardInfo hardInfo = JSON.parseObject(PreferenceStore.getInstance().getString(Preference.DEVICE_HARD_INFO, ""), BeanHardInfo.class);
        File file = new File(StorageUtils.getStoragePath(context), ".jmakebox." + deviceInfo.channel);
        // Restores the preference from the decrypted file when only the file exists, or writes the
        // file when only the preference exists; when both exist neither store is touched.
        if (hardInfo == null) {
            if (file.exists()) {
                String encryptedString = StorageUtils.readFile(file.getAbsolutePath());
                String string = CryptoUtils.decrypt(encryptedString, CalnovoEncrypt.getSharedKey());
                if (StringUtils.isNotEmpty(string)) {
                    hardInfo = JSON.parseObject(string, BeanHardInfo.class);
                    PreferenceStore.getInstance().putString(Preference.DEVICE_HARD_INFO, JSON.toJSONString(hardInfo));
                }
            }
        } else {
            if (!file.exists()) {
                StorageUtils.writeFile(StorageUtils.getStoragePath(context), ".jmakebox." + deviceInfo.channel, CryptoUtils.encrypt(JSON.toJSONString(hardInfo), CalnovoEncrypt.getSharedKey()), false);
            }
        }
        // A missing record, or one whose sn is any of the five listed values, is replaced by a
        // record of the freshly read values and written to both stores. Otherwise each non-empty
        // stored field overrides the value just read, so the first stored identity persists across
        // later collections.
        if (hardInfo == null || "012345678912345".equals(hardInfo.sn) || "00cbb410d87d".equals(hardInfo.sn) || "352005048247251".equals(hardInfo.sn) || "000ec6877201012345678912345".equals(hardInfo.sn) || "00301bba02db".equals(hardInfo.sn)) {
            hardInfo = new BeanHardInfo();
            hardInfo.mac = deviceInfo.mac;
            hardInfo.random = deviceInfo.random;
            hardInfo.sn = deviceInfo.sn;
            PreferenceStore.getInstance().putString(Preference.DEVICE_HARD_INFO, JSON.toJSONString(hardInfo));
            StorageUtils.writeFile(StorageUtils.getStoragePath(context), ".jmakebox." + deviceInfo.channel, CryptoUtils.encrypt(JSON.toJSONString(hardInfo), CalnovoEncrypt.getSharedKey()), false);
        } else {
            if (StringUtils.isNotEmpty(hardInfo.mac)) {
                deviceInfo.mac = hardInfo.mac;
            }
            if (StringUtils.isNotEmpty(hardInfo.random)) {
                deviceInfo.random = hardInfo.random;
            }
            if (StringUtils.isNotEmpty(hardInfo.sn)) {
                deviceInfo.sn = hardInfo.sn;
            }
        }

        if (StringUtils.isNotEmpty("mitv")) {
            deviceInfo.deviceId = "mitv" + deviceInfo.sn;
        } else {
            deviceInfo.deviceId = deviceInfo.sn;
        }
        // An empty serial gives an empty deviceId whichever branch ran above; otherwise the id is
        // the hash of the prefixed serial, so serial "ABC" hashes "mitvABC".
        deviceInfo.deviceId = !StringUtils.isEmpty((CharSequence) deviceInfo.sn) ? HashUtils.hash(deviceInfo.deviceId) : "";
        // app版本
        deviceInfo.appVersion = PackageInfoUtil.getVersionName(context, context.getPackageName());
        // app版本号
        deviceInfo.appVersionCode = PackageInfoUtil.getVersionCode(context, context.getPackageName());
        // ROM version, tid, language and model are read fresh on every collection and are never
        // pinned by the stored record.
        deviceInfo.romVersion = readRomVersion(context);
        deviceInfo.version = getVersionString();

        deviceInfo.tid = readTid();
        deviceInfo.language = getLanguageKeyValue();
        deviceInfo.deviceModel = getEncodedModel(context);
    }

    /**
     * URL-encodes Build.MODEL as UTF-8, so "AB 12" becomes "AB+12"; an encoding failure is
     * printed, and the finally block turns a null or empty result into "".
     */
    protected String getEncodedModel(Context ctx) {
        String encodedModel = "";
        try {
            String model = Build.MODEL;
            encodedModel = URLEncoder.encode(model, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (StringUtils.isEmpty((CharSequence) encodedModel)) {
                encodedModel = "";
            }
        }
        return encodedModel;
    }

    public String getChannel() {
        return getDeviceInfo().channel;
    }

    public String getDeviceId() {
        return getDeviceInfo().deviceId;
    }

    public String getDeviceModel() {
        return getDeviceInfo().deviceModel;
    }

    public int getPlatformId() {
        return 9;
    }

    public String getLanguage() {
        return getDeviceInfo().language;
    }

    // not implemented in this base class
    protected String readRandom(Context context) {
        throw null;
    }

    // not implemented in this base class
    protected String readSerialNumber(Context context) {
        throw null;
    }

    // not implemented in this base class
    protected String readWifiMac(Context context) {
        throw null;
    }


    public String getMac() {
        return getDeviceInfo().mac;
    }

    /**
     * Falls back to the Wi-Fi mac when the wired one is empty, and puts a colon after every second
     * character except the last, so "001122aabbcc" becomes "00:11:22:aa:bb:cc" and an odd-length
     * "abcde" becomes "ab:cd:e"; with no mac at all it returns "".
     */
    public String getFormattedMac() {
        String mac = getDeviceInfo().mac;
        if (StringUtils.isEmpty((CharSequence) mac)) {
            mac = getDeviceInfo().wifimac;
        }
        StringBuffer buffer = new StringBuffer();
        if (StringUtils.isNotEmpty(mac)) {
            char ch;
            for (int i = 0; i < mac.length(); i++) {
                ch = mac.charAt(i);
                buffer.append(ch);
                if ((i + 1) % 2 == 0 && i != mac.length() - 1) {
                    buffer.append(":");
                }
            }
        }
        return buffer.toString();
    }

    public String getRandom() {
        return getDeviceInfo().random;
    }

    // not implemented in this base class
    protected String readTid() {
        throw null;
    }

    // not implemented in this base class
    protected String readRomVersion(Context context) {
        throw null;
    }

    public String getRomVersion() {
        return getDeviceInfo().romVersion;
    }

    public String getSerialNumber() {
        return getDeviceInfo().sn;
    }

    public String getTid() {
        return getDeviceInfo().tid;
    }

    public String getVersion() {
        return getDeviceInfo().version;
    }

    public String getWifiMac() {
        return getDeviceInfo().wifimac;
    }

    public boolean isReceiverRegistered() {
        return receiverRegistered;
    }

    public boolean isTestMode() {
        return false;
    }

    /**
     * Refreshes only the language field from LocaleManager, then registers the USB receiver on the
     * application context, the same context that unregisterUsbReceiver uses.
     */
    public void updateLanguage(Context context) {
        getDeviceInfo().language = getLanguageKeyValue();
        registerUsbReceiver(context.getApplicationContext());
    }
}
