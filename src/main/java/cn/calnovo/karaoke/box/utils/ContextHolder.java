package cn.calnovo.karaoke.box.utils;

import android.content.Context;

/**
 * Keeps the application context for code that has none at hand; App sets it at start.
 */
public class ContextHolder {
    private static final ContextHolder instance = new ContextHolder();
    private Context context;

    public static ContextHolder getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
