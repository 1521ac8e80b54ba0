/*
 * Overrides five ControlHandler lifecycle callbacks with empty bodies, so create, resume, pause,
 * stop and destroy do no work.
 */
package cn.calnovo.karaoke.box.lifecycle;

import android.content.Context;

public class EmptyAppDelegate extends ControlHandler {
    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onStop(Context context) {

    }

    @Override
    public void onDestroy(Context context) {

    }
}
