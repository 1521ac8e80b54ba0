package standin.terminal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the terminal (uterm) and licence (AMS) server that the terminal SDK's native
 * middleware talks to, on this machine. POST /uterm/register {"data": device} registers a device
 * (4003 without devId) and answers {"code": 0, "data": {"appId", "termId"}}, the same ids for the
 * same device and package; POST /uterm/amsAuth always refuses the licence: {"code": 4004, "level",
 * "message"} at the level given; GET /uterm/serveTime answers its clock; other POST /uterm/CALL
 * (logs and reports) are kept and answered {"code": 0}. Point the SDK at it with the system
 * property terminal.server = url().
 */
public class TerminalServer {
    /** Every request as "METHOD /path body", in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> termIds = new ConcurrentHashMap<>();
    private final Map<String, String> appIds = new ConcurrentHashMap<>();
    private final int level;
    private final HttpServer http;

    public TerminalServer(int port, int level) throws IOException {
        this.level = level;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/uterm/", this::handle);
        http.start();
    }

    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/uterm/".length());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        }
        String request = body.toString("UTF-8");
        requests.add(exchange.getRequestMethod() + " /uterm/" + call + " " + request);
        JSONObject reply = new JSONObject();
        if (call.equals("register")) {
            JSONObject device = JSON.parseObject(request).getJSONObject("data");
            String devId = device == null ? null : device.getString("devId");
            if (devId == null || devId.isEmpty()) {
                reply.put("code", 4003);
            } else {
                JSONObject data = new JSONObject();
                data.put("termId", termIds.computeIfAbsent(devId, id -> "T" + (termIds.size() + 1)));
                data.put("appId", appIds.computeIfAbsent(String.valueOf(device.getString("packageName")), name -> "A" + (appIds.size() + 1)));
                reply.put("code", 0);
                reply.put("data", data);
            }
        } else if (call.equals("amsAuth")) {
            reply.put("code", 4004);
            reply.put("level", level);
            reply.put("message", "本终端未获授权，请联系运营商");
        } else if (call.equals("serveTime")) {
            send(exchange, 200, String.valueOf(System.currentTimeMillis()));
            return;
        } else if (exchange.getRequestMethod().equals("POST") && !call.contains("/")) {
            reply.put("code", 0);
        } else {
            send(exchange, 404, "");
            return;
        }
        send(exchange, 200, reply.toJSONString());
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
