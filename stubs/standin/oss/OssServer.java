package standin.oss;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the Alibaba OSS storage that the app's recordings are uploaded to through the
 * served OSS SDK (endpoint and bucket from the portal's ossToken/accessToken), on this machine:
 * the SDK's object uploads (PUT /bucket/key, the path style it uses for an IP endpoint) are stored
 * as folder/bucket/key and answered with the object's ETag; GET gives a stored object back.
 */
public class OssServer {
    public final File folder;
    private final HttpServer http;

    public OssServer(int port, File folder) throws IOException {
        this.folder = folder;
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

    private void handle(HttpExchange exchange) throws IOException {
        File object = new File(folder, URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8"));
        if (!object.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
            exchange.sendResponseHeaders(400, -1);
        } else if (exchange.getRequestMethod().equals("PUT")) {
            object.getParentFile().mkdirs();
            Files.copy(exchange.getRequestBody(), object.toPath(), StandardCopyOption.REPLACE_EXISTING);
            try {
                byte[] md5 = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(object.toPath()));
                exchange.getResponseHeaders().set("ETag", String.format("\"%032X\"", new BigInteger(1, md5)));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            exchange.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
            exchange.sendResponseHeaders(200, -1);
        } else if (object.isFile()) {
            exchange.sendResponseHeaders(200, object.length());
            Files.copy(object.toPath(), exchange.getResponseBody());
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }
}
