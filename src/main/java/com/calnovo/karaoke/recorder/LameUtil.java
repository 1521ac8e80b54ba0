package com.calnovo.karaoke.recorder;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

/**
 * MP3 encoder of the recorders (LAME's init/encode/flush/close), done by the Java LAME port
 * jump3r. One encoder at a time, as with the native library: init starts it, close ends it.
 */
public class LameUtil {
    private static LameEncoder encoder;
    private static int channels;

    /**
     * @param quality 0 = best ... 9 = worst
     */
    public static void init(int inSampleRate, int inChannel, int outSampleRate, int outBitrate, int quality) {
        AudioFormat source = new AudioFormat(inSampleRate, 16, inChannel, true, false);
        encoder = new LameEncoder(source, outBitrate, LameEncoder.CHANNEL_MODE_AUTO, quality, false);
        encoder.setFormat(source, new AudioFormat(outSampleRate, 16, inChannel, true, false));
        channels = inChannel;
    }

    /**
     * Encodes samples per channel (the right channel is used in stereo only) into mp3buf.
     *
     * @return the number of bytes written to mp3buf
     */
    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        byte[] pcm = new byte[samples * channels * 2];
        for (int i = 0, at = 0; i < samples; i++) {
            for (int channel = 0; channel < channels; channel++) {
                short sample = channel == 0 ? bufferLeft[i] : bufferRight[i];
                pcm[at++] = (byte) sample;
                pcm[at++] = (byte) (sample >> 8);
            }
        }
        return encoder.encodeBuffer(pcm, 0, pcm.length, mp3buf);
    }

    /**
     * Writes the last frames into mp3buf.
     *
     * @return the number of bytes written to mp3buf
     */
    public static int flush(byte[] mp3buf) {
        return encoder.encodeFinish(mp3buf);
    }

    public static void close() {
        encoder.close();
    }
}
