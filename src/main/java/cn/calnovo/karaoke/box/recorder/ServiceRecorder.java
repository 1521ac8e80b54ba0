/*
 * Records through a bound RecorderService using Mp3Recorder. startRecording binds, and on
 * connection sets sample rate, channel configuration, bitrate and quality before starting output
 * to outputPath. start and getRecordFile stop the service, unbind and drop both references, so the
 * next startRecording builds a fresh connection. While unbound, isRecording and getRecordedLength
 * return false and 0.
 */
package cn.calnovo.karaoke.box.recorder;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.media.AudioFormat;
import android.os.IBinder;

import cn.calnovo.karaoke.box.audio.Recorder;
import cn.calnovo.karaoke.box.utils.DeviceInfo;

import com.calnovo.karaoke.recorder.BaseRecorder;
import com.calnovo.karaoke.recorder.Mp3Recorder;
import com.calnovo.karaoke.recorder.service.RecorderService;

import java.io.File;

public class ServiceRecorder implements Recorder{

    private RecorderService recorderService;
    private ServiceConnection serviceConnection;
    protected String outputPath;

    /**
     * Maps amplitude piecewise onto a scale: 300 gives 16 + 200 * 16 / 400 = 24, 1000 gives 33 +
     * 500 * 33 / 1000 = 49, 4000 gives 99, and larger inputs go above 99.
     */
    @Override
    public int getLevel(int level) {
        // 分段线性映射音量幅度
        if (level <= 100) {
            return level * 16 / 100;
        }

        if (level <= 500) {
            return 16 + (level - 100) * 16 / 400;
        }

        if (level <= 1500) {
            return 33 + (level - 500) * 33 / 1000;
        }

        return 66 + (level - 1500) * 33 / 2500;
    }

    @Override
    public void start(Context context) {
        if (recorderService != null){
            // cancel() is used here, whereas getRecordFile uses stop(true).
            recorderService.cancel();
            RecorderService.unbind(context,serviceConnection);
            recorderService = null;
            serviceConnection = null;
        }
    }

    @Override
    public void startRecording(final Context context, final String outputPath, final BaseRecorder.RecordListener listener) {
        this.outputPath = outputPath;
        // An existing connection is reused, and its callback keeps the listener from the call that
        // created it.
        if (serviceConnection == null){
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    RecorderService.RecorderBinder binderIntent = (RecorderService.RecorderBinder) service ;

                    //Important！！！service recorder setting，ensure recorder settings means the same
                    recorderService = binderIntent.getService(Mp3Recorder.class);
                    // Applied before start so the service records with this class's settings.
                    recorderService.setSampleRate(getSampleRate());
                    recorderService.setChannelConfig(getChannelConfig());
                    recorderService.setBitrate(getBitrate());
                    recorderService.setQuality(getQuality());
                    // Reads the field at connect time, so the most recent outputPath is used.
                    recorderService.start(Mp3Recorder.class, ServiceRecorder.this.outputPath, listener);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Losing the service stops it and clears the reference, so isRecording then
                    // reports false.
                    if ( recorderService != null ){
                        recorderService.stop(true);
                        recorderService = null;
                    }
                }
            };
        }
        RecorderService.bind(context,serviceConnection);
    }

    @Override
    public boolean isRecording() {
        if (recorderService != null){
            return recorderService.isRecording();
        }
        return false;
    }

    @Override
    public long getRecordedLength() {
        if (recorderService != null){
            return  recorderService.getDuration();
        }
        return 0;
    }

    @Override
    public boolean prepare(Context context) {
        return true;
    }

    public int getChannelConfig() {
        return AudioFormat.CHANNEL_OUT_STEREO;
    }

    @Override
    public File getRecordFile(Context context) {
        if (recorderService != null){
            recorderService.stop(true);
            RecorderService.unbind(context,serviceConnection);
            recorderService = null;
            serviceConnection = null;
        }
        // new File throws NullPointerException when outputPath is null; that is caught and null is
        // returned.
        try{
            return new File(outputPath);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    public int getBitrate() {
        return 128;
    }

    /**
     * 编码音质
     *
     * @return quality of encode
     */
    public int getQuality() {
        return 5;
    }

    /**
     * The audio recording sampling rate expressed in Hz.
     *
     * @return frequency this audio sample
     */
    public int getSampleRate() {
        // 48000 Hz for three named device channels, 44100 Hz otherwise.
        switch (DeviceInfo.getInstance().getChannel()){
            case "online_huiwei_official":
            case "online_tianpu_bdk70":
            case "online_tianpu_mk50":
                return  48000;
            default:
                return 44100;
        }
    }
}
