/*
 * Records from the device manager's auto-record stream into an mp3 file. startRecording creates an
 * Mp3Encoder and registers a read callback that, for each chunk, updates an RMS volume, reports
 * progress about once per second of audio and encodes the chunk. When the stream ends, release
 * resets the counters, deletes the file if a stop was requested and finishes the encoder. The
 * stopRequested flag is shared by start, the error path and release, and it decides whether the
 * recording survives.
 */
package cn.calnovo.karaoke.box.audio.swiss;

import android.content.Context;

import cn.calnovo.karaoke.box.audio.Recorder;
import cn.calnovo.karaoke.box.utils.ByteConverter;
import cn.calnovo.karaoke.box.utils.SwissDeviceController;

import com.calnovo.karaoke.recorder.BaseRecorder.RecordListener;
import com.sabinetek.swiss.provide.SWDeviceManager;
import com.sabinetek.swiss.provide.listeren.OnReadListener;

import java.io.File;

public class Mp3Recorder implements Recorder {

    private Mp3Encoder encoder;

    private String filePath;

    private RecordListener listener;

    private int volume;
    private int channels = 2;
    private int sampleRate = 44100;
    private long lastPosition = 0;
    /**
     * 44100 * 2 * 2 = 176400 bytes of stereo 16-bit audio per second, fixed from the field
     * defaults.
     */
    private long bytesPerSecond = sampleRate * channels * 2;
    private boolean recording = false;

    private void onAudioData(byte[] data, long position) {
        if (null == data) return;
        short[] buffer = ByteConverter.getInstance().bytesToShortArray(data);
        int readSize = buffer.length;
        // Caps the sample count at position / 2; with a 4096-byte chunk (2048 shorts) and position
        // 1000, only 500 samples are measured.
        readSize = readSize < (int) (position / 2) ? buffer.length : (int) (position / 2);
        computeVolume(buffer, readSize);
    }

    private long duration; // 持续时间
    private boolean stopRequested = false;

    private void createEncoder() {

        try {
            encoder = new Mp3Encoder(sampleRate, channels, filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void release() {
        duration = 0;
        lastPosition = 0;
        recording = false;
        // When start or the error path set the flag, the file is deleted before the encoder is
        // finished.
        if (stopRequested) {
            encoder.getFile().delete();
        }
        stopRequested = false;
        try {
            encoder.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLevel(int level) {
        return level;
    }

    @Override
    public void start(Context context) {
        // Marks the stop as requested so that release deletes the recording.
        stopRequested = true;
        SWDeviceManager.getInstance().stopAutoRecord();
    }

    @Override
    public void startRecording(Context context, String fileName, RecordListener listener) {
        this.listener = listener;
        this.filePath = fileName;
        // The listener and path are stored even when a recording is already running.
        if (recording) return;
        recording = true;
        stopRequested = false;
        createEncoder();

        if (this.listener != null) this.listener.onStart();

        SWDeviceManager.getInstance().startAutoRecord(new OnReadListener() {
            @Override
            public void onRead(byte[] data, long l, long l1) {
                try {
                    onAudioData(data, l);
                    // Position in bytes over 176400 bytes per second: l = 352800 gives 2.0 s,
                    // reported as 2000 ms.
                    double second = (double) l / (sampleRate * channels * 2);
                    // Progress and volume go out only after more than a second's worth of bytes
                    // has arrived since the last report.
                    if (l - lastPosition > bytesPerSecond) {
                        lastPosition = l;
                        duration = (long) (second * 1000);
                        if (Mp3Recorder.this.listener != null) {
                            Mp3Recorder.this.listener.onProgress(duration);
                            Mp3Recorder.this.listener.onVolumeChanged(getLevel(volume));
                        }
                    }
                    encoder.encode(data, data.length, channels);
                } catch (Exception IOException) {
                    IOException.printStackTrace();
                    // An incomplete output is discarded: the listener is told once, the stream is
                    // ended and the file deleted.
                    if (!stopRequested && Mp3Recorder.this.listener != null) Mp3Recorder.this.listener.onError(-2);
                    stopRequested = true;
                    SWDeviceManager.getInstance().stopAutoRecord();
                }
            }

            @Override
            public void onReadEnd() {
                Mp3Recorder.this.release();
            }
        }, false, false);

    }

    protected void computeVolume(short[] buffer, int readSize) {
        double amplitude = 0;
        for (int i = 0; i < readSize; i++) {
            amplitude += buffer[i] * buffer[i];
        }
        // Root mean square of the samples; when readSize is zero, the previous volume is kept.
        if (readSize > 0) volume = (int) Math.sqrt(amplitude / readSize);
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public long getRecordedLength() {
        return duration;
    }

    @Override
    public boolean prepare(Context context) {
        return SwissDeviceController.getInstance().isConnected2();
    }

    @Override
    public File getRecordFile(Context context) {
        File file = new File(encoder.getFile().getAbsolutePath());
        // Stops device recording without setting stopRequested, so a following release keeps the
        // file.
        SWDeviceManager.getInstance().stopAutoRecord();
        return file;
    }

}
