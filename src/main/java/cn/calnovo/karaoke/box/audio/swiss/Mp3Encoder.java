/*
 * Turns 16-bit little-endian PCM buffers into mp3 frames through LameUtil and appends them to a
 * new file named by the given path plus ".mp3". The constructor prepares and opens the file and
 * then initialises the encoder. encode runs once per buffer, and finish flushes the encoder's
 * remaining bytes and closes the file. The output field is the shared handle: once it is null,
 * because opening failed or finish ran, encode throws IOException.
 */
package cn.calnovo.karaoke.box.audio.swiss;

import com.calnovo.karaoke.recorder.LameUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Encodes PCM data into an mp3 file
 */

public class Mp3Encoder {

    /**
     * Size of the last mp3 buffer made by encode, reused by finish for the flush buffer; it stays
     * zero if encode never ran.
     */
    private int bufferSize = 0;
    private File file;
    private RandomAccessFile output;

    public Mp3Encoder(int sampleRate, int channels, String path) {
        file = prepareFile(new File(path + ".mp3"));
        try {
            output = new RandomAccessFile(file, "rw");
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here leaves output null and skips LameUtil.init, so every later encode
            // call throws.
            return;
        }
        LameUtil.init(sampleRate, channels, sampleRate, 128/*kbps*/, 5/*0=best,5=ok,9=worst*/);
    }

    /**
     * Creates the grandparent and parent directories as needed, and replaces any existing file
     * with an empty one.
     */
    private File prepareFile(File file) {
        if (!file.getParentFile().getParentFile().exists()) {
            file.getParentFile().getParentFile().mkdirs();
        }
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public void finish() {
        try {
            final byte[] buffer = new byte[bufferSize];
            int outByte = LameUtil.flush(buffer);

            if (outByte > 0) {
                output.write(buffer, 0, outByte);
            }
            LameUtil.close();
            if (output != null) {
                output.close();
                output = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void encode(byte[] data, int readSize, int mChannals) throws IOException {
        if (null != data && readSize > 1) {
            if (output == null) {
                throw new IOException("Output file is not open: " + file);
            }
            short[] pcmBufferR;
            // Two bytes per sample: 4096 bytes give 2048 shorts, which for stereo is 1024 frames
            // per channel; an odd trailing byte is ignored.
            int samples = readSize / 2;
            short[] pcmBufferL = new short[samples];
            ByteBuffer.wrap(data, 0, readSize).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcmBufferL);
            if (mChannals == 2) {
                // split interleaved stereo samples into left and right channels
                samples /= 2;
                short[] left = new short[samples];
                pcmBufferR = new short[samples];
                for (int index = 0; index < samples; index++) {
                    left[index] = pcmBufferL[2 * index];
                    pcmBufferR[index] = pcmBufferL[2 * index + 1];
                }
                pcmBufferL = left;
            } else {
                pcmBufferR = pcmBufferL;
            }

            // For 1024 frames this is 1280 + 7200 = 8480 bytes.
            int size = (int) (samples * 1.25 + 7200);
            final byte[] mp3Buffer = new byte[size];
            bufferSize = size;
            int outByte = LameUtil.encode(pcmBufferL, pcmBufferR, samples, mp3Buffer);
            if (outByte > 0) output.write(mp3Buffer, 0, outByte);
        }
    }

    public File getFile() {
        return file;
    }

}
