/*
 * Dialog body shown when recording has ended: it inflates a layout with a tip label that callers
 * can change through setTipText, and while attached it forwards each EventRecorder to
 * RecorderDialogManager.
 */
package cn.calnovo.karaoke.box.dialog.effect;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calnovo.karaoke.box.dialog.recorder.RecorderDialogManager;
import cn.calnovo.karaoke.box.model.event.EventRecorder;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.ui.dialog.DialogContent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 录音结束
 */

public class RecordOverDialog extends DialogContent {

    TextView tipView;


    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_contenter_recordsover, parent, false);
        tipView = view.findViewById(R.id.record_encode_tip);
        // Registration here is paired with unregister in onDetach, so events arrive only while the
        // view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Before createView has run tipView is null and the text is dropped without error.
     */
    public void setTipText(String text) {
        if (tipView != null) {
            tipView.setText(text);
        }
    }

    /**
     * Returning false leaves every key to the dialog's default handling.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void handleEvent(EventRecorder exportMsg) {
        RecorderDialogManager.getInstance().onRecorderEvent(exportMsg);
    }
}
