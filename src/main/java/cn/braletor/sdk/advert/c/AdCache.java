package cn.braletor.sdk.advert.c;

import android.content.Context;

import cn.braletor.sdk.advert.helper.AdLogger;
import cn.braletor.sdk.advert.helper.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Disk cache of the SDK under the app's cache folder: strings (the splash list) and downloaded
 * files (splash images), one file per key, named by the key's MD5.
 */
public class AdCache {
    private static AdCache instance;
    private final File dir;

    private AdCache(Context context) {
        dir = new File(context.getCacheDir(), "advert");
        dir.mkdirs();
    }

    public static synchronized AdCache getInstance(Context context) {
        if (instance == null) {
            instance = new AdCache(context);
        }
        return instance;
    }

    public String getString(String key) {
        return hasFile(key) ? new String(getCachedBytes(key), StandardCharsets.UTF_8) : null;
    }

    public void putString(String key, String value) {
        putFile(key, value.getBytes(StandardCharsets.UTF_8));
    }

    public void remove(String key) {
        file(key).delete();
    }

    public boolean hasFile(String key) {
        return file(key).exists();
    }

    /** The bytes stored under key; empty when there are none. */
    public byte[] getCachedBytes(String key) {
        try (BufferedSource source = Okio.buffer(Okio.source(file(key)))) {
            return source.readByteArray();
        } catch (IOException e) {
            return new byte[0];
        }
    }

    public void putFile(String key, byte[] data) {
        try (BufferedSink sink = Okio.buffer(Okio.sink(file(key)))) {
            sink.write(data);
        } catch (IOException e) {
            AdLogger.warn("AdCache", "write failed: " + key, e);
        }
    }

    private File file(String key) {
        return new File(dir, Md5Utils.md5(key));
    }
}
