/*
 * Supplies device identity by filling DeviceInfoManager's read hooks with concrete lookups:
 * Ethernet MAC, Wi-Fi MAC, telephony id, ROM version, and a hashed serial number. It also keeps a
 * little app state, a foreground flag and a launch command. Most hooks first look for an override
 * asset property (mac, wifi_mac, IMEI, SN) through PropertiesReader and use system sources only
 * when that property is empty. Failures in the fallback lookups are caught and logged, leaving an
 * empty or default string. The flag set by setForeground is what both isKeepActivities and
 * isVoiceEnabled report.
 */
package cn.calnovo.karaoke.box.utils;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import cn.calnovo.karaoke.box.lifecycle.MiStatController;
import cn.calnovo.karaoke.box.utils.misc.DeviceInfoManager;

import lib.base.core.util.HashUtils;
import lib.base.core.util.StringUtils;

import support.codec.text.util.extras.ExtrasDecoder;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceInfo extends DeviceInfoManager {

    private static volatile DeviceInfo instance;
    private boolean foreground;
    private String launchCommand;

    /**
     * Reads the whole file as one string in 1024-char chunks; every caller catches the IO or
     * parsing errors.
     */
    private String readFile(String fileName) throws Exception {
        StringBuffer sb = new StringBuffer(1000);
        BufferedReader reader = new BufferedReader(new FileReader(fileName));
        char[] buf = new char[1024];
        int numRead = 0;
        while ((numRead = reader.read(buf)) != -1) {
            String readData = String.valueOf(buf, 0, numRead);
            sb.append(readData);
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Returns the Settings.Secure ANDROID_ID, or an empty string when the lookup fails or gives
     * nothing.
     */
    private String getUmengChannel(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmpty(id)) {
            id = "";
        }
        return id;
    }

    /**
     * Returns the telephony id, via getImei on API 26 and later or getDeviceId before that, only
     * when READ_PHONE_STATE is granted; without the permission, on a null id, or on any exception,
     * the result is an empty string.
     */
    private String registerUsbReceiver(Context context) {
        String devId = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                    devId = manager.getImei();
                } else {
                    devId = manager.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return devId == null ? "" : devId;
    }

    /**
     * With no context or no WifiManager this returns the fixed 02:00:00:00:00:00 string, while
     * missing connection info returns null, which readWifiMac's isNotEmpty check turns into an
     * empty result.
     */
    private String getWifiMacAddress(Context context) {
        if (context == null) {
            return "02:00:00:00:00:00";
        }
        WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMan == null) {
            return "02:00:00:00:00:00";
        }
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiMan.getConnectionInfo();
        } catch (Exception e) {

        }
        if (wifiInfo == null) {
            return null;
        }

        String result = wifiInfo.getMacAddress();
        return result;
    }

    private String getMacByVersion(Context context) {
        String mac = "";
        // Below API 23 the WifiManager is asked, on API 23 the wlan0 sysfs file is read, and from
        // API 24 on the wlan0 network interface is queried.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mac = getWifiMacAddress(context);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mac = getWlanMac();
        } else {
            mac = getNetworkInterfaceMac();
        }
        return mac;
    }

    /**
     * Returns the Bluetooth address with colons removed and in lowercase, so AA:BB:CC:DD:EE:FF
     * becomes aabbccddeeff. The 00:00:00:00:00:00 address, one that does not split into six parts,
     * a missing adapter, or an error all give an empty string.
     */
    private String getDeviceInfo() {
        String bluetoothAddress = null;
        try {
            bluetoothAddress = BluetoothAdapter.getDefaultAdapter().getAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String deviceinfo = "";
        if (!StringUtils.isEmpty(bluetoothAddress)) {
            if (!"00:00:00:00:00:00".equals(bluetoothAddress)) {
                String[] addressArray = bluetoothAddress.split(":");
                if (addressArray.length == 6) {
                    deviceinfo = bluetoothAddress.replaceAll(":", "").toLowerCase();
                }
            }
        }
        return deviceinfo;
    }

    /**
     * Returns Build.SERIAL, but maps empty, "null" or "unknown" in any case to an empty string.
     */
    private String getLanguageKeyValue() {
        String result = null;
        try {
            result = Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmpty(result) || "null".equals(result.toLowerCase()) || "unknown".equals(result.toLowerCase())) {
            result = "";
        }
        return result;
    }

    private String getVersionString() {
        String mac = "";
        try {
            // Keeps the first 17 characters, the length of a colon-separated MAC such as
            // aa:bb:cc:dd:ee:ff; a missing file or shorter content throws and leaves the empty
            // default.
            mac = readFile("/sys/class/net/eth0/address").toLowerCase().substring(0, 17);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    public static DeviceInfo getInstance() {
        // Double-checked locking on the volatile field creates one shared instance, even across
        // threads.
        if(instance==null){
            synchronized(DeviceInfo.class){
                if(instance == null){
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    private String getWlanMac() {
        String mac = "02:00:00:00:00:00";
        try {
            // Same read as for eth0, but on wlan0, and the fixed 02:00:00:00:00:00 string is kept
            // on any error.
            mac = readFile("/sys/class/net/wlan0/address").toLowerCase().substring(0, 17);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    private String getNetworkInterfaceMac() {
        try {
            // Only the interface named wlan0, in any case, is used, and its bytes become uppercase
            // hex pairs joined by colons, so {0x0A, 0x1B} gives 0A:1B. A wlan0 without a hardware
            // address gives an empty string, and no wlan0 or an error gives the fixed fallback.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface im : interfaces) {
                if (im.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = im.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        res1.append(String.format("%02X:", b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    @Override
    public void unregisterUsbReceiver(Context context) {
        super.unregisterUsbReceiver(context);
    }

    @Override
    public void collectDeviceInfo(Context context) {
        super.collectDeviceInfo(context);
    }

    @Override
    protected String readMac(Context context) {
        String result = "";
        // An asset mac property wins over the eth0 file; either way colons are stripped and
        // letters lowercased, so AA:BB:CC:00:11:22 becomes aabbcc001122.
        String mac = PropertiesReader.getInstance().readAssetProperty(context, "mac");

        try {
            if (StringUtils.isNotEmpty(mac)) {
                result = mac.replaceAll(":", "").toLowerCase();
            } else {
                mac = getVersionString();
                if (StringUtils.isNotEmpty(mac)) {
                    result = mac.replaceAll(":", "").toLowerCase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmpty(result)) {
            result = "";
        }
        return result;
    }

    @Override
    protected String readRandom(Context context) {
        String result = "";
        // A non-empty asset IMEI property is used as is, skipping the permission-gated telephony
        // lookup.
        String random = PropertiesReader.getInstance().readAssetProperty(context, "IMEI");
        try {
            if (StringUtils.isNotEmpty(random)) {
                result = random;
            } else {
                result = registerUsbReceiver(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmpty(result)) {
            result = "";
        }
        return result;
    }

    @Override
    protected String readRomVersion(Context context) {
        String romVersion = "1.0.0";
        try {
            // ro.product.rom.version is preferred; if it is empty, ro.build.version.incremental is
            // used with 1.0.0 as its default, and an exception keeps the initial 1.0.0.
            romVersion = SystemProperties.get("ro.product.rom.version", "");
            if (StringUtils.isEmpty(romVersion)) {
                romVersion = SystemProperties.get("ro.build.version.incremental", "1.0.0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return romVersion;
    }

    @Override
    protected String readSerialNumber(Context context) {
        // A non-empty asset SN property is returned unhashed.
        String custom = PropertiesReader.getInstance().readAssetProperty(context, "SN");
        if (StringUtils.isNotEmpty(custom)) {
            return custom;
        }

        StringBuilder sb = new StringBuilder();
        try {
            // Otherwise the serial is the hash of the values from getMac, getWifiMac and
            // getRandom, then the build serial, ANDROID_ID, the Bluetooth address and the model,
            // joined in this fixed order. Changing the order or the set of parts changes every
            // device's value, and if one part throws, the parts appended before it are still
            // hashed.
            sb.append(getMac());
            sb.append(getWifiMac());
            sb.append(getRandom());
            sb.append(getLanguageKeyValue());
            sb.append(getUmengChannel(context));
            sb.append(getDeviceInfo());
            sb.append(Build.MODEL);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sb.toString();
        }
        String secret = sb.toString();
        return StringUtils.isEmpty(secret) ? "" : HashUtils.hash(secret);
    }

    @Override
    protected String readWifiMac(Context context) {
        String result = "";
        // An asset wifi_mac property wins over the version-dependent lookup; the output has no
        // colons and is in lowercase.
        String wifiMac = PropertiesReader.getInstance().readAssetProperty(context, "wifi_mac");

        try {
            if (StringUtils.isNotEmpty(wifiMac)) {
                result = wifiMac.replaceAll(":", "").toLowerCase();
            } else {
                wifiMac = getMacByVersion(context);
                if (StringUtils.isNotEmpty(wifiMac)) {
                    result = wifiMac.replaceAll(":", "").toLowerCase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmpty(result)) {
            result = "";
        }
        return result;
    }

    @Override
    public void updateLanguage(Context context) {
        super.updateLanguage(context);
    }

    @Override
    protected String readTid() {
        return "";
    }

    /**
     * MainActivity sets this on resume and clears it on stop.
     */
    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /**
     * A voice result is handled in the running app while it is in the foreground; otherwise the
     * activities are closed and the app is launched with it.
     */
    public boolean isKeepActivities() {
        return foreground;
    }

    /**
     * Voice input is allowed only while the foreground flag is set, the same flag isKeepActivities
     * reads.
     */
    public boolean isVoiceEnabled() {
        return foreground;
    }

    /**
     * Takes the launch command from the activity's intent, decoded as SplashActivity does.
     */
    public void attach(Activity activity) {
        launchCommand = MiStatController.getInstance().parseIntentData(activity.getIntent());
        // A null or empty parsed command is stored without decoding, and getLaunchCommand returns
        // null until attach has run.
        if (!TextUtils.isEmpty(launchCommand)) {
            launchCommand = ExtrasDecoder.decode(launchCommand);
        }
    }

    public String getLaunchCommand() {
        return launchCommand;
    }
}
