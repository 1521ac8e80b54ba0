package standin.adserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stand-in for the ad service of the bundled ad SDK (cn.braletor.sdk.advert, its ApiUrls hosts),
 * on this machine: location lookup (the caller's address and this server's region), terminal
 * registration (DES+Base64 body with the SDK's key, one tid per terminal), ad lists per ad space
 * for registered terminals, the ads' media, and the logs and reports it receives. Ads are booked
 * by a caller (book), app ids issued by issueAppId. Point the SDK at it with the system property
 * advert.server = url().
 */
public class AdServer {
    /** The SDK's keys as its files hold them (AdPresenter.init, AdFetcher.authenticate). */
    static final String APP_ID_KEY = "YOUR_DECRYPT_KEY", TERM_KEY = "YOUR_KEY";
    public String countryId = "1", provId = "1", cityId = "1";
    /** Every log and report received: path, a space, the body. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer http;
    private final Map<String, Long> terminals = new HashMap<>();
    private final Map<String, JSONArray> spaces = new HashMap<>();
    private final List<byte[]> media = new ArrayList<>();

    public AdServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The app id the service gives an app: its fields (project, app, channel, version, logo) joined by '&', DES, hex. */
    public String issueAppId(String... fields) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : des(Cipher.ENCRYPT_MODE, APP_ID_KEY, String.join("&", fields).getBytes())) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /** Books an ad (type 1 image, 2 video) of the given seconds on an ad space; returns its media URL. */
    public synchronized String book(String adSpaceId, int adType, int seconds, byte[] content) {
        media.add(content);
        JSONObject ad = new JSONObject();
        ad.put("adId", String.valueOf(media.size()));
        ad.put("name", "ad " + media.size());
        ad.put("adSpaceId", adSpaceId);
        ad.put("adType", adType);
        ad.put("timeLen", seconds);
        ad.put("seq", media.size());
        ad.put("sourceUrl", url() + "/media/" + media.size());
        spaces.computeIfAbsent(adSpaceId, k -> new JSONArray()).add(ad);
        return ad.getString("sourceUrl");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        JSONObject reply = new JSONObject();
        if (path.equals("/api/advertimentip")) {
            reply.put("NetIPsrc", exchange.getRemoteAddress().getAddress().getHostAddress());
            reply.put("countryid", countryId);
            reply.put("provid", provId);
            reply.put("cityid", cityId);
        } else if (path.equals("/api/termRegist")) {
            JSONObject term;
            try {
                term = JSON.parseObject(new String(des(Cipher.DECRYPT_MODE, TERM_KEY, Base64.getMimeDecoder().decode(body)), StandardCharsets.UTF_8));
            } catch (Exception e) {
                send(exchange, 400, "{\"code\":400}".getBytes());
                return;
            }
            String terminal = term.getString("appid") + "/" + term.getString("lanMac") + "/" + term.getString("wlanMac");
            terminals.putIfAbsent(terminal, terminals.size() + 1L);
            reply.put("data", new JSONObject(Collections.singletonMap("tid", terminals.get(terminal))));
        } else if (path.equals("/api/getAdInfoList")) {
            if (terminals.containsValue(Long.valueOf(query.getOrDefault("tid", "0")))) {
                JSONArray ads = new JSONArray();
                for (String space : query.getOrDefault("adSpaceId", "").split(",")) {
                    ads.addAll(spaces.getOrDefault(space, new JSONArray()));
                }
                reply.put("data", ads);
            } else {
                reply.put("msg", "unknown terminal");
            }
        } else if (path.equals("/adslog") || path.equals("/api/logReport")) {
            received.add(path + " " + body);
        } else if (path.startsWith("/media/")) {
            int index = Integer.parseInt(path.substring(7)) - 1;
            if (index >= 0 && index < media.size()) {
                send(exchange, 200, media.get(index));
            } else {
                send(exchange, 404, new byte[0]);
            }
            return;
        } else {
            send(exchange, 404, new byte[0]);
            return;
        }
        reply.put("code", reply.containsKey("msg") ? 1 : 0);
        send(exchange, 200, reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] des(int mode, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes())));
        return cipher.doFinal(data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
