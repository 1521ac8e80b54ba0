package cn.calnovo.karaoke.box.feature;

import android.content.Context;

import cn.calnovo.karaoke.box.input.key.DefaultKeyChecker;
import cn.calnovo.karaoke.box.input.key.KeyChecker;

/**
 * Intercepts the remote keys that the key checker does not allow here.
 */
public class FeatureGate {
    private static final FeatureGate instance = new FeatureGate();
    private final KeyChecker keyChecker = new DefaultKeyChecker();

    public static FeatureGate getInstance() {
        return instance;
    }

    public boolean intercept(Context context, int keyCode) {
        return !keyChecker.isKeyAllowed(context, keyCode, context.getPackageName());
    }
}
