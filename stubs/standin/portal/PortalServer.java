/*
 * Every request passes through the synchronized handle, so the maps of devices, users, orders,
 * cards, logins, favourites and recordings are touched by one call at a time. Paths outside /ott/
 * are answered with the media-folder file named by the path's last segment, and /ott/phone/ paths
 * with a recording's redirect or a login confirmation, neither of them signed. Any other call must
 * carry a sign equal to the MD5 of its sorted query, header and form pairs plus the app key, along
 * with an RSA-encrypted appId and deviceId. answer then picks the reply by the path after /ott/,
 * falling back to activities, the data file's static answers, its nodes and finally song, singer
 * and message lists cut by page(). An exception becomes the JSON status and msg, while the HTTP
 * status stays 200.
 */
package standin.portal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.crypto.Cipher;

/**
 * Stand-in for the app's portal server (ServerUrls.portalUrl: every call of api/BoxApi.java and
 * api/KaraokeApi.java under /ott/, the pre-EPG images and the song media), on this machine. It
 * checks what api/RequestParams signs (appId and deviceId RSA-decrypted, the MD5 sign with the app
 * key, keys from com/calnovo/ndk/keys.properties) and answers {"status","msg","data"} from its data
 * file portal-data.json (songs, singers, menus, EPG pages, products, messages, users, orders,
 * prizes, prepaid cards, links), searching and paging the catalogue by the request. It keeps each
 * device's state: registration, the deviceStatus/channelState of its config, its user, uploaded
 * play records and track events, song picks, settings; and per user: favourites, recordings, VIP
 * expiry. A login code is confirmed only by the phone's call (confirmLogin, or GET
 * /ott/phone/login?uuid=CODE[&user=UUID]); orders and cards are paid only by a test's call of pay().
 * Pre-EPG images, web pages and media are the files of the folder media. Point the app at it with the
 * system property portal.server = url().
 */
public class PortalServer {
    public static final File DATA = new File("stubs/standin/portal/portal-data.json");
    private static final String[] SIGNED = {"terminalType", "appId", "deviceId", "mac", "appVersion", "version",
            "channel", "SN", "TID", "wifimac", "random", "timeStamp", "language", "model", "userUuid"};
    private static final long DAY = 86400000L;
    public File media = new File(DATA.getParentFile(), "media");
    private final Map<String, String> membership = new HashMap<>();
    private final HttpServer http;
    private final JSONObject data, statics, links;
    private final Properties keys = new Properties();
    private final PrivateKey rsaKey;
    private final Map<String, JSONObject> devices = new HashMap<>(), users = new HashMap<>(), orders = new LinkedHashMap<>(), cards = new HashMap<>();
    private final Map<String, String> logins = new HashMap<>();
    private final Map<String, Map<String, Long>> favorites = new HashMap<>();
    private final Map<String, JSONArray> sounds = new HashMap<>();
    private final Set<String> achieved = new HashSet<>();
    private int serial;
    /** The favourites of the current call's user, which the song lists mark as music/url does. */
    private Map<String, Long> starred = Collections.emptyMap();

    /** ossUrl and pushUrl (scheme://host:port) are the storage and push stand-ins that the data file's links name. */
    public PortalServer(int port, String ossUrl, String pushUrl) throws IOException, GeneralSecurityException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        try (InputStream in = PortalServer.class.getResourceAsStream("/com/calnovo/ndk/keys.properties")) {
            keys.load(in);
        }
        rsaKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(keys.getProperty("rsaPrivateKey"))));
        data = JSON.parseObject(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8)
                .replace("{server}", url()).replace("{oss}", String.valueOf(ossUrl)).replace("{push}", String.valueOf(pushUrl)));
        statics = data.getJSONObject("static");
        links = data.getJSONObject("links");
        stringify(statics.get("home/indexV2"));
        for (Object user : data.getJSONArray("users")) users.put(((JSONObject) user).getString("uuid"), (JSONObject) user);
        for (Object order : data.getJSONArray("orders")) orders.put(((JSONObject) order).getString("uuid"), (JSONObject) order);
        for (Object card : data.getJSONArray("cards")) cards.put(((JSONObject) card).getString("cardNo"), (JSONObject) card);
        membership.put("actors", "singers");
        membership.put("cat", "categories");
        membership.put("rank", "ranks");
        membership.put("recommend", "ranks");
        membership.put("songAlbum", "albums");
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** A device's state, made at its first call: deviceStatus and channelState of its config (a test may set them), user, records. */
    public synchronized JSONObject device(String deviceId) {
        return devices.computeIfAbsent(deviceId, id -> {
            JSONObject device = JSON.parseObject(data.getString("device"));
            device.put("deviceId", id);
            device.put("user", "");
            device.put("records", new JSONObject());
            device.put("picks", new JSONArray());
            device.put("events", new JSONArray());
            return device;
        });
    }

    /** The phone's part of a QR login: confirms the code for the given user (a new one when null); null for an unknown code or user. */
    public synchronized String confirmLogin(String code, String userUuid) {
        if (code == null || !logins.containsKey(code) || userUuid != null && !users.containsKey(userUuid)) return null;
        logins.put(code, userUuid != null ? userUuid : newUser("phone user").getString("uuid"));
        return logins.get(code);
    }

    /** Marks an order or a prepaid card paid, as the payment service would after a purchase: only a test calls this. */
    public synchronized boolean pay(String id) {
        JSONObject order = orders.get(id), card = cards.get(id);
        if (card != null) card.put("sold", true);
        if (order != null && !order.getBooleanValue("paid")) {
            order.put("paid", true);
            JSONObject user = users.get(order.getString("userUuid"));
            if (user != null) {
                extendVip(user, product(order.getString("productId")).getIntValue("days"));
                order.put("vipDeadline", format("yyyy-MM-dd", user.getLongValue("expireTime")));
            }
        }
        return order != null || card != null;
    }

    /** The operator's switch of the song limit for users without VIP (numberLimit of the data file, off there). */
    public synchronized void songLimit(boolean open) {
        data.getJSONObject("numberLimit").put("isOpen", open);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(), raw = exchange.getRequestURI().getRawQuery();
        byte[] body = readAll(exchange.getRequestBody());
        Headers headers = exchange.getRequestHeaders();
        Map<String, String> params = new HashMap<>(), form = new HashMap<>();
        decode(raw, params);
        String type = headers.getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) decode(new String(body, StandardCharsets.UTF_8), form);
        params.putAll(form);
        if (!path.startsWith("/ott/")) {
            File file = served(path);
            send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
            return;
        }
        if (path.startsWith("/ott/phone/")) {
            // The phone's pages: a shared recording leads to its stored object; a login code is confirmed.
            JSONObject sound = sounds.values().stream().flatMap(List::stream).map(s -> (JSONObject) s).filter(s -> s.getString("uid").equals(params.get("uid"))).findFirst().orElse(null);
            if (path.equals("/ott/phone/share") && sound != null) {
                exchange.getResponseHeaders().set("Location", sound.getString("musicUrl"));
                send(exchange, 302, new byte[0]);
                return;
            }
            boolean confirmed = path.equals("/ott/phone/login") && confirmLogin(params.get("uuid"), params.get("user")) != null;
            send(exchange, confirmed ? 200 : 404, (confirmed ? "confirmed" : "not found").getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Signed as RequestParams signs: query pairs, then the header values, then the form fields, sorted by name.
        TreeMap<String, String> signed = new TreeMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=");
            if (kv.length == 2) signed.put(kv[0], kv[1]);
        }
        for (String name : SIGNED) if (headers.getFirst(name) != null) signed.put(name, headers.getFirst(name));
        signed.putAll(form);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        JSONObject reply = new JSONObject();
        reply.put("status", 200);
        reply.put("msg", "ok");
        try {
            String deviceId = signer(headers, text + keys.getProperty("appKey"));
            if (deviceId == null) throw new Refusal(403, "sign error");
            reply.put("data", answer(path.substring(5), params, body, device(deviceId), reply));
        } catch (Exception e) {
            reply.put("status", e instanceof Refusal ? ((Refusal) e).status : 500);
            reply.put("msg", String.valueOf(e.getMessage()));
        }
        send(exchange, 200, reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** The device id of a request whose sign and app id hold, else null. */
    private String signer(Headers headers, String text) {
        try {
            return md5(text).equalsIgnoreCase(headers.getFirst("sign")) && keys.getProperty("appIdKey").equals(rsa(headers.getFirst("appId")))
                    ? rsa(headers.getFirst("deviceId")) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The data of a signed call; a refusal throws. reply takes what a call sends beside data (data1). */
    private Object answer(String call, Map<String, String> p, byte[] body, JSONObject dev, JSONObject reply) throws IOException {
        JSONObject user = users.get(dev.getString("user"));
        String owner = user != null ? user.getString("uuid") : dev.getString("deviceId");
        starred = favorites.getOrDefault(owner, Collections.emptyMap());
        long now = System.currentTimeMillis();
        switch (call) {
            case "device/register":
                dev.put("registered", now);
                dev.put("romVersion", p.get("romViersion"));
                dev.put("appVersionCode", p.get("appVersionCode"));
                return "ok";
            case "device/bindToken":
            case "config/cdnAndPushSave":
                ((JSONObject) dev.computeIfAbsent(call, k -> new JSONObject())).putAll(p);
                return "ok";
            case "config":
            case "device/bootConfig": {
                JSONObject config = JSON.parseObject(statics.getString(call));
                config.put("number_limit", limit(dev));
                if (call.equals("config")) {
                    config.put("deviceStatus", dev.get("deviceStatus"));
                    config.put("channelState", dev.get("channelState"));
                    config.put("currentTime", now);
                    // The update and the launch video are offered only when the media folder holds them (an empty
                    // MD5 fails the update's check), with the sizes and MD5s the app checks a download against.
                    JSONObject update = config.getJSONObject("app_update"), launch = config.getJSONObject("launch_page");
                    File apk = served(update.getString("downloadAddress")), video = served(launch.getString("videoAddress"));
                    update.put("fileSize", apk.length());
                    update.put("fileMd5", md5(apk));
                    launch.put("videoFileSize", video.length());
                    launch.put("videoFileMD5", md5(video));
                    if (!apk.isFile()) config.remove("app_update");
                    if (!video.isFile()) launch.put("videoAddress", "");
                }
                return config;
            }
            case "html/getRes": {
                // The page's address by the name the app asks for (userHelp, aboutUs, mallshow); an unknown name is refused.
                String page = statics.getJSONObject(call).getString(String.valueOf(p.get("param")));
                if (page == null) throw new Refusal(404, "no such page");
                return page;
            }
            case "config/cdnAndPushAvailable": {
                JSONObject sources = JSON.parseObject(statics.getString(call)), chosen = dev.getJSONObject("config/cdnAndPushSave");
                for (String kind : new String[]{"cdn", "push"}) {
                    for (Object source : sources.getJSONArray(kind)) {
                        ((JSONObject) source).put("selected", chosen != null && ((JSONObject) source).getString("source").equals(chosen.getString(kind + "Source")));
                    }
                }
                return sources;
            }
            case "ossToken/accessToken": {
                JSONObject token = JSON.parseObject(data.getString("oss"));
                token.put("AccessKeyId", "STS." + UUID.randomUUID());
                token.put("AccessKeySecret", UUID.randomUUID().toString());
                token.put("SecurityToken", UUID.randomUUID().toString());
                token.put("Expiration", format("yyyy-MM-dd'T'HH:mm:ss'Z'", now + 3600000));
                return token;
            }
            case "ossToken/ossUpload": {
                JSONObject song = song(p.get("serialNo")), sound = new JSONObject(), oss = data.getJSONObject("oss");
                sound.put("uid", String.valueOf(++serial));
                sound.put("nameNorm", song != null ? song.getString("nameNorm") : p.get("serialNo"));
                sound.put("actor", song != null ? out(song).get("actor") : new JSONArray());
                sound.put("musicTime", format("yyyy-MM-dd HH:mm", now));
                sound.put("musicUrl", oss.getString("endpoint") + "/" + oss.getString("bucketName") + "/" + p.get("key"));
                sound.put("shareCodeUrl", links.getString("share") + serial);
                sounds.computeIfAbsent(owner, k -> new JSONArray()).add(0, sound);
                return sound.toJSONString();
            }
            case "user/qryUserSoundList":
                return page(sounds.getOrDefault(owner, new JSONArray()), p);
            case "user/deleteUserSound": {
                JSONArray list = sounds.getOrDefault(owner, new JSONArray());
                list.removeIf(sound -> ((JSONObject) sound).getString("uid").equals(p.get("uid")));
                JSONObject page = page(list, p);
                int next = page.getIntValue("currentPage") * page.getIntValue("pageSize") - 1;
                page.put("nextPageData", next < list.size() ? list.get(next) : null);
                return page;
            }
            case "user/info": {
                JSONObject info = user != null ? JSON.parseObject(user.toJSONString()) : new JSONObject();
                info.remove("password");
                info.putIfAbsent("uuid", "");
                info.put("deviceId", dev.getString("deviceId"));
                info.put("vipStatus", vip(user) ? 1 : 0);
                info.put("daysOfVipExpired", vip(user) ? (user.getLongValue("expireTime") - now) / DAY : 0);
                info.put("number_limit", limit(dev));
                return info;
            }
            case "user/loginCode": {
                String code = UUID.randomUUID().toString();
                logins.put(code, null);
                JSONObject qr = new JSONObject();
                qr.put("uuid", code);
                qr.put("qrcode", links.getString("login") + code);
                return qr;
            }
            case "music/verificationPay":
                if ("login".equals(p.get("type"))) {
                    String confirmed = logins.get(p.get("uuid"));
                    if (confirmed != null) dev.put("user", confirmed);
                    return confirmed != null ? "1" : "0";
                }
                return orders.containsKey(p.get("uuid")) && orders.get(p.get("uuid")).getBooleanValue("paid") ? "1" : "0";
            case "account/emailLogin": {
                JSONObject account = users.values().stream().filter(u -> p.get("account").equals(u.getString("email"))).findFirst()
                        .orElseThrow(() -> new Refusal(1, "no such account"));
                if (!md5(account.getString("password")).equalsIgnoreCase(p.get("password"))) throw new Refusal(6, "wrong password");
                dev.put("user", account.getString("uuid"));
                return new JSONObject(Collections.singletonMap("uuid", account.get("uuid")));
            }
            case "account/register": {
                JSONObject account = user != null ? user : newUser(p.get("nickname"));
                account.put("nickName", p.get("nickname"));
                account.put("email", p.get("mail"));
                account.put("headerImg", p.get("portrait"));
                dev.put("user", account.getString("uuid"));
                return account.getString("uuid");
            }
            case "user/loginOut":
                dev.put("user", "");
                return "ok";
            case "user/userActivation":
            case "user/userActivationInitfree":
                throw new Refusal(3010, "not eligible");
            case "pay/preorder":
            case "pay/qrcode": {
                JSONObject product = product(p.get("productId")), order = new JSONObject();
                String uuid = UUID.randomUUID().toString();
                order.put("uuid", uuid);
                order.put("orderNo", format("yyyyMMddHHmmss", now) + (++serial));
                order.put("userUuid", owner);
                order.put("account", user != null ? user.getString("nickName") : owner);
                order.put("productId", product.getString("productid"));
                order.put("productName", product.getString("productName"));
                order.put("price", product.get("price"));
                order.put("createTime", format("yyyy-MM-dd HH:mm:ss", now));
                order.put("type", product.get("purchaseType"));
                for (String link : new String[]{"payCodeUrl", "wxPic", "ottPic"}) order.put(link, links.getString("pay") + uuid);
                orders.put(uuid, order);
                return order;
            }
            case "order/list":
                return page(orders.values().stream().filter(o -> owner.equals(o.getString("userUuid")) && o.getBooleanValue("paid")).collect(Collectors.toList()), p);
            case "recharge/doRecharge": {
                JSONObject card = cards.get(p.get("cardNo"));
                // An unsold card is not issued: 1 no such card, 2 wrong password, 3 used, 4 expired, 6 not for this device, 5 done.
                String status = card == null || !card.getBooleanValue("sold") ? "1" : !card.getString("password").equals(p.get("password")) ? "2"
                        : card.getBooleanValue("used") ? "3" : card.getLongValue("expireTime") < now ? "4" : user == null ? "6" : "5";
                if (status.equals("5")) {
                    card.put("used", true);
                    extendVip(user, card.getIntValue("days"));
                }
                return new JSONObject(Collections.singletonMap("status", status));
            }
            case "prize/all": {
                JSONObject prizes = new JSONObject();
                prizes.put("qrCodeUrl", links.getString("prize"));
                JSONArray list = data.getJSONObject("prizes").getJSONArray(owner);
                prizes.put("pageInfo", page(list != null ? list : new JSONArray(), p));
                return prizes;
            }
            case "favorite/listFavorites": {
                Map<String, Long> favorite = favorites.getOrDefault(p.get("userUuid"), Collections.emptyMap());
                return page(data.getJSONArray("songs").stream().map(song -> (JSONObject) song).filter(song -> favorite.containsKey(song.getString("serialNo")))
                        .sorted((a, b) -> Long.compare(favorite.get(b.getString("serialNo")), favorite.get(a.getString("serialNo"))))
                        .map(this::out).collect(Collectors.toList()), p);
            }
            case "favorite/favoriteOrCancelOTT": {
                JSONObject post = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                Map<String, Long> favorite = favorites.computeIfAbsent(post.getString("userUuid"), k -> new HashMap<>());
                for (Object item : post.getJSONArray("serialNos")) {
                    if (post.getIntValue("type") == 1) favorite.put(((JSONObject) item).getString("favoriteNo"), ((JSONObject) item).getLong("createTime"));
                    else favorite.remove(((JSONObject) item).getString("favoriteNo"));
                }
                return "ok";
            }
            case "music/uploadRecord":
                dev.getJSONObject("records").put(p.get("type"), p.get("recordJson"));
                return "ok";
            case "music/reportRecord":
                dev.getJSONArray("picks").add(p.get("serialNo"));
                return "ok";
            case "log/collect":
                dev.getJSONArray("events").addAll(JSON.parseArray(new String(body, StandardCharsets.UTF_8)));
                return statics.get(call);
            case "message/cleanAllForOTT":
                dev.put("messagesCleared", true);
                return "ok";
            case "music/qrcode": {
                JSONObject qr = new JSONObject();
                qr.put("uuid", dev.getString("deviceId"));
                qr.put("qrcode", links.getString("choose") + dev.getString("deviceId"));
                qr.put("musicwxCode", qr.get("qrcode"));
                return qr;
            }
            case "music/url": {
                JSONObject song = song(p.get("id")), info = new JSONObject();
                long status = dev.getLongValue("deviceStatus");
                if (dev.get("registered") == null) throw new Refusal(4000, "device not registered");
                if (status <= 0 || status > 1 && status < now || dev.getIntValue("channelState") == 0) throw new Refusal(405, "device disabled");
                if (song == null) throw new Refusal(-101, "no such song");
                if (song.getIntValue("charge") == 1 && !vip(user)) throw new Refusal(-1, "vip expired");
                info.put("url", song.getString("url"));
                info.put("etag", md5(served(song.getString("url"))));
                info.put("mediaIsFavorite", favorites.getOrDefault(owner, Collections.emptyMap()).containsKey(song.getString("serialNo")) ? 1 : 0);
                return info.toJSONString();
            }
            case "music/search": {
                String type = p.getOrDefault("type", "media");
                // VoiceKeyword is the app's voice result, a list of {clientContext, params, extra}: the songs
                // found match each song (MUSIC_SEARCH) or singer (ACTOR_SEARCH) that it names.
                JSONArray voice = JSON.parseArray(p.getOrDefault("VoiceKeyword", "[]"));
                List<JSONObject> songs = new ArrayList<>();
                for (Object song : data.getJSONArray("songs")) {
                    boolean found = matches((JSONObject) song, p.get("keyword"), type);
                    for (Object said : voice) {
                        found &= matches((JSONObject) song, ((JSONObject) said).getString("params"), "ACTOR_SEARCH".equals(((JSONObject) said).getString("clientContext")) ? "actor" : "media");
                    }
                    if (found) songs.add(out((JSONObject) song));
                }
                JSONObject recommend = new JSONObject();
                recommend.put("recommend", data.getJSONArray("songs").stream().limit(4).map(song -> out((JSONObject) song)).collect(Collectors.toList()));
                reply.put("data1", recommend);
                return page(songs, p);
            }
        }
        if (call.startsWith("activity/achieve/")) {
            int status = data.getJSONObject("activities").getIntValue(call.substring(17));
            if (status == 200 && !achieved.add(owner + "/" + call)) status = 3013;
            if (status != 200) throw new Refusal(status == 0 ? 3010 : status, "activity refused");
            return "ok";
        }
        if (statics.containsKey(call)) return statics.get(call);
        // Lists by namespace and id (the middle part of the path is the list's type): a menu or
        // category node of the data file, messages, singers, or the songs that belong to it. The
        // background playbill (rank/playbill without an id) is the songs of the rank "playbill".
        String[] part = call.split("/");
        String ns = part[0], id = p.getOrDefault("id", call.equals("rank/playbill") ? "playbill" : null);
        JSONObject node = data.getJSONObject("nodes").getJSONObject(ns + "/" + id);
        if (node != null) return node;
        if (part.length != 2) throw new Refusal(404, "no such call: " + call);
        boolean all = id == null || id.equals("home") || id.equals("search");
        if (ns.equals("message")) {
            JSONArray messages = dev.getBooleanValue("messagesCleared") ? new JSONArray() : data.getJSONArray("messages");
            if (all) return page(messages, p);
            return messages.stream().filter(m -> id.equals(((JSONObject) m).getString("id"))).findFirst().orElseThrow(() -> new Refusal(404, "no such message"));
        }
        if (ns.equals("singer_catagory") || ns.equals("actors") && all) {
            String keyword = p.getOrDefault("keyword", "");
            List<JSONObject> singers = new ArrayList<>();
            for (Object item : data.getJSONArray("singers")) {
                JSONObject singer = JSON.parseObject(((JSONObject) item).toJSONString());
                if ((all || singer.getJSONArray("categories").contains(id)) && (singer.getString("abbrNorm").startsWith(keyword.toUpperCase()) || singer.getString("nameNorm").contains(keyword))) {
                    singer.remove("categories");
                    singer.put("id", singer.get("actorNo"));
                    singer.put("ns", "actors");
                    singer.put("type", "album");
                    singer.put("songNo", data.getJSONArray("songs").stream().filter(song -> ((JSONObject) song).getJSONArray("singers").contains(singer.get("id"))).count());
                    singers.add(singer);
                }
            }
            return page(singers, p);
        }
        if (!ns.equals("song") && !membership.containsKey(ns)) throw new Refusal(404, "no such list: " + ns);
        List<JSONObject> songs = new ArrayList<>();
        for (Object song : data.getJSONArray("songs")) {
            JSONObject s = (JSONObject) song;
            if (all || (ns.equals("song") ? id.equals(s.getString("serialNo")) : s.getJSONArray(membership.get(ns)).contains(id))) songs.add(out(s));
        }
        if ("random".equals(p.get("sortType"))) Collections.shuffle(songs);
        if (ns.equals("songAlbum") && data.getJSONObject("albums").containsKey(id)) reply.put("data1", data.getJSONObject("albums").get(id));
        return page(songs, p);
    }

    /** A keyword (absent: any) matches a song by the pinyin initials or the name of the song (media) or a singer (actor), or both. */
    private boolean matches(JSONObject song, String keyword, String type) {
        if (keyword == null || keyword.isEmpty()) return true;
        boolean found = !type.equals("actor") && (song.getString("abbrNorm").startsWith(keyword.toUpperCase()) || song.getString("nameNorm").toLowerCase().contains(keyword.toLowerCase()));
        for (Object actor : out(song).getJSONArray("actor")) {
            JSONObject singer = (JSONObject) actor;
            found |= !type.equals("media") && (singer.getString("abbrNorm").startsWith(keyword.toUpperCase()) || singer.getString("nameNorm").toLowerCase().contains(keyword.toLowerCase()));
        }
        return found;
    }

    /** A song as the app's MusicInfo reads it: id, its singers as actor, starred or not, without the data file's own keys. */
    private JSONObject out(JSONObject song) {
        JSONObject info = JSON.parseObject(song.toJSONString());
        JSONArray actors = new JSONArray();
        for (Object singer : data.getJSONArray("singers")) {
            if (song.getJSONArray("singers").contains(((JSONObject) singer).getString("actorNo"))) {
                JSONObject actor = JSON.parseObject(((JSONObject) singer).toJSONString());
                actor.remove("categories");
                actors.add(actor);
            }
        }
        info.keySet().removeAll(Arrays.asList("url", "singers", "categories", "ranks", "albums"));
        info.put("id", song.getString("serialNo"));
        info.put("ns", "song");
        info.put("type", "album");
        info.put("actor", actors);
        info.put("mediaIsFavorite", starred.containsKey(song.getString("serialNo")) ? 1 : 0);
        return info;
    }

    private JSONObject song(String serialNo) {
        return data.getJSONArray("songs").stream().map(song -> (JSONObject) song).filter(song -> song.getString("serialNo").equals(serialNo)).findFirst().orElse(null);
    }

    private JSONObject product(String productId) {
        return statics.getJSONObject("product/list").getJSONArray("products").stream().map(product -> (JSONObject) product)
                .filter(product -> product.getString("productid").equals(productId)).findFirst().orElseThrow(() -> new Refusal(404, "no such product"));
    }

    private JSONObject newUser(String nickName) {
        JSONObject user = new JSONObject();
        user.put("uuid", "u-" + UUID.randomUUID());
        user.put("nickName", nickName);
        user.put("registerTime", System.currentTimeMillis());
        users.put(user.getString("uuid"), user);
        return user;
    }

    private static boolean vip(JSONObject user) {
        return user != null && user.getLongValue("expireTime") > System.currentTimeMillis();
    }

    private static void extendVip(JSONObject user, int days) {
        user.put("expireTime", Math.max(System.currentTimeMillis(), user.getLongValue("expireTime")) + days * DAY);
    }

    /** The device's song limit of the data file, with the picks it reported (type 1 counts picks, type 2 distinct songs). */
    private JSONObject limit(JSONObject dev) {
        JSONObject limit = JSON.parseObject(data.getString("numberLimit"));
        Set<String> chosen = dev.getJSONArray("picks").stream().map(String::valueOf).collect(Collectors.toCollection(LinkedHashSet::new));
        limit.put("current", limit.getIntValue("type") == 2 ? chosen.size() : dev.getJSONArray("picks").size());
        limit.put("currentSerialNo", String.join(",", chosen));
        return limit;
    }

    private static JSONObject page(List<?> all, Map<String, String> p) {
        int size = Math.max(1, Integer.parseInt(p.getOrDefault("pageSize", "20"))), current = Math.max(1, Integer.parseInt(p.getOrDefault("currentPage", "1")));
        int count = Math.max(1, (all.size() + size - 1) / size), start = Math.min(all.size(), (current - 1) * size), end = Math.min(all.size(), start + size);
        JSONObject page = new JSONObject();
        page.put("currentPage", current);
        page.put("pageSize", size);
        page.put("totalCount", all.size());
        page.put("pageCount", count);
        page.put("startIndex", start);
        page.put("endIndex", end);
        page.put("firstPage", current == 1);
        page.put("lastPage", current >= count);
        page.put("previousPage", Math.max(1, current - 1));
        page.put("nextPage", Math.min(count, current + 1));
        page.put("result", new JSONArray(new ArrayList<>(all.subList(start, end))));
        return page;
    }

    /** The EPG's childItem data and targetData are JSON text inside JSON: objects in the data file, sent as text. */
    private static void stringify(Object node) {
        if (node instanceof JSONArray) for (Object item : (JSONArray) node) stringify(item);
        if (!(node instanceof JSONObject)) return;
        for (Map.Entry<String, Object> entry : ((JSONObject) node).entrySet()) {
            stringify(entry.getValue());
            if ((entry.getKey().equals("data") || entry.getKey().equals("targetData")) && !(entry.getValue() instanceof String)) {
                entry.setValue(JSON.toJSONString(entry.getValue()));
            }
        }
    }

    private String rsa(String text) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, rsaKey);
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /** The media file that a path or URL of this server serves. */
    private File served(String path) {
        return new File(media, path.substring(path.lastIndexOf('/') + 1));
    }

    /** The MD5 of a served file's bytes, as the app compares it with a download's; "" when there is no such file. */
    private static String md5(File file) throws IOException {
        return file.isFile() ? md5(Files.readAllBytes(file.toPath())) : "";
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Upper-case hex, as the app's file checks compare it (the sign and password checks ignore case). */
    private static String md5(byte[] bytes) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String format(String pattern, long time) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    private static void decode(String text, Map<String, String> into) throws IOException {
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
