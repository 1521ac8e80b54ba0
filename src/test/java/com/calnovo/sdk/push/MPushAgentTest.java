/*
 * Plays both servers of the push client on loopback. An HTTP allocator at /alloc/get answers with
 * the push socket's host:port, and a ServerSocket takes the agent's connection. The test reads the
 * agent's first line, a JSON handshake with device, user and tags. It then writes two
 * newline-separated messages and expects only the second, id 7 with content "play 1", to reach
 * onMessage and to be acknowledged.
 */
package com.calnovo.sdk.push;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MPushAgentTest {
    /**
     * Static because Receiver is a static nested class with no reference to the test instance.
     */
    private static final List<String> messages = new ArrayList<>();

    public static class Receiver extends CalnovoPushReceiver {
        @Override
        protected void onMessage(Context context, Intent intent) {
            messages.add(intent.getStringExtra(MESSAGE_BODY));
        }

        @Override
        protected void onKickUser(Context context, Intent intent) {
        }
    }

    @Test
    public void handsDataMessagesToOnMessageAndAcksThoseWithAnId() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 picks a free port; a backlog of 1 suffices for the agent's single connection.
        ServerSocket push = new ServerSocket(0, 1, loopback);
        HttpServer alloc = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        alloc.createContext("/alloc/get", exchange -> {
            // A plain-text host:port answer, built on each request from the push socket's port.
            byte[] body = ("127.0.0.1:" + push.getLocalPort()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        alloc.start();
        Context context = RuntimeEnvironment.getApplication();
        // Registered before startPush, ahead of any message the agent broadcasts with this action.
        context.registerReceiver(new Receiver(), new IntentFilter("com.mpush.MESSAGE_RECEIVED"));
        MPushAgent agent = MPushAgent.getInstance(context);
        // The tag vip and device id device1 given here are what the handshake line read below must
        // carry.
        agent.init("http://127.0.0.1:" + alloc.getAddress().getPort() + "/alloc/get", "vip", "device1", "device1", false, null, null);
        agent.startPush();
        // accept blocks until the agent connects; try-with-resources closes the client before
        // finally shuts the agent down.
        try (Socket client = push.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            assertEquals("{\"deviceId\":\"device1\",\"userId\":\"device1\",\"tags\":\"vip\"}", in.readLine());
            OutputStream out = client.getOutputStream();
            // The first line, msgType 1 with no id, is expected to give neither a callback nor an
            // ack.
            out.write(("{\"msgType\":1,\"content\":\"{}\"}\n{\"id\":7,\"msgType\":2,\"content\":\"play 1\"}\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            // Up to 100 rounds of 50 ms (5 s), idling the main looper where the broadcast is
            // delivered, until onMessage has run.
            for (int i = 0; i < 100 && messages.isEmpty(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // readLine blocks until the agent writes its acknowledgement line.
            assertEquals("{\"ack\":7}", in.readLine());
        } finally {
            agent.shutdown();
            alloc.stop(0);
            push.close();
        }
        assertEquals(Collections.singletonList("play 1"), messages);
    }
}
