package cn.calnovo.karaoke.box.audio;

import android.content.Context;
import android.text.TextUtils;

import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.database.PreferenceStore;

/**
 * The app's recorder manager: records through RecorderService (type 1) unless a BLE microphone or
 * a USB dongle that answered the handshake is connected.
 */
public class DeviceConnectionManager extends RecorderManager {
    private static final DeviceConnectionManager instance = new DeviceConnectionManager();
    private boolean suspended;

    public static DeviceConnectionManager getInstance() {
        return instance;
    }

    @Override
    public int getType() {
        return 1;
    }

    /**
     * Dongles are looked for only when the server lists some for this box (MainService keeps them).
     */
    public boolean isDongleEnabled() {
        return !TextUtils.isEmpty(PreferenceStore.getInstance().getString(Preference.DONGLE_INFO, null));
    }

    public boolean isExternalDeviceEnabled() {
        return true;
    }

    public boolean isAvailable(Context context) {
        return prepare(context);
    }

    public boolean isDeviceAvailable(Context context) {
        return prepare(context);
    }

    public boolean isRecorderAvailable(Context context) {
        return prepare(context);
    }

    public boolean isConnected() {
        return isBleConnected();
    }

    public boolean isEffectDeviceConnected() {
        return isBleConnected();
    }

    public boolean isBound() {
        return isDongleConnected();
    }

    public boolean isEffectModuleReady() {
        return isDongleConnected();
    }

    /**
     * BLE microphone state from SwissDeviceController, which reports it more than once.
     */
    public void onDeviceConnected() {
        if (!isBleConnected()) useBle();
    }

    public void onDeviceDisconnected() {
        if (isBleConnected()) releaseBle();
    }

    /**
     * Stops and drops the current recording.
     */
    public void releaseRecord(Context context) {
        start(context);
    }

    /**
     * Mixes the dongle recording with the song's accompaniment into an mp3.
     */
    public void startMix(RecordInfo recordInfo) {
        SourceInfo source = new SourceInfo();
        source.url = recordInfo.filePath;
        source.duration = recordInfo.audioConfig.duration;
        source.audioIndex = recordInfo.trackIndex;
        source.startOffset = recordInfo.startTime;
        source.cutDuration = recordInfo.endTime;
        setCallback(source);
    }

    /**
     * Puts a connected dongle aside until resume.
     */
    public void reset() {
        if (isDongleConnected()) {
            releaseDongle();
            suspended = true;
        }
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void resume() {
        suspended = false;
        useDongle();
    }
}
