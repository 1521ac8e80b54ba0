/*
 * This base check denies every key, whatever the context, code or package.
 */
package cn.calnovo.karaoke.box.input.key;

import android.content.Context;

/**
 * 用于校验在当前环境中按键是否允许执行
 */
public class KeyChecker {
    public boolean isKeyAllowed(Context context, int code, String modePackage) {
        return false;
    }
}
