package cn.calnovo.karaoke.box.audio.swiss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Mp3EncoderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void encodesStereoPcmIntoAnMp3File() throws Exception {
        Mp3Encoder encoder = new Mp3Encoder(44100, 2, new File(folder.getRoot(), "rec/take").getPath());
        byte[] pcm = new byte[4096];
        for (int sample = 0; sample < 44100; sample += pcm.length / 4) {
            for (int i = 0; i < pcm.length / 2; i++) {
                short value = (short) (8000 * Math.sin((sample + i / 2) * 2 * Math.PI * 440 / 44100));
                pcm[i * 2] = (byte) value;
                pcm[i * 2 + 1] = (byte) (value >> 8);
            }
            encoder.encode(pcm, pcm.length, 2);
        }
        encoder.finish();
        byte[] mp3 = Files.readAllBytes(encoder.getFile().toPath());
        assertEquals("take.mp3", encoder.getFile().getName());
        // MPEG-1 layer III frames at 128 kbps: about 16 kB for one second
        assertEquals(0xFFFB, ((mp3[0] & 0xFF) << 8) | (mp3[1] & 0xFF));
        assertTrue(mp3.length > 15000 && mp3.length < 19000);
    }
}
