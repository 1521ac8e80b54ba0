/*
 * Abstract set of lifecycle callbacks, each taking a Context; subclasses must implement create,
 * pause, resume, stop and destroy, while onKeyDown by default returns false and so does not
 * consume the key.
 */
package cn.calnovo.karaoke.box.lifecycle;

import android.content.Context;
import android.view.KeyEvent;

/**
 * 控制处理器基类
 */
public abstract class ControlHandler {

    public abstract void onCreate(Context context);

    public abstract void onPause(Context context);

    public boolean onKeyDown(Context context, int keyCode, KeyEvent event) {
        return false;
    }

    public abstract void onResume(Context context);

    public abstract void onStop(Context context);

    public abstract void onDestroy(Context context);
}
