package com.zhy.autolayout.d;

import com.zhy.autolayout.config.AutoLayoutConifg;

/**
 * Stand-in for AutoLayout's config singleton under its minified name com.zhy.autolayout.d.a (not
 * served); the same instance AutoLayoutConifg.g() returns.
 */
public class a extends AutoLayoutConifg {
    private static final a INSTANCE = new a();

    public static a g() {
        return INSTANCE;
    }
}
