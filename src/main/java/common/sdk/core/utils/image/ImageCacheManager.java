package common.sdk.core.utils.image;

import android.content.Context;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Puts images into Glide's disk cache (its default folder) as the data of a URL, so that Glide
 * shows them without fetching the URL. Glide must not hold the folder open meanwhile: the caller
 * clears Glide's disk cache first, which closes it until Glide's next use.
 */
public class ImageCacheManager {
    private static final ImageCacheManager instance = new ImageCacheManager();

    public static ImageCacheManager getInstance() {
        return instance;
    }

    /** Glide's key of the data of a URL: the SHA-256 hex of the URL. */
    private static String key(String url) throws NoSuchAlgorithmException {
        return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(url.getBytes(StandardCharsets.UTF_8))));
    }

    public synchronized void cacheImage(Context context, String url, InputStream image) throws IOException, NoSuchAlgorithmException {
        try (InputStream in = image; DiskLruCache cache = DiskLruCache.open(new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR), 1, 1, DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE)) {
            DiskLruCache.Editor editor = cache.edit(key(url));
            try (OutputStream out = new FileOutputStream(editor.getFile(0))) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
            editor.commit();
        }
    }
}
