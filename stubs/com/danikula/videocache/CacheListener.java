package com.danikula.videocache;

import java.io.File;

/** Stand-in for AndroidVideoCache's CacheListener (com.danikula.videocache, not served). */
public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
