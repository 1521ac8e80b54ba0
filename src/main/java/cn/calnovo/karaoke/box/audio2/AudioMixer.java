/*
 * Averages two or more equally long buffers of 16-bit little-endian PCM sample by sample into one,
 * writing the result back into the first buffer. Null or empty input and buffers of differing
 * length give null; a single buffer comes back untouched.
 */
package cn.calnovo.karaoke.box.audio2;

import android.util.Log;

/**
 * 音频混流器
 */
public abstract class AudioMixer {

    /**
     * 将多个声道的音频流平均以合成一路。
     *
     */
    public static class ChannelAverager extends AudioMixer {

        public byte[] mixChannels(byte[][] input) {
            if (input == null || input.length == 0) {
                return null;
            }

            // The result overwrites input[0] in place, so the caller's first buffer is changed and
            // then returned.
            final byte[] out = input[0];

            if (input.length == 1) {
                return out;
            }

            for (int i = 0; i < input.length; i++) {
                if (input[i].length != out.length) {
                    Log.e("app", "column of the road of audio + " + i + " is diffrent.");
                    return null;
                }
            }

            final int numChannels = input.length;
            // An odd trailing byte is left unmixed.
            final int shortsPerChannel = out.length / 2;

            // 创建缓存
            short[][] tempChannel = new short[numChannels][shortsPerChannel];
            for (int j = 0; j < numChannels; j++) {
                for (int i = 0; i < shortsPerChannel; i++) {
                    //we must set value by bytes to short, so the number will be rightly judged in negative or positive.
                    tempChannel[j][i] = (short) (((input[j][i * 2] & 0xFF) | ((input[j][i * 2 + 0x01] & 0xFF) << 8)));
                }
            }


            // 创建混合结果数组
            short[] mixTemp = new short[shortsPerChannel];
            // 遍历所有通道
            for (int i = 0; i < shortsPerChannel; i++) {
                int sum = 0;
                for (int j = 0; j < numChannels; j++) {
                    sum += tempChannel[j][i];
                }
                // Integer division truncates toward zero: samples 3 and -4 sum to -1, and -1 / 2
                // gives 0.
                mixTemp[i] = (short) (sum / numChannels);
            }
            // 将合并的通道输出到单个缓冲区
            for (int i = 0; i < shortsPerChannel; i++) {
                out[i * 2] = (byte) (mixTemp[i] & 0xFF);
                out[i * 2 + 0x01] = (byte) ((mixTemp[i] & 0xFF00) >> 8);
            }
            return out;
        }
    }
}
