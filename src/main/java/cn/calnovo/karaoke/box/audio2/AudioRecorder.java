/*
 * Records microphone PCM into a raw file at recordPath, then mixes it with an accompaniment track
 * into an mp3. startRecording opens an AudioRecord and queues the record loop, which runs until
 * recording is cleared; prepareAudio queues the mix job on the same one-thread executor, so it
 * starts only after that loop ends. The mix job starts playback, extracts the accompaniment to a
 * cached PCM file through FFmpeg unless a long enough copy exists, averages both streams block by
 * block and encodes them. Audio settings come from MiStatController; progress, volume and errors
 * go to the listener.
 */
package cn.calnovo.karaoke.box.audio2;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import cn.calnovo.ffmpeg.audio.ExtractEntity;
import cn.calnovo.ffmpeg.audio.FFmpeg;
import cn.calnovo.karaoke.box.audio.Recorder;
import cn.calnovo.karaoke.box.audio.SourceInfo;
import cn.calnovo.karaoke.box.audio.swiss.Mp3Encoder;
import cn.calnovo.karaoke.box.lifecycle.MiStatController;
import cn.calnovo.karaoke.box.player.core.PlayController;
import cn.calnovo.karaoke.box.utils.ByteConverter;

import com.calnovo.karaoke.recorder.BaseRecorder;

import lib.log.core.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioRecorder implements Recorder {
    private static final long RATE_16BIT = 16;

    private String recordPath;

    /**
     * One worker thread runs both the record loop and the mix job in submission order, so they
     * never overlap.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    private AudioRecord audioRecord;
    private int bufferSize;
    /**
     * Volatile because other threads clear it (getRecordFile, start) while the record loop polls
     * it.
     */
    private volatile boolean recording = false;
    private RecordListener listener;
    private long durationMillis;
    private int volumeLevel;
    private byte readBuffer[];

    private long totalBytes = 0;
    private long reportedBytes = 0;
    /**
     * Fixed at construction from the audio settings of that moment; at 44100 Hz stereo it is 44100
     * * 16 * 2 / 8 = 176400.
     */
    private final long bytesPerSecond = getSampleRate() * RATE_16BIT * getChannelCount() / 8;

    private SourceInfo sourceInfo;

    // 按需抽取伴奏音频，并与录音混合编码为 mp3
    private Runnable prepareRunnable = () -> {
        // Runs off the main thread, so playback control is posted to the main looper.
        Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
        Handler handler = new Handler(Looper.getMainLooper());
        // 开始伴奏播放
        handler.post(() -> PlayController.getInstance().play());
        if (listener!=null) listener.onProgress(0,null);

        // 初始化抽取参数
        ExtractEntity entity = new ExtractEntity();
        entity.sourceUrl = sourceInfo.url;
        entity.sourceAudioIndex = sourceInfo.audioIndex;
        entity.sourceDuration = sourceInfo.duration;
        entity.sourceCutDuration = sourceInfo.cutDuration;
        entity.targetSampleRate = getSampleRate();
        entity.targetChannel = getChannelCount();
        entity.targetFormat = AudioFormat.ENCODING_PCM_16BIT;
        // The cache path is the directory of recordPath, then "track", then the text after the
        // last '_' of recordPath plus audio index and channel count; "/a/rec_42" with index 1 in
        // stereo gives "/a/track/42_1_2".
        entity.targetPath = recordPath.substring(0,recordPath.lastIndexOf("/"));
        entity.targetPath += File.separator + "track" + File.separator;
        entity.targetPath += recordPath.substring(recordPath.lastIndexOf("_")+1);
        entity.targetPath += "_" + entity.sourceAudioIndex + "_" + entity.targetChannel;

        boolean extractAudio = false;
        File targetFile = new File(entity.targetPath);

        // 音频文件已抽取过，判断本次的音频是否完整
        if (targetFile.exists()){
            long cacheSize = targetFile.length();
            // Expected length is the cut duration when positive, else the full duration less 2000
            // ms; a 180000 ms source expects 178 whole seconds, 178 * 44100 * 2 * 2 = 31399200
            // bytes at 44100 Hz stereo.
            int cacheDuration = entity.sourceCutDuration>0?entity.sourceCutDuration:entity.sourceDuration - 2000;
            long cacheFileSize = (cacheDuration/1000)*getSampleRate()*getChannelCount()*2;

            // A cache shorter than that is extracted again; otherwise it is reused as is.
            extractAudio = cacheSize < cacheFileSize;
        }else {
            // Every file already in the track directory is deleted, so only the track about to be
            // extracted remains cached.
            targetFile.getParentFile().mkdirs();
            File[] listFiles = targetFile.getParentFile().listFiles();
            for (File path : listFiles) {
                path.delete();//删除其他已缓存的音频文件
            }
            extractAudio = true;//文件不存在，需要抽取
        }

        // 需要抽取
        if (extractAudio){
            // Extraction is reported as 0 to 90 percent, leaving the rest for mixing.
            int res = new FFmpeg().extractAudioFromTS(entity,(percent -> {
                if (listener!=null){
                    listener.onProgress((int) (percent*0.9),null);
                }
            }));

            // 抽取错误处理
            if (res != 0){
                // A non-zero FFmpeg result goes to onExtractError, playback is reset and the job
                // returns before mixing, skipping the reset at its end.
                if (listener!=null){listener.onExtractError(res);}
                handler.post(() -> PlayController.getInstance().reset());
                return;
            }
        }

        // 音频抽取完成，进行人声拼接
        AudioMixer.ChannelAverager audioMixer = new AudioMixer.ChannelAverager();
        FileInputStream is1 = null,is2 = null;
        Mp3Encoder mp3Encoder = null;
        try {
            is1 = new FileInputStream(recordPath);
            is2 = new FileInputStream(entity.targetPath);

            // 跳过伴奏开头部分
            if (sourceInfo.startOffset > 0){
                long skip = (long) (sourceInfo.startOffset/1000f * getSampleRate() * getChannelCount() * 2);
                // Rounded up to a whole frame so reading stays on sample and channel boundaries;
                // 1500 ms at 44100 Hz stereo skips 264600 bytes.
                int frameBytes = getChannelCount() * 2;
                skip = (skip + frameBytes - 1) / frameBytes * frameBytes;
                is2.skip(skip);
            }

            // available() on the raw file is taken as its total size for the percentages.
            long total = is1.available();
            long finish = 0;
            int step = 1024*256;
            // Slot 0 holds recorded bytes and slot 1 accompaniment bytes; the mixer averages them
            // into slot 0.
            byte[][] mixBytes = new byte[][]{new byte[step],new byte[step]};

            mp3Encoder = new Mp3Encoder(getSampleRate(),getChannelCount(),recordPath);
            int length;
            while ((length = is1.read(mixBytes[0],0,step)) > 0){
                finish += length;
                // A single read may return fewer bytes, so the accompaniment is read until it
                // matches the recorded block or ends.
                int got = 0, n;
                while (got < length && (n = is2.read(mixBytes[1], got, length - got)) > 0) got += n;
                // Bytes past what was read are zeroed, so once the accompaniment ends the voice is
                // averaged with silence.
                Arrays.fill(mixBytes[1], got, step, (byte) 0);
                byte[] mixAudio = audioMixer.mixChannels(mixBytes);

                // Only the first length bytes are encoded; the mixer works on the whole step, but
                // later bytes are stale.
                mp3Encoder.encode(mixAudio,length,getChannelCount());
                if (listener!=null){
                    if (extractAudio){
                        // After a fresh extraction mixing spans 90 to 100: half done gives 50 *
                        // 0.1 + 90 = 95, while a reused cache uses the full 0 to 100.
                        final int currentFinish = (int) ((finish*100 / total)*0.1 + 90);
                        listener.onProgress(currentFinish,null);
                    }else {
                        final int currentFinish = (int) (finish*100 / total);
                        listener.onProgress(currentFinish,null);
                    }
                }
            }
            is1.close();
            is2.close();
            mp3Encoder.finish();
            // Cleared so the finally block does not finish the encoder a second time.
            mp3Encoder = null;
            new File(recordPath).delete();//删除源pcm文件
            // The field now names the mp3, so later getRecordFile calls return this path.
            recordPath += ".mp3";
            if (listener!=null){
                listener.onProgress(100,recordPath);//合成完成
            }
        } catch (Exception e) {
            e.printStackTrace();
            // -2 marks mixing I/O failures, apart from FFmpeg result codes.
            if (listener!=null) listener.onExtractError(-2);//mix io error
        } finally {
            try { if (is1 != null) is1.close(); } catch (Exception ignored) {}
            try { if (is2 != null) is2.close(); } catch (Exception ignored) {}
            try { if (mp3Encoder != null) mp3Encoder.finish(); } catch (Exception ignored) {}
        }

        //通知主线程
        handler.post(() -> PlayController.getInstance().reset());
    };

    // 录音线程：读取 PCM 数据并写入文件
    private Runnable recordRunnable = new Runnable() {
        @Override
        public void run() {
            // Highest audio priority for the capture loop.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            try {
                // startRecording can throw IllegalStateException; then the listener gets
                // onError(-1) and the recorder is released.
                audioRecord.startRecording();
                if (listener != null) {
                    listener.onStart();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(-1);//start fail
                }
                releaseRecorder();
                return;
            }

            RandomAccessFile mFileWriter = null;
            try {
                int readSize;
                mFileWriter = new RandomAccessFile(recordPath, "rw");
                // Ends when recording is cleared by getRecordFile, start or releaseRecorder.
                while (recording) {
                    readSize = audioRecord.read(readBuffer, 0, readBuffer.length);
                    if (readSize > 0) {
                        // Volume and elapsed time are updated before the bytes are written.
                        feedPcm(readBuffer, readSize);
                        reportProgress(readSize);
                        mFileWriter.write(readBuffer, 0, readSize);
                    }
                }
                mFileWriter.close();
                Logger.debug("riri ---------------- record complete...");
            } catch (Exception e) {
                e.printStackTrace();

                if (listener != null) {
                    listener.onError(-2);//prepare io file error
                }

            } finally {
                try { if (mFileWriter != null) mFileWriter.close(); } catch (Exception ignored) {}
                // Always releases, which nulls audioRecord so the next startRecording may create a
                // fresh one.
                releaseRecorder();
            }
        }
    };

    private void reportProgress(long readSize) {
        // Reports only once a full second of bytes has built up since the last report, in whole
        // seconds: at 176400 bytes per second, 400000 bytes give 2000 ms.
        totalBytes += readSize;

        //缓冲一秒写入时间
        if (totalBytes - bytesPerSecond >= reportedBytes){
            durationMillis = (totalBytes / bytesPerSecond)*1000;
            reportedBytes = totalBytes;

            if (listener != null) {
                listener.onProgress(durationMillis);
            }
        }
    }

    private void feedPcm(byte[] buffer, long readSize) {
        short pcm[];
        if (buffer == null) return;
        // 每次读出来当前缓冲区所有的音频数据
        pcm = ByteConverter.getInstance().bytesToShortArray(buffer);
        // 计算分贝值
        int final_size = (int) (pcm.length < readSize/2 ? pcm.length : readSize/2);
        // The sample count is capped at readSize / 2 so bytes beyond this read are not counted.
        computeVolume(pcm, final_size);
    }

    private void computeVolume(short pcm[], int size) {
        double sumVolume = 0;
        double avgVolume;
        // Squares of 16-bit samples fit in an int: 32768 * 32768 = 1073741824.
        for (int i = 0; i < size; i++) { //取sigma
            sumVolume += pcm[i] * pcm[i];
        }

        if (size > 0){
            // Root mean square amplitude: samples 3 and 4 give sqrt(25 / 2), about 3.5, stored as
            // 3.
            avgVolume = Math.sqrt(sumVolume / size); //平均值
            volumeLevel = (int) avgVolume;//平均幅度

            if (listener != null) {
                listener.onVolumeChanged(volumeLevel);
            }
        }
    }

    private boolean initRecorder(){
        // An existing AudioRecord is kept and true is returned without rechecking it.
        if (audioRecord == null) {
            bufferSize = AudioRecord.getMinBufferSize(getSampleRate(), getChannelConfig(), AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(getAudioSource(), getSampleRate(), getChannelConfig(), AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            readBuffer = new byte[bufferSize];
            // On a bad state or size the listener gets onError(-1), and false stops
            // startRecording.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED || bufferSize <= 0) {
                releaseRecorder();
                Logger.error("riri ---------------- AudioRecord init failed !!! ");

                if (listener != null) {
                    listener.onError(-1);//start fail
                }
                return false;
            }
        }
        Logger.debug("riri ---------------- AudioRecord init succeed. getMinBufferSize : " + bufferSize);
        return true;
    }

    private void releaseRecorder(){
        // Resets the take's counters as well as the recorder.
        recording = false;
        durationMillis = 0;
        volumeLevel = 0;
        totalBytes = 0;
        reportedBytes = 0;
        try {
            if (audioRecord != null) {
                // stop() is called only on an initialized recorder, since AudioRecord throws
                // IllegalStateException otherwise.
                if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
                {
                    audioRecord.stop();
                }
                audioRecord.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            audioRecord = null;
        }
    }

    @Override
    public int getLevel(int level) {
        // The argument is ignored; returns the last RMS amplitude.
        return volumeLevel;
    }

    @Override
    public void start(Context context) {
        // Ends any running loop and deletes the file at the previous recordPath.
        recording = false;
        if (!TextUtils.isEmpty(recordPath)){
            File recordFile = new File(recordPath);
            if (recordFile.exists()){
                recordFile.delete();
            }
        }
    }

    @Override
    public void startRecording(final Context context, String outputPath, final BaseRecorder.RecordListener recordListener) {
        this.recordPath = outputPath;
        // The listener must implement this package's RecordListener, or the cast throws
        // ClassCastException.
        this.listener = (RecordListener) recordListener;

        Logger.error("riri ---------------- recorderPath : " + recordPath);

        startRecording();
    }

    /**
     * 伴奏音频预处理
     * @param sourceInfo 伴奏音频信息
     */
    public void prepareAudio(SourceInfo sourceInfo) {
        this.sourceInfo = sourceInfo;
        // Queued behind any running record loop; sourceInfo is read only when the job runs.
        executor.execute(prepareRunnable);//启动音频预处理
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public long getRecordedLength() {
        return durationMillis;
    }

    @Override
    public boolean prepare(Context context) {
        return true;
    }

    public int getAudioSource() {
        return MiStatController.getInstance().getAudioSource();
    }

    public int getChannelConfig() {
        return MiStatController.getInstance().getChannelConfig();
    }

    public int getSampleRate() {
        return MiStatController.getInstance().getSampleRate();
    }

    public int getChannelCount() {
        return MiStatController.getInstance().getChannelCount();
    }

    @Override
    public File getRecordFile(Context context) {
        // Only signals the loop to stop; the file may still be receiving its last block when this
        // returns.
        recording = false;

        return new File(recordPath);
    }

    public void startRecording() {

        if (recording) return;

        // The previous take still holds the recorder until its loop ends.
        if (audioRecord != null) {
            // Reported as a start failure, and nothing is queued.
            if (listener != null) listener.onError(-1);//start fail
            return;
        }

        if (!initRecorder()) return;

        recording = true;
        executor.execute(recordRunnable);//启动录音
    }
}
