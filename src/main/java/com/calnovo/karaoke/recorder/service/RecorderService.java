/*
 * Bound service that clients reach with bind and unbind. getService on the binder picks the
 * recorder of the requested class through BaseRecorder.getInstance. Every later call forwards to
 * that single recorder field. start selects again before recording, so a start with a different
 * class switches the field to that class's recorder.
 */
package com.calnovo.karaoke.recorder.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.calnovo.karaoke.recorder.BaseRecorder;

import java.io.File;

/**
 * Bound service that runs a recorder (one instance per recorder class) for its clients.
 */
public class RecorderService extends Service {
    private BaseRecorder recorder;

    public static void bind(Context context, ServiceConnection connection) {
        context.bindService(new Intent(context, RecorderService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public static void unbind(Context context, ServiceConnection connection) {
        context.unbindService(connection);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each binder keeps no state of its own and only leads back to this service.
        return new RecorderBinder();
    }

    public class RecorderBinder extends Binder {
        public RecorderService getService(Class<? extends BaseRecorder> type) {
            select(type);
            return RecorderService.this;
        }
    }

    private void select(Class<? extends BaseRecorder> type) {
        try {
            // If getInstance throws, the error is only printed and the previously selected
            // recorder stays in the field, or null if none was selected yet.
            recorder = BaseRecorder.getInstance(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSampleRate(int sampleRate) {
        // These setters need a recorder already selected through getService or start.
        recorder.setSampleRate(sampleRate);
    }

    public void setChannelConfig(int channelConfig) {
        recorder.setChannelConfig(channelConfig);
    }

    public void setBitrate(int bitrate) {
        recorder.setBitrate(bitrate);
    }

    public void setQuality(int quality) {
        recorder.setQuality(quality);
    }

    public void start(Class<? extends BaseRecorder> type, String path, BaseRecorder.RecordListener listener) {
        select(type);
        recorder.setListener(listener);
        recorder.startRecording(new File(path));
    }

    /**
     * Ends the recording, which the recorder then finishes writing; the service stops too once
     * its clients are gone.
     */
    public void stop(boolean stopService) {
        recorder.stop();
        if (stopService) stopSelf();
    }

    public void cancel() {
        recorder.cancel();
    }

    public boolean isRecording() {
        return recorder.isRecording();
    }

    public long getDuration() {
        return recorder.getElapsedTime();
    }
}
