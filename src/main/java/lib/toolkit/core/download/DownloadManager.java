/*
 * Each named manager owns a thread pool, sized on its first start, and a map from tag to the
 * running OkHttp call; all managers share one OkHttpClient. A worker streams the response body to
 * the file, reports progress and the outcome through the callback, and removes its own tag entry.
 * cancel removes the entry and cancels the call, which ends the transfer without a failure report.
 */
package lib.toolkit.core.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Named download queues: each downloads a URL with OkHttp into a file, at most maxTaskCount at a
 * time, one task per tag.
 */
public class DownloadManager {
    private static final Map<String, DownloadManager> instances = new HashMap<>();
    private static final OkHttpClient client = new OkHttpClient();
    private final Map<String, Call> tasks = new ConcurrentHashMap<>();
    private ExecutorService workers;
    private int maxTaskCount = 1;
    private PathResolver pathResolver;

    /**
     * Synchronized because the HashMap of instances isn't thread-safe; the same name always
     * returns the same manager.
     */
    public static synchronized DownloadManager getInstance(String name) {
        DownloadManager manager = instances.get(name);
        if (manager == null) instances.put(name, manager = new DownloadManager());
        return manager;
    }

    public void setMaxTaskCount(int maxTaskCount) {
        this.maxTaskCount = maxTaskCount;
    }

    public void setPathResolver(PathResolver pathResolver) {
        this.pathResolver = pathResolver;
    }

    /** Starts the workers, if not started yet. */
    public synchronized void start() {
        // The pool size is read only here, so setMaxTaskCount must be called before the first
        // start or download to take effect.
        if (workers == null) workers = Executors.newFixedThreadPool(maxTaskCount);
    }

    /** Queues the download of url into path (resolved by the PathResolver); returns the tag. */
    public String download(DownloadCallback callback, String url, String path, String tag) {
        start();
        String target = pathResolver == null ? path : pathResolver.resolve(path);
        Call call = client.newCall(new Request.Builder().url(url).build());
        // A second download under a tag already present replaces the map entry; the earlier call
        // keeps running but no longer answers to isDownloading or cancel.
        tasks.put(tag, call);
        workers.execute(() -> run(call, callback, target, tag));
        return tag;
    }

    private void run(Call call, DownloadCallback callback, String target, String tag) {
        File file = new File(target);
        String ip = call.request().url().host();
        long total = -1;
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            total = response.body().contentLength();
            long done = 0;
            int percent = -1;
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Percent of the bytes received so far, computed in long arithmetic; e.g. 50
                    // of 200 bytes gives 25. With no known length (-1) it stays 0, so only one
                    // progress report is made.
                    int now = total > 0 ? (int) (done * 100 / total) : 0;
                    // Only a change of percent is reported, so a download gives at most 101
                    // progress calls (0 to 100).
                    if (now != percent) tell(callback, ip, file, tag, 2, percent = now, total, null);
                }
            }
            if (total >= 0 && done != total) throw new IOException("下载的文件校验异常");
            // Removing by tag and call together leaves alone a newer download registered under the
            // same tag.
            tasks.remove(tag, call);
            tell(callback, ip, file, tag, 3, 100, total, null);
        } catch (Exception e) {
            tasks.remove(tag, call);
            file.delete();
            // A canceled call also ends in an exception; the partial file is still deleted, but no
            // failure is reported to the callback.
            if (!call.isCanceled()) tell(callback, ip, file, tag, -1, 0, total, e);
        }
    }

    private void tell(DownloadCallback callback, String ip, File file, String tag, int state, int progress, long total, Exception e) {
        if (callback.isEnabled()) callback.onDownloadStateChanged(ip, file.getParent(), file.getName(), file.getPath(), tag, state, progress, total, e);
    }

    public boolean isDownloading(String tag) {
        return tasks.containsKey(tag);
    }

    public int getTaskCount() {
        return tasks.size();
    }

    public void cancel(String tag) {
        Call call = tasks.remove(tag);
        if (call != null) call.cancel();
    }
}
