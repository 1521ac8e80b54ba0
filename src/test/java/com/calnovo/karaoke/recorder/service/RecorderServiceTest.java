/*
 * Records a synthetic tone from Robolectric's AudioRecord through RecorderService's Mp3Recorder.
 * It checks that the service reports recording and a duration of at least 1 s, that stopping calls
 * onStop, that the file starts with the bytes 0xFFFB, and that the recorder leaves the file free.
 */
package com.calnovo.karaoke.recorder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.calnovo.karaoke.recorder.BaseRecorder;
import com.calnovo.karaoke.recorder.Mp3Recorder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecorderServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theMicrophoneIsRecordedIntoAnMp3() throws Exception {
        // the microphone: a 440 Hz tone at about the pace of a real one
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // Sample i is 8000·sin(2π·440·i/44100), a 440 Hz wave at 44.1 kHz with peak 8000
                // of 32767; for example, i = 25 gives sin(1.567) ≈ 1.0, so about 8000. The phase
                // restarts at every read.
                for (int i = 0; i < size; i++) buffer[offset + i] = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 44100));
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Keeps the thread's interrupt status for whatever checks it after the read.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // onStop counts this down; the test waits on it up to 5 s after stop(true).
        CountDownLatch stopped = new CountDownLatch(1);
        BaseRecorder.RecordListener listener = new BaseRecorder.RecordListener() {
            public void onStart() {
            }

            public void onError(int errorCode) {
            }

            public void onStop() {
                stopped.countDown();
            }

            public void onProgress(long duration) {
            }

            public void onVolumeChanged(int volume) {
            }
        };
        RecorderService service = ((RecorderService.RecorderBinder) Robolectric.setupService(RecorderService.class)
                .onBind(new Intent())).getService(Mp3Recorder.class);
        // Matches the 44100 Hz that the fake source's tone is computed for.
        service.setSampleRate(44100);
        File file = new File(folder.getRoot(), "1700000000000_10001");
        service.start(Mp3Recorder.class, file.getPath(), listener);
        // About 75 reads of 20 ms each; by then the duration must be at least 1000 ms.
        Thread.sleep(1500);
        assertTrue(service.isRecording());
        assertTrue(service.getDuration() >= 1000);
        service.stop(true);
        assertTrue(stopped.await(5, TimeUnit.SECONDS));
        byte[] mp3 = Files.readAllBytes(file.toPath());
        // Joins the first two bytes into one big-endian unsigned 16-bit value; & 0xFF keeps a
        // negative byte's sign from spreading.
        assertEquals(0xFFFB, ((mp3[0] & 0xFF) << 8) | (mp3[1] & 0xFF));
        assertTrue(BaseRecorder.getInstance(Mp3Recorder.class).isFileFree());
    }
}
