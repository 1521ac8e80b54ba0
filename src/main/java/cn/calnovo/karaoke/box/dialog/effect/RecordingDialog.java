/*
 * Dialog body shown while recording: it inflates a time label and a wave view that starts at
 * volume 0, lets callers push the elapsed time and level through setTimeText and setWaveVolume,
 * and reads the recorded length from DeviceConnectionManager. While attached it forwards
 * EventRecorder events to RecorderDialogManager.
 */
package cn.calnovo.karaoke.box.dialog.effect;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calnovo.karaoke.box.audio.DeviceConnectionManager;
import cn.calnovo.karaoke.box.dialog.recorder.RecorderDialogManager;
import cn.calnovo.karaoke.box.model.event.EventRecorder;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.jaygoo.widget.wlv.WaveLineView;
import com.calnovo.ui.dialog.DialogContent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordingDialog extends DialogContent {

    private TextView timeView;
    private WaveLineView waveView;

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_recording, parent, false);
        timeView = view.findViewById(R.id.dialog_recordering_time);
        waveView = view.findViewById(R.id.waveLineView);
        waveView.setVolume(0);
        waveView.c();
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Ignored before createView, while timeView is still null.
     */
    public void setTimeText(String text) {
        if (timeView != null) {
            timeView.setText(text);
        }
    }

    public void setWaveVolume(int volume) {
        if (waveView!=null) {
            // Negative levels are clamped, so -12 is passed on as 0 while 40 passes unchanged.
            if (volume < 0) {
                volume = 0;
            }
            waveView.setVolume(volume);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        // The view is moved to a local and the field cleared first, so setWaveVolume becomes a
        // no-op after detach while the background thread still holds the view.
        final WaveLineView releasedView = waveView;
        waveView = null;
        releasedView.d();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    releasedView.b();
                } catch (Exception e) {
                }
            }
        }).start();
    }

    public long getRecordTime() {
        try {
            // Any exception from DeviceConnectionManager yields 0 instead of propagating.
            return DeviceConnectionManager.getInstance().getRecordedLength();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * MAIN_ORDERED queues delivery on the main thread in posting order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void handleEvent(EventRecorder exportMsg) {
        RecorderDialogManager.getInstance().onRecorderEvent(exportMsg);
    }
}
