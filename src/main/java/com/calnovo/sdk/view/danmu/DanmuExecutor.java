package com.calnovo.sdk.view.danmu;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background thread for the danmu avatar loads, which block until Glide has the bitmap.
 */
class DanmuExecutor {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    static void execute(Runnable task) {
        executor.execute(task);
    }
}
