/*
 * Runs a dongle recording from start to upload. ShadowAudioRecord feeds a 440 Hz tone, and
 * DeviceConnectionManager records for about 1.5 s into a PCM file. startMix then extracts the
 * accompaniment track of a song file served by a local PortalServer and mixes it with the
 * recording into an mp3. The test checks the mp3 header and measures the two song tones in the
 * extracted track and in the mp3, then uploads the mp3 through RecordUploader to an OssServer. A
 * second recording, mixed against a song file the portal lacks, must end in onExtractError. The
 * latches and mixedPath carry the results from the RecordListener callbacks to the test thread.
 */
package cn.calnovo.karaoke.box.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioFormat;
import android.os.Looper;

import cn.calnovo.ffmpeg.audio.ExtractEntity;
import cn.calnovo.ffmpeg.audio.FFmpeg;
import cn.calnovo.karaoke.box.api.ServerUrls;
import cn.calnovo.karaoke.box.app.App;
import cn.calnovo.karaoke.box.audio2.RecordListener;
import cn.calnovo.karaoke.box.player.advise.PlayerStatus;
import cn.calnovo.karaoke.box.player.core.PlayController;
import cn.calnovo.karaoke.box.utils.DeviceInfo;

import com.alibaba.sdk.android.oss.ClientConfiguration;

import io.reactivex.observers.DisposableObserver;

import lib.cloud.core.oss.OssClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import standin.oss.OssServer;
import standin.portal.PortalServer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class DeviceConnectionManagerTest {
    /**
     * The OSS server keeps uploaded objects in a temporary folder; the portal is given the OSS url
     * for both of its url arguments.
     */
    private static OssServer oss;
    private static PortalServer portal;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /** The tones of the original and the accompaniment track of the portal's song file. */
    private static final double ORIGINAL_HZ = 440, ACCOMPANIMENT_HZ = 330;
    /**
     * The listener releases each latch once: mixed when onProgress carries an output path,
     * extractError on onExtractError.
     */
    private final CountDownLatch mixed = new CountDownLatch(1), extractError = new CountDownLatch(1);
    /**
     * Written on the listener's thread and read only after mixed.await returns, which makes the
     * write visible to the test thread.
     */
    private String mixedPath;

    @BeforeClass
    public static void startServers() throws Exception {
        oss = new OssServer(0, Files.createTempDirectory("oss").toFile());
        portal = new PortalServer(0, oss.url(), oss.url());
        // Port 0 lets each server pick a free port.
        ServerUrls.portalUrl = portal.url() + "/ott/";
    }

    @AfterClass
    public static void stopServers() {
        portal.stop();
        oss.stop();
    }

    @Test
    public void aDongleRecordingIsMixedIntoAnMp3AndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfo.getInstance().collectDeviceInfo(app);
        // the dongle's microphone: a 440 Hz tone at about the pace of a real one
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // Fills the buffer with little-endian 16-bit samples, low byte first. i is the
                // byte index, so the phase advances 2π·440/48000 per sample, which gives 440 Hz at
                // 48 kHz with amplitude 8000. The phase restarts at zero on every read, and an odd
                // size leaves the last byte unwritten.
                for (int i = 0; i + 1 < size; i += 2) {
                    short value = (short) (8000 * Math.sin(i * Math.PI * 440 / 48000));
                    buffer[offset + i] = (byte) value;
                    buffer[offset + i + 1] = (byte) (value >> 8);
                }
                try {
                    // The 20 ms pause per read paces the source.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        DeviceConnectionManager manager = DeviceConnectionManager.getInstance();
        manager.useDongle();
        // The name ends in the song's serial 10001; the extracted track is later looked for under
        // track/10001_1_2 in the same folder.
        File path = new File(folder.getRoot(), "Recorder/1700000000000_10001");
        path.getParentFile().mkdirs();
        manager.startRecording(app, path.getPath(), listener());
        // About 1.5 s of recording, matching the endTime of 1500 given to the mix.
        Thread.sleep(1500);
        File pcm = manager.getRecordFile(app);
        // the song 10001 as the portal serves it, its accompaniment track as RecorderDialogManager takes it
        RecordInfo info = new RecordInfo();
        info.filePath = portal.url() + "/media/song.ts";
        info.audioConfig = new PlayerStatus();
        info.trackIndex = PlayController.getInstance().getAccompanyTrack().getTrackIndex();
        info.endTime = 1500;
        manager.startMix(info);
        assertTrue(mixed.await(10, TimeUnit.SECONDS));
        // The mp3 must sit at the PCM file's path with .mp3 appended, and the PCM file itself must
        // be gone.
        assertEquals(pcm.getPath() + ".mp3", mixedPath);
        assertFalse(pcm.exists());
        byte[] mp3 = Files.readAllBytes(new File(mixedPath).toPath());
        // 0xFF 0xFB is an MPEG audio frame header: the sync bits, MPEG-1, Layer III, no CRC. So
        // the file must begin directly with an mp3 frame.
        assertEquals(0xFFFB, ((mp3[0] & 0xFF) << 8) | (mp3[1] & 0xFF));
        // the extracted accompaniment has the track's tone, not the original's;
        // the mp3 begins with it mixed into the recording
        short[] track = samples(new File(path.getParentFile(), "track/10001_1_2").getPath());
        // An amplitude over 1000 means the 330 Hz tone is clearly present.
        assertTrue(amplitude(track, ACCOMPANIMENT_HZ) > 1000);
        // The 440 Hz tone must stay under a tenth of that.
        assertTrue(amplitude(track, ORIGINAL_HZ) < amplitude(track, ACCOMPANIMENT_HZ) / 10);
        // The mp3's samples are cut to the track's length so that only the overlapping part is
        // measured; there the accompaniment tone must keep over a quarter of its amplitude in the
        // track.
        assertTrue(amplitude(Arrays.copyOf(samples(mixedPath), track.length), ACCOMPANIMENT_HZ) > amplitude(track, ACCOMPANIMENT_HZ) / 4);

        // the token that MainService gets from the portal's ossToken/accessToken
        OssClient.getInstance().init("id", "secret", "token", oss.url(), "2099-01-01T00:00:00Z", "karaoke-records", new ClientConfiguration());
        List<String> answers = new ArrayList<>();
        RecordUploader.getInstance().uploadRecord(app, new File(mixedPath), new DisposableObserver<String>() {
            public void onNext(String answer) {
                answers.add(answer);
            }

            public void onError(Throwable e) {
                answers.add(e.toString());
            }

            public void onComplete() {
            }
        });
        // Waits up to 100 × 50 ms, idling the main looper so the observer's callbacks can run.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File[] stored = new File(oss.folder, "karaoke-records").listFiles();
        // The first stored object must match the mp3 byte for byte.
        assertArrayEquals(mp3, Files.readAllBytes(stored[0].toPath()));
        // An error answer is the throwable's toString, which names its class; the answer itself
        // becomes the failure message.
        assertFalse(answers.get(0), answers.get(0).contains("Exception"));

        // a song file the portal doesn't hold is an extraction error
        info.filePath = portal.url() + "/media/none.ts";
        manager.startRecording(app, new File(path.getParentFile(), "1700000000001_10002").getPath(), listener());
        // A short recording is enough, since only the extraction step is tested here.
        Thread.sleep(300);
        manager.getRecordFile(app);
        manager.startMix(info);
        assertTrue(extractError.await(10, TimeUnit.SECONDS));
        manager.releaseDongle();
    }

    /** 16-bit PCM; an mp3 is first decoded by the app's FFmpeg into 48 kHz stereo PCM. */
    private static short[] samples(String path) throws Exception {
        // An mp3 is decoded into a .pcm file beside it, and the extraction must return 0.
        if (path.endsWith(".mp3")) {
            ExtractEntity entity = new ExtractEntity();
            entity.sourceUrl = path;
            // path itself is reassigned, so the read below loads the decoded file.
            entity.targetPath = path += ".pcm";
            entity.targetSampleRate = 48000;
            entity.targetChannel = 2;
            entity.targetFormat = AudioFormat.ENCODING_PCM_16BIT;
            assertEquals(0, new FFmpeg().extractAudioFromTS(entity, null));
        }
        ShortBuffer buffer = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        short[] samples = new short[buffer.remaining()];
        buffer.get(samples);
        return samples;
    }

    /** The amplitude of a tone of the frequency hz in the left channel of 48 kHz stereo samples. */
    private static double amplitude(short[] samples, double hz) {
        // A single-bin discrete Fourier transform over the even-indexed (left) samples. For a tone
        // A·sin over N frames, the summed magnitude is about A·N/2. samples.length is 2N, so
        // 4·(A·N/2)/(2N) = A; for example, an 8000-amplitude tone gives about 8000.
        double re = 0, im = 0;
        for (int i = 0; i < samples.length / 2; i++) {
            re += samples[2 * i] * Math.cos(2 * Math.PI * hz * i / 48000);
            im += samples[2 * i] * Math.sin(2 * Math.PI * hz * i / 48000);
        }
        return 4 * Math.hypot(re, im) / samples.length;
    }

    private RecordListener listener() {
        return new RecordListener() {
            @Override
            public void onProgress(int percent, String outputPath) {
                // Only progress reports that carry a path release the mixed latch.
                if (outputPath != null) {
                    mixedPath = outputPath;
                    mixed.countDown();
                }
            }

            @Override
            public void onExtractError(int error) {
                extractError.countDown();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError(int errorCode) {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onProgress(long duration) {
            }

            @Override
            public void onVolumeChanged(int volume) {
            }
        };
    }
}
