/*
 * Keeps one shared instance whose counter hands out both init handles and ids for rows that lack
 * one. Most server calls run on ThreadExecutor, while local-table calls and cache hits answer on
 * the caller's thread. A call with appId 0 gives no callback at all.
 */
package cn.braletor.terminalsdk.base.jni;

import cn.braletor.terminalsdk.base.BaseUrl;
import cn.braletor.terminalsdk.base.CibnBase;
import cn.braletor.terminalsdk.base.lib.ThreadExecutor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the terminal middleware's native library (JNIInterface), which can't be had. Server
 * calls go over HTTP to the terminal server at the address given, else at BaseUrl.utermUrl (the
 * system property terminal.server; the stand-in is standin.terminal.TerminalServer), as POST
 * /uterm/CALL with the call's JSON; the local database and the EPG cache are kept in memory.
 * Answers come back on a background thread through JNIRequest.JNICallback: what = 0 with the
 * reply, else the HTTP status or -1 when the server can't be reached.
 */
public class JNIInterface {
    private static final JNIInterface instance = new JNIInterface();
    private final AtomicLong handles = new AtomicLong();
    private final Map<String, Map<String, String>> tables = new ConcurrentHashMap<>();
    private final Map<String, String> cache = new ConcurrentHashMap<>();
    private volatile String config = "{}";

    public static JNIInterface getInstance() {
        return instance;
    }

    /** Keeps the settings for the licence check and answers a new handle. */
    public long InitJNI(long handle, String config, int length) {
        this.config = config;
        return handles.incrementAndGet();
    }

    public void comcaUserAmsRegister(long handle, int appId, String body, int length, String url, int urlLength, String callback, int callbackLength) {
        post(appId, url + "/register", body, null);
    }

    /** Sends the device's settings and terminal id to the licence check. */
    public void comcaAmsAuth(long handle, int appId, String url, int length, String callback, int callbackLength) {
        JSONObject body = JSON.parseObject(config);
        body.put("termId", CibnBase.cibnTermId);
        post(appId, url + "/amsAuth", body.toJSONString(), null);
    }

    public long getServeTime(long handle) {
        Object[] answer = fetch(uterm("serveTime"), null);
        return (int) answer[0] == 0 ? Long.parseLong((String) answer[1]) : 0;
    }

    /** No updated .so is loaded here: version 0. */
    public long comcaMgmtGetSover(long handle) {
        return 0;
    }

    public void ReportErrorLog(long handle, int appId, String json, int length, String callback, int callbackLength) {
        post(appId, uterm("ReportErrorLog"), json, null);
    }

    public void ReportNetInfo(long handle, int detectType, String json, int length) {
        post(0, uterm("ReportNetInfo?detectType=" + detectType), json, null);
    }

    public void ReportPlayLog(long handle, int joinDurationPlayTimes, String json, int length) {
        post(0, uterm("ReportPlayLog"), json, null);
    }

    public void ReportHardwareInfo(long handle, int appId, String json, int length, String callback, int callbackLength) {
        post(appId, uterm("ReportHardwareInfo"), json, null);
    }

    public void ReportHardwarInfo(long handle, int appId, String url, int urlLength, String json, int length, String callback, int callbackLength) {
        post(appId, url, json, null);
    }

    public void ReportInstalledAppInfo(long handle, int appId, String json, int length, String callback, int callbackLength) {
        post(appId, uterm("ReportInstalledAppInfo"), json, null);
    }

    public void comcaAppinstallSdkLog(long handle, int appId, String json, int length) {
        post(appId, uterm("comcaAppinstallSdkLog"), json, null);
    }

    public void comcaPermissionSdkLog(long handle, int appId, String json, int length) {
        post(appId, uterm("comcaPermissionSdkLog"), json, null);
    }

    public void logUtaskStatPut(long handle, int appId, String json, int length) {
        post(appId, uterm("logUtaskStatPut"), json, null);
    }

    public void comcaUtaskDel(long handle, int appId, long id, String callback, int callbackLength) {
        post(appId, uterm("comcaUtaskDel?id=" + id), "", null);
    }

    public void comcaUtaskTypeList(long handle, int appId, int start, int size, int asset, String callback, int callbackLength) {
        post(appId, uterm("comcaUtaskTypeList?start=" + start + "&size=" + size + "&asset=" + asset), "", null);
    }

    public void notifyUtermMsgResult(long handle, int appId, String category, int flag, String callback, int callbackLength) {
        post(appId, uterm("notifyUtermMsgResult?category=" + category + "&flag=" + flag), "", null);
    }

    public void promusUtaskPost(long handle, int albumId, int videoId, int port, String url, int urlLength, String json, int length) {
        post(0, url, json, null);
    }

    public int promusUtaskPushSpeed(long handle, int port, String url, int urlLength, String json, int length) {
        post(0, url, json, null);
        return 0;
    }

    /** An empty address asks the terminal server for EPG data of that type. */
    public void RequestEpgByGet(long handle, int type, int appId, String url, int length, String callback, int callbackLength) {
        post(appId, url.isEmpty() ? uterm("epg?type=" + type) : url, null, null);
    }

    public void RequestEpgByGetWithCache(long handle, int appId, int type, String url, int length, String callback, int callbackLength) {
        String cached = cache.get(url);
        if (cached != null) answer(appId, 0, cached);
        else post(appId, url, null, url);
    }

    public void RequestEpgByPost(long handle, int appId, int type, String key, int keyLength, String url, int urlLength, String json, int length, String callback, int callbackLength) {
        String cached = cache.get(key);
        if (cached != null) answer(appId, 0, cached);
        else post(appId, url, json, key);
    }

    public void delCacheByUrl(long handle, int appId, String key, int length, String callback, int callbackLength) {
        answer(appId, cache.remove(key) != null ? 0 : -1, key);
    }

    /** Rows are JSON objects keyed by their "id" (a new one when they have none). */
    public void AddLocalData(long handle, int appId, String database, String table, String json, int length, String callback, int callbackLength) {
        JSONObject row = JSON.parseObject(json);
        if (row.getString("id") == null) row.put("id", String.valueOf(handles.incrementAndGet()));
        table(database, table).put(row.getString("id"), row.toJSONString());
        answer(appId, 0, row.getString("id"));
    }

    public void RequestLocalDataById(long handle, int appId, String database, String table, String id, String callback, int callbackLength) {
        String row = id == null ? null : table(database, table).get(id);
        answer(appId, row != null ? 0 : -1, row);
    }

    public void RequestLocalDataList(long handle, int appId, String database, String table, int start, int size, String callback, int callbackLength) {
        List<String> rows = new ArrayList<>(table(database, table).values());
        JSONArray list = new JSONArray();
        for (String row : rows.subList(Math.min(start, rows.size()), Math.min(start + size, rows.size()))) list.add(JSON.parse(row));
        answer(appId, 0, list.toJSONString());
    }

    public void DeleteLocalData(long handle, int appId, int isDelAll, String database, String table, String id, String callback, int callbackLength) {
        if (isDelAll == 1) table(database, table).clear();
        else if (id != null) table(database, table).remove(id);
        answer(appId, 0, id);
    }

    private Map<String, String> table(String database, String table) {
        return tables.computeIfAbsent(database + "/" + table, name -> new ConcurrentHashMap<>());
    }

    private static String uterm(String call) {
        return BaseUrl.utermUrl + "/" + call;
    }

    /** Sends in the background (POST with a body, else GET), keeps a good reply under cacheKey. */
    private void post(int appId, String url, String body, String cacheKey) {
        ThreadExecutor.getInstance().excute(() -> {
            Object[] answer = fetch(url, body);
            if (cacheKey != null && (int) answer[0] == 0) cache.put(cacheKey, (String) answer[1]);
            answer(appId, (int) answer[0], (String) answer[1]);
        });
    }

    private static void answer(int appId, int what, String response) {
        if (appId != 0) JNIRequest.getInstance().JNICallback(what, appId, response);
    }

    /** {what, reply}: 0 for HTTP 200, else the status, or -1 when it can't be reached. */
    private static Object[] fetch(String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                byte[] buffer = new byte[8192];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) reply.write(buffer, 0, n);
            }
            return new Object[]{code == 200 ? 0 : code, reply.toString("UTF-8")};
        } catch (IOException e) {
            return new Object[]{-1, e.toString()};
        }
    }
}
