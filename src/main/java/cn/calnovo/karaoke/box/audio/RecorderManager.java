/*
 * Picks the recorder backend to delegate to and switches it as Bluetooth (BLE) or USB dongle
 * microphones connect and disconnect. Each Recorder method forwards to the current backend and
 * returns 0, false or null when there is none. BLE takes priority: connecting it always swaps in
 * its recorder, while the dongle is only used when BLE is absent. Each switch posts
 * EventLittleFlag and EventRecorderType events, and dongle changes also load or reset the saved
 * volume settings.
 */
package cn.calnovo.karaoke.box.audio;

import android.content.Context;

import cn.calnovo.karaoke.box.audio.swiss.Mp3Recorder;
import cn.calnovo.karaoke.box.audio2.AudioRecorder;
import cn.calnovo.karaoke.box.recorder.ServiceRecorder;
import cn.calnovo.karaoke.box.database.PreferenceStore;
import cn.calnovo.karaoke.box.dialog.recorder.RecorderType;
import cn.calnovo.karaoke.box.model.event.EventLittleFlag;
import cn.calnovo.karaoke.box.model.event.EventRecorderType;
import cn.calnovo.karaoke.box.utils.EventUtils;
import cn.calnovo.karaoke.box.utils.ProgressScale;
import cn.calnovo.karaoke.box.utils.usb.MicController;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.karaoke.recorder.BaseRecorder;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * 录音管理类
 * 优先级：BLE > Dongle
 */
public abstract class RecorderManager implements Recorder {
    protected Recorder recorder = null;

    private boolean dongleConnected = false;
    private boolean bleConnected = false;

    /**
     * Chooses the default backend from getType: 1 gives ServiceRecorder, 2 gives AudioRecorder,
     * anything else none. It runs from the constructor, so a subclass getType runs before that
     * subclass's own fields are set.
     */
    private void initRecorder() {
        switch (getType()) {
            case 1:
                recorder = new ServiceRecorder();
                break;
            case 2:
                recorder = new AudioRecorder();
                break;
            default:
                recorder = null;
        }
    }

    private void resetDongleVolume() {
        // 恢复默认音量(100)
        ProgressScale.getInstance().setPercent(100);
    }

    /**
     * Each setting is stored under a prefix joined with the refreshDeviceList result; missing
     * values fall back to 100, 8, 2 and 1, and a stored value that is not an integer makes
     * parseInt throw.
     */
    private void loadVolumeSettings() {
        //载入之前保存的音量值
        int musicVolume = Integer.parseInt(PreferenceStore.getInstance().getString("MUSIC_DONGLE" + MicController.getInstance().refreshDeviceList(), "100"));
        ProgressScale.getInstance().setPercent(musicVolume);

        int volume = Integer.parseInt(PreferenceStore.getInstance().getString("MONITOR_DONGLE" + MicController.getInstance().refreshDeviceList(), "8"));
        MicController.getInstance().setVoiceVolume(volume);

        int reverb = Integer.parseInt(PreferenceStore.getInstance().getString("REVB_DONGLE" + MicController.getInstance().refreshDeviceList(), "2"));
        MicController.getInstance().setReverb(reverb);

        int value = Integer.parseInt(PreferenceStore.getInstance().getString("OUTPUT_MODEL_DONGLE" + MicController.getInstance().refreshDeviceList(), "1"));
        MicController.getInstance().setOutputModel(value);
    }

    RecorderManager() {
        initRecorder();
    }

    @Override
    public int getLevel(int maxLevel) {
        if (recorder != null) {
            return recorder.getLevel(maxLevel);
        }
        return 0;
    }

    @Override
    public void start(Context context) {
        if (recorder != null) recorder.start(context);
    }

    @Override
    public void startRecording(Context context, String musicKey, BaseRecorder.RecordListener listener) {
        // start is always called before startRecording, so callers need not start the backend
        // first.
        if (recorder != null) {
            recorder.start(context);
            recorder.startRecording(context, musicKey, listener);
        }
    }

    /**
     * Only the dongle backend takes the source info; for any other backend, or none, this does
     * nothing.
     */
    public void setCallback(SourceInfo callback) {
        if (recorder != null) {
            if (recorder instanceof AudioRecorder) ((AudioRecorder) recorder).prepareAudio(callback);
        }
    }

    @Override
    public boolean isRecording() {
        return recorder != null && recorder.isRecording();
    }

    @Override
    public long getRecordedLength() {
        if (recorder != null) return recorder.getRecordedLength();
        return 0;
    }

    @Override
    public boolean prepare(Context context) {
        if (recorder != null) return recorder.prepare(context);
        return false;
    }

    /**
     * Returning 0 here means no default backend until a device connects, unless a subclass returns
     * another type.
     */
    public int getType() {
        return 0;
    }

    @Override
    public File getRecordFile(Context context) {
        if (recorder != null) return recorder.getRecordFile(context);
        return null;
    }

    public boolean isDongleConnected() {
        return dongleConnected;
    }

    public boolean isBleConnected() {
        return bleConnected;
    }

    public boolean isDongleRecorder() {
        return recorder instanceof AudioRecorder;
    }

    public void useDongle() {
        this.dongleConnected = true;
        // With BLE connected only the flag is recorded, so a later releaseBle can fall back to the
        // dongle.
        if (!isBleConnected()) {
            recorder = new AudioRecorder();
            EventBus.getDefault().post(new EventLittleFlag(0, R.drawable.ic_dongle));
            EventUtils.post(new EventRecorderType(true, RecorderType.DONGLE));
            // 绑定时载入之前保存的左右声道, 音量, 混响
            loadVolumeSettings();
        }
    }

    public void releaseDongle() {
        this.dongleConnected = false;
        // With BLE still connected, the BLE recorder stays in use and the dongle volume is left as
        // it is.
        if (!isBleConnected()) {
            initRecorder();
            EventBus.getDefault().post(new EventLittleFlag(1));
            EventUtils.post(new EventRecorderType(false, RecorderType.DONGLE));
            // 释放后恢复默认音量
            resetDongleVolume();
        }
    }

    public void useBle() {
        this.bleConnected = true;
        // Replaces any backend, dongle included, without checking the dongle state.
        recorder = new Mp3Recorder();
        EventBus.getDefault().post(new EventLittleFlag(0, R.drawable.videoplay_headset_normal));
        EventUtils.post(new EventRecorderType(true, RecorderType.BLE));
    }

    public void releaseBle() {
        this.bleConnected = false;
        // Falls back to the dongle if it is still plugged in. Saved volume settings are
        // reloaded on this path.
        if (isDongleConnected()) {
            recorder = new AudioRecorder();
            EventBus.getDefault().post(new EventLittleFlag(0, R.drawable.ic_dongle));
            EventUtils.post(new EventRecorderType(true, RecorderType.DONGLE));
            loadVolumeSettings();
        } else {
            initRecorder();
            EventBus.getDefault().post(new EventLittleFlag(1));
            EventUtils.post(new EventRecorderType(false, RecorderType.BLE));
        }
    }
}
