/*
 * Assembles the common parameters sent with API requests and adds a signature over them. The
 * constructor fills a map with terminal, device, app and user values, capturing the timestamp at
 * construction, and addExtraParam collects further string pairs. buildSignedParams merges the
 * URL's query string, the map and the extra pairs into a key-sorted form, hashes it with the app
 * key and stores the hash under sign. Only the constructor-filled map, now holding sign, is
 * returned; the extra pairs enter the signature only.
 */
package cn.calnovo.karaoke.box.api;

import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.utils.UserSession;

import com.alibaba.fastjson.JSONObject;
import com.calnovo.ndk.CalnovoEncrypt;

import lib.base.core.util.HashUtils;
import lib.base.core.util.RsaUtils;
import lib.base.core.util.StringUtils;
import lib.log.core.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class RequestParams {
    private Map<String, Object> params = new HashMap<>();
    private JSONObject extraParams = new JSONObject();
    private String url;

    public RequestParams(String url) {
        this.url = url;
        //终端类型
        putParam("terminalType", "app");
        // Identifying values are RSA-encrypted with the key from CalnovoEncrypt; version, channel,
        // language and model go in plain.
        putParam("appId", RsaUtils.encrypt(CalnovoEncrypt.getAppIdKey(), CalnovoEncrypt.getRsaKey()));
        putParam("deviceId", RsaUtils.encrypt(DeviceInfo.getInstance().getDeviceId(), CalnovoEncrypt.getRsaKey()));
        putParam("mac", RsaUtils.encrypt(DeviceInfo.getInstance().getMac(), CalnovoEncrypt.getRsaKey()));
        putParam("appVersion", DeviceInfo.getInstance().getAppVersion());
        putParam("version", DeviceInfo.getInstance().getVersion());
        putParam("channel", DeviceInfo.getInstance().getChannel());
        putParam("SN", RsaUtils.encrypt(DeviceInfo.getInstance().getSerialNumber(), CalnovoEncrypt.getRsaKey()));
        putParam("TID", RsaUtils.encrypt(DeviceInfo.getInstance().getTid(), CalnovoEncrypt.getRsaKey()));
        putParam("wifimac", RsaUtils.encrypt(DeviceInfo.getInstance().getWifiMac(), CalnovoEncrypt.getRsaKey()));
        putParam("random",
                RsaUtils.encrypt(DeviceInfo.getInstance().getRandom(), CalnovoEncrypt.getRsaKey()));
        putParam("timeStamp", String.valueOf(System.currentTimeMillis()));
        putParam("language", DeviceInfo.getInstance().getLanguage());
        putParam("model", DeviceInfo.getInstance().getDeviceModel());
        // When no user is logged in, userUuid is the empty string rather than null, so it still
        // takes part in the signature.
        putParam("userUuid", UserSession.getInstance().getUser()==null?"":UserSession.getInstance().getUser().uuid);
    }

    private void putParam(String key, Object param) {
        params.put(key, param);
    }

    public Map<String, Object> buildSignedParams() {
        // Signing requires a non-empty deviceId entry; without one, the method throws a
        // RuntimeException instead of returning.
        if (params != null
                && params.get("deviceId") != null
                && !StringUtils.isEmpty(params.get("deviceId").toString())) {
            if (extraParams == null) extraParams = new JSONObject();
            if (url == null) url = "";
            TreeMap<String, Object> sortedParmas = new TreeMap<>();
            // A query string is read only when something follows the '?'. Pairs without exactly
            // one '=' are dropped: for url "list?page=2&flag&a=b=c", only page=2 is kept.
            if (url.indexOf("?") >= 0 && url.indexOf("?") + 1 < url.length()) {
                String query = url.substring(url.indexOf("?") + 1, url.length());
                String[] split = query.split("&");
                for (String string : split) {
                    String[] split1 = string.split("=");
                    if (split1.length == 2) {
                        sortedParmas.put(split1[0], split1[1]);
                    }
                }
            }
            // Later puts win on equal keys, so map values override the URL query and extra pairs
            // override both. Null, File and List values are left out of the signature.
            for (String key : params.keySet()) {
                if (key != null
                        && params.get(key) != null
                        && !(params.get(key) instanceof File)
                        && !(params.get(key) instanceof List)) {
                    sortedParmas.put(key, params.get(key));
                }
            }
            for (String key : extraParams.keySet()) {
                if (key != null
                        && extraParams.get(key) != null
                        && !(extraParams.get(key) instanceof File)
                        && !(extraParams.get(key) instanceof List)) {
                    sortedParmas.put(key, extraParams.get(key));
                }
            }

            // TreeMap orders keys by String.compareTo, so uppercase keys such as SN and TID come
            // before lowercase ones; with only x=1 and y=2, the hashed text is "x=1&y=2&" plus the
            // app key.
            int i = 0;
            // sorted key=value pairs joined by '&', followed by the app key
            StringBuffer paramBuffer = new StringBuffer();
            Set<String> headerKeys = sortedParmas.keySet();
            for (String key : headerKeys) {
                i++;
                paramBuffer
                        .append(key)
                        .append("=")
                        .append(sortedParmas.get(key));
                // The separator is skipped after the last pair; the '&' before the app key is
                // appended separately below.
                if (i != sortedParmas.keySet().size()) {
                    paramBuffer.append("&");
                }
            }
            paramBuffer.append("&").append(CalnovoEncrypt.getAppKey());
            String appsign = HashUtils.hash(paramBuffer.toString());
            params.put("sign", appsign);

            // Every entry, sign included, is written to the log before the map is returned.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("headerParams::");
            Set<String> headers = params.keySet();
            for (String key : headers) {
                stringBuffer.append("\n").append(key).append(" : ").append(params.get(key));
            }
            Logger.log(stringBuffer.toString());
            return this.params;
        } else {
            throw new RuntimeException("deviceId is null");
        }
    }

    public void addExtraParam(String key, String value) {
        extraParams.put(key, value);
    }
}
