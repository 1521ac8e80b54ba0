package standin.push;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the push server of the app's push client (com.calnovo.sdk.push.MPush), on this
 * machine: GET /alloc/get answers the host:port of its line server; a client there sends its
 * handshake {"deviceId","userId","tags"} and then gets pushes {"id","msgType","content"}, which it
 * acknowledges with {"ack": id}. A caller sends a message to a device as a phone would: send(), or
 * POST /send?deviceId=&msgType= with the content as body (answers the message id, 404 when the
 * device is not connected). Point the app at it with the system property push.server = url().
 */
public class PushServer {
    /** The handshakes received and the ids acknowledged, in order. */
    public final List<String> handshakes = Collections.synchronizedList(new ArrayList<>());
    public final List<Integer> acks = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer http;
    private final ServerSocket lines;
    private final Map<String, Socket> clients = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    public PushServer(int port) throws IOException {
        lines = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        Thread accept = new Thread(() -> {
            while (!lines.isClosed()) {
                try {
                    Socket client = lines.accept();
                    new Thread(() -> serve(client), "push-client").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "push-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public void stop() throws IOException {
        http.stop(0);
        lines.close();
        for (Socket client : clients.values()) client.close();
    }

    /** Pushes a message to a connected device; returns its id, or -1 when the device is not connected. */
    public int send(String deviceId, int msgType, String content) {
        Socket client = deviceId == null ? null : clients.get(deviceId);
        if (client == null) return -1;
        JSONObject message = new JSONObject();
        message.put("id", ids.incrementAndGet());
        message.put("msgType", msgType);
        message.put("content", content);
        try {
            OutputStream out = client.getOutputStream();
            synchronized (client) {
                out.write((message.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e) {
            clients.remove(deviceId, client);
            return -1;
        }
        return message.getIntValue("id");
    }

    private void serve(Socket client) {
        String deviceId = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8))) {
            String handshake = in.readLine();
            handshakes.add(handshake);
            deviceId = JSON.parseObject(handshake).getString("deviceId");
            clients.put(deviceId, client);
            for (String line; (line = in.readLine()) != null; ) {
                JSONObject ack = JSON.parseObject(line);
                if (ack.containsKey("ack")) acks.add(ack.getInteger("ack"));
            }
        } catch (Exception e) {
            // the client went away or sent no handshake
        } finally {
            if (deviceId != null) clients.remove(deviceId, client);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(), raw = exchange.getRequestURI().getRawQuery();
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String reply = null;
        if (path.equals("/alloc/get")) {
            reply = lines.getInetAddress().getHostAddress() + ":" + lines.getLocalPort();
        } else if (path.equals("/send")) {
            Scanner content = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            int id = send(query.get("deviceId"), Integer.parseInt(query.getOrDefault("msgType", "2")), content.hasNext() ? content.next() : "");
            reply = id < 0 ? null : String.valueOf(id);
        }
        byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
