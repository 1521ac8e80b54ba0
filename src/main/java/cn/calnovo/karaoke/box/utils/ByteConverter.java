/*
 * Lazily created singleton that packs at most two bytes into a short, in big-endian or
 * little-endian order, with the platform's native order as the default. bytesToShortArray splits a
 * byte array into consecutive pairs and converts each pair that way.
 */
package cn.calnovo.karaoke.box.utils;

import java.nio.ByteOrder;

public class ByteConverter {
    private static ByteConverter instance;

    public static ByteConverter getInstance() {
        if (instance == null) {
            instance = new ByteConverter();
        }
        return instance;
    }

    private ByteConverter() {
    }

    /**
     * 将byte[]数组转化成short
     */
    public short bytesToShort(byte[] encodeData, boolean bigEdian) {
        if (encodeData == null) {
            throw new IllegalArgumentException("byte array is null!");
        }
        // An empty array yields 0, and a single byte yields its unsigned value.
        if (encodeData.length > 2) {
            throw new IllegalArgumentException("byte array size > 2 !");
        }
        short result = 0;
        // Example: bytes {0x12, 0x34} give 0x1234 big-endian and 0x3412 little-endian; masking
        // with 0xff stops a negative byte from sign-extending into the high bits.
        if (bigEdian) {
            for (int i = 0; i < encodeData.length; i++) {
                result = (short) (result << 8);
                result |= (encodeData[i] & 0xff);
            }
        } else {
            for (int i = encodeData.length - 1; i >= 0; i--) {
                result = (short) (result << 8);
                result |= (encodeData[i] & 0xff);
            }
        }
        return result;
    }

    /**
     * 将byte[]数组转化成short
     */
    public short bytesToShort(byte[] encodeData) {
        return bytesToShort(encodeData, isBigEndian());
    }

    public boolean isBigEndian() {
        return ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    }

    public short[] bytesToShortArray(byte[] src) {
        // An odd trailing byte is dropped, because only length / 2 pairs are read.
        short[] shorts = new short[src.length / 2];
        for (int i = 0; i < shorts.length; i++) {
            byte[] buf = new byte[2];
            for (int j = 0; j < 2; j++) {
                buf[j] = src[i * 2 + j];
            }
            shorts[i] = bytesToShort(buf);
        }
        return shorts;
    }
}
