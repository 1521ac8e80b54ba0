package com.calnovo.sdk.push;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.Proxy;

/**
 * The app's entry to the push client MPush: init sets where and as whom to connect, startPush
 * connects, shutdown disconnects.
 */
public class MPushAgent {
    private static MPushAgent instance;
    private final Context context;
    private String allocServer;
    private String handshake;
    private Proxy httpProxy;
    private Proxy socketProxy;

    private MPushAgent(Context context) {
        this.context = context;
    }

    public static synchronized MPushAgent getInstance(Context context) {
        if (instance == null) instance = new MPushAgent(context.getApplicationContext());
        return instance;
    }

    /**
     * @param allocServer the URL that gives the push server's address
     * @param tags        the user's tags, sent with the ids at handshake
     * @param logEnabled  unused: the client logs only its connection errors
     * @param httpProxy   for the request to allocServer, or null
     * @param socketProxy for the connection to the push server, or null
     */
    public void init(String allocServer, String tags, String deviceId, String userId, boolean logEnabled,
                     Proxy httpProxy, Proxy socketProxy) {
        this.allocServer = allocServer;
        try {
            handshake = new JSONObject().put("deviceId", deviceId).put("userId", userId).put("tags", tags).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        this.httpProxy = httpProxy;
        this.socketProxy = socketProxy;
    }

    public void startPush() {
        MPush.I.start(context, allocServer, handshake, httpProxy, socketProxy);
    }

    public void shutdown() {
        MPush.I.shutdown();
    }
}
