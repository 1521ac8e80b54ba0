package com.calnovo.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The push client. A GET of the alloc server URL answers "host:port[,host:port...]"; the client
 * connects to the first of them and exchanges lines of JSON (UTF-8): first its handshake
 * {"deviceId","userId","tags"}, then each line from the server is a push {"id", "msgType",
 * "content"}, handed on whole to the app as the broadcast com.mpush.MESSAGE_RECEIVED, and
 * acknowledged with {"ack": id} when the app calls ack. A lost connection is tried again after 10 s
 * until shutdown.
 */
public enum MPush {
    I;

    private volatile Thread thread;
    private volatile Socket socket;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    synchronized void start(Context context, String allocServer, String handshake, Proxy httpProxy, Proxy socketProxy) {
        if (thread != null) return;
        thread = new Thread(() -> {
            while (thread == Thread.currentThread()) {
                try {
                    connect(context, allocServer, handshake, httpProxy, socketProxy);
                } catch (Exception e) {
                    Log.w("MPush", "push connection: " + e);
                }
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "mpush");
        thread.start();
    }

    private void connect(Context context, String allocServer, String handshake, Proxy httpProxy, Proxy socketProxy) throws Exception {
        URL url = new URL(allocServer);
        String server;
        try (InputStream in = (httpProxy == null ? url.openConnection() : url.openConnection(httpProxy)).getInputStream()) {
            server = new Scanner(in, "UTF-8").useDelimiter("\\A").next().trim().split(",")[0];
        }
        int colon = server.lastIndexOf(':');
        try (Socket socket = socketProxy == null ? new Socket() : new Socket(socketProxy)) {
            this.socket = socket;
            if (thread != Thread.currentThread()) return;
            socket.connect(new InetSocketAddress(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1))));
            send(handshake);
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                context.sendBroadcast(new Intent("com.mpush.MESSAGE_RECEIVED").setPackage(context.getPackageName())
                        .putExtra("push_message", line.getBytes(StandardCharsets.UTF_8))
                        .putExtra("push_message_id", new JSONObject(line).optInt("id")));
            }
        }
    }

    private void send(String line) {
        Socket socket = this.socket;
        sender.execute(() -> {
            try {
                OutputStream out = socket.getOutputStream();
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                Log.w("MPush", "push send: " + e);
            }
        });
    }

    /**
     * Tells the push server that the message arrived.
     */
    public void ack(int messageId) {
        if (socket != null) send("{\"ack\":" + messageId + "}");
    }

    synchronized void shutdown() {
        Thread thread = this.thread;
        this.thread = null;
        if (thread != null) thread.interrupt();
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            Log.w("MPush", "push close: " + e);
        }
    }
}
