/*
 * Checks AudioMixer.ChannelAverager.mixChannels on little-endian 16-bit PCM: channels of equal
 * length are averaged sample by sample as signed values, and channels of different lengths give
 * null.
 */
package cn.calnovo.karaoke.box.audio2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioMixerTest {

    /**
     * Encodes the samples low byte first, in the byte layout the mixer reads.
     */
    private static byte[] pcm(short... samples) {
        byte[] out = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            out[i * 2] = (byte) samples[i];
            out[i * 2 + 1] = (byte) (samples[i] >> 8);
        }
        return out;
    }

    @Test
    public void averagesSignedSamplesOfEachChannel() {
        byte[] mixed = new AudioMixer.ChannelAverager().mixChannels(new byte[][]{
                pcm((short) 30000, (short) -1000), pcm((short) 20001, (short) -3000)});
        // (30000 + 20001) / 2 = 25000.5 becomes 25000, and the sum 50001 would not fit in a short.
        // (-1000 + -3000) / 2 = -2000 shows that signs are kept.
        assertArrayEquals(pcm((short) 25000, (short) -2000), mixed);
    }

    @Test
    public void refusesChannelsOfUnequalLength() {
        assertNull(new AudioMixer.ChannelAverager().mixChannels(new byte[][]{pcm((short) 1), pcm((short) 1, (short) 2)}));
    }
}
