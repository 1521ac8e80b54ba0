package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.ByteString;

/**
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula.videocache, not served): a
 * proxy on 127.0.0.1 that fetches a source with OkHttp, passes it to the player and stores it, and
 * serves a stored file (or a local path) itself, with byte ranges. The player's request headers
 * steer the storing: CACHE_STRATEGY "NOCACHE" only passes the source on, FILE_NAME names the file
 * and DISK_USAGE ("FILE_COUNT&max&folder") gives its folder; otherwise the file is the URL's MD5 in
 * the cache folder, which is kept within the builder's limits, least recently used first.
 */
public class HttpProxyCacheServer {
    private final File cacheDir;
    private final long maxCacheSize;
    private final int maxCacheFilesCount;
    private final ServerSocket serverSocket;
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, CacheListener> listeners = new ConcurrentHashMap<>();
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private final Set<File> downloading = ConcurrentHashMap.newKeySet();

    private HttpProxyCacheServer(Builder builder) {
        cacheDir = builder.cacheDir;
        maxCacheSize = builder.maxCacheSize;
        maxCacheFilesCount = builder.maxCacheFilesCount;
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("proxy not started", e);
        }
        executor.execute(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    clients.add(socket);
                    executor.execute(() -> serve(socket));
                } catch (IOException e) {
                    // closed by shutdown()
                }
            }
        });
    }

    /** The URL to play instead of url; with allowCachedFileUri a fully stored default file is given as a file URI. */
    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        File cached = cacheFile(url, new HashMap<>());
        if (allowCachedFileUri && cached.exists()) {
            return Uri.fromFile(cached).toString();
        }
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The listener is told when url has been stored in full. */
    public void registerCacheListener(CacheListener listener, String url) {
        listeners.put(url, listener);
    }

    public boolean isAlive() {
        return !serverSocket.isClosed();
    }

    /** Closes the players' connections; sources being stored go on being stored. */
    public void shutdownClients() {
        for (Socket socket : clients) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    public void shutdown() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
        shutdownClients();
        executor.shutdownNow();
    }

    private File cacheFile(String url, Map<String, String> headers) {
        if (url.startsWith("/")) {
            return new File(url);
        }
        String usage = headers.get("DISK_USAGE");
        String name = headers.get("FILE_NAME");
        return new File(usage == null ? cacheDir : new File(usage.split("&")[2]),
                name == null ? ByteString.encodeUtf8(url).md5().hex() : name);
    }

    private void serve(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String url = URLDecoder.decode(reader.readLine().split(" ")[1].substring(1), "UTF-8");
            Map<String, String> headers = new HashMap<>();
            for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toUpperCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            String range = headers.get("RANGE");
            long offset = range == null ? 0 : Long.parseLong(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            File file = cacheFile(url, headers);
            if (file.exists()) {
                file.setLastModified(System.currentTimeMillis());
                sendFile(socket.getOutputStream(), file, offset);
            } else {
                fetch(socket.getOutputStream(), url, file, offset, !"NOCACHE".equals(headers.get("CACHE_STRATEGY")));
            }
        } catch (IOException | RuntimeException e) {
            // the player went away or sent no usable request
        } finally {
            clients.remove(socket);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private void sendFile(OutputStream out, File file, long offset) throws IOException {
        long length = file.length();
        out.write(((offset > 0 ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + offset + "-" + (length - 1) + "/" + length
                : "HTTP/1.1 200 OK") + "\r\nAccept-Ranges: bytes\r\nContent-Length: " + (length - offset) + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        try (InputStream in = new FileInputStream(file)) {
            in.skip(offset);
            copy(in, out, null);
        }
    }

    /** Passes the source on from offset; a whole source is stored too when store is set and no other request is storing it. */
    private void fetch(OutputStream out, String url, File file, long offset, boolean store) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        if (offset > 0) {
            request.header("Range", "bytes=" + offset + "-");
        }
        store = store && offset == 0 && downloading.add(file);
        File part = new File(file.getPath() + ".download");
        try (Response response = client.newCall(request.build()).execute()) {
            String contentRange = response.header("Content-Range");
            long length = response.body().contentLength();
            out.write(("HTTP/1.1 " + response.code() + " " + response.message() + "\r\nAccept-Ranges: bytes\r\n"
                    + (contentRange == null ? "" : "Content-Range: " + contentRange + "\r\n")
                    + (length < 0 ? "" : "Content-Length: " + length + "\r\n") + "\r\n").getBytes(StandardCharsets.UTF_8));
            if (!store || !response.isSuccessful()) {
                copy(response.body().byteStream(), out, null);
                return;
            }
            file.getParentFile().mkdirs();
            try (OutputStream cache = new FileOutputStream(part)) {
                copy(response.body().byteStream(), out, cache);
            }
            if (part.length() == length || length < 0) {
                part.renameTo(file);
                if (file.getParentFile().equals(cacheDir)) {
                    trim();
                }
                CacheListener listener = listeners.get(url);
                if (listener != null) {
                    listener.onCacheAvailable(file, url, 100);
                }
            }
        } finally {
            if (store) {
                part.delete();
                downloading.remove(file);
            }
        }
    }

    /** Copies to the player and to the cache; once the player is gone, to the cache alone. */
    private static void copy(InputStream in, OutputStream out, OutputStream cache) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            if (cache != null) {
                cache.write(buffer, 0, n);
            }
            if (out != null) {
                try {
                    out.write(buffer, 0, n);
                } catch (IOException e) {
                    if (cache == null) {
                        throw e;
                    }
                    out = null;
                }
            }
        }
    }

    /** Deletes the least recently used files of the cache folder while it is over its limits. */
    private synchronized void trim() {
        File[] files = cacheDir.listFiles(file -> file.isFile() && !file.getName().endsWith(".download"));
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        for (int i = 0; i < files.length && (size > maxCacheSize || files.length - i > maxCacheFilesCount); i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    public static class Builder {
        private final File cacheDir;
        private long maxCacheSize = Long.MAX_VALUE;
        private int maxCacheFilesCount = Integer.MAX_VALUE;

        public Builder(Context context) {
            cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheSize(long maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        public Builder maxCacheFilesCount(int maxCacheFilesCount) {
            this.maxCacheFilesCount = maxCacheFilesCount;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
