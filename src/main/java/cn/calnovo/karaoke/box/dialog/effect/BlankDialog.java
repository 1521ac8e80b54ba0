/*
 * Invisible dialog body that only holds an EventBus subscription while attached: it registers when
 * its view is requested and forwards each EventRecorder to RecorderDialogManager until onDetach
 * unregisters it.
 */
package cn.calnovo.karaoke.box.dialog.effect;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.calnovo.karaoke.box.dialog.recorder.RecorderDialogManager;
import cn.calnovo.karaoke.box.model.event.EventRecorder;

import com.calnovo.ui.dialog.DialogContent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 空白占位框
 */

public class BlankDialog extends DialogContent {

    @Override
    public View createView(Context context, ViewGroup parent) {
        EventBus.getDefault().register(this);
        // No layout is inflated, so the content view handed back is null.
        return null;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
    }


    /**
     * MAIN_ORDERED queues delivery on the main thread, so the manager receives events in posting
     * order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void handleEvent(EventRecorder exportMsg) {
        RecorderDialogManager.getInstance().onRecorderEvent(exportMsg);
    }
}
