/*
 * Draws barcodes, typically QR codes, as bitmaps using ZXing. Both encode methods fill in encoding
 * hints, have MultiFormatWriter produce a BitMatrix and pass it to toBitmap, which paints black
 * and white pixels and trims surplus white border. encodeQrCodeWithLogo also shrinks the logo,
 * raises error correction to level H and draws the logo at the centre. Any exception is logged and
 * turns into a null result.
 */
package cn.calnovo.karaoke.box.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class QrCodeUtils {
    private static String TAG = "s";

    /**
     * 将矩阵转换为bitmap
     *
     * @param matrix
     * @return
     */
    private static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        boolean hasFindTopLeftPoint = false;
        int topLeftPointX = 0;
        int topLeftPointY = 0;
        int[] pixels = new int[width * height];
        // Scanning row by row from the top, the first dark module found is the top-left corner of
        // the code, and its offset from the edges gives the border width.
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                if (!hasFindTopLeftPoint && matrix.get(x, y)) {
                    topLeftPointX = x;
                    topLeftPointY = y;
                    hasFindTopLeftPoint = true;
                }
            }

        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        //左上角黑点离左边不超过10像素时不裁剪白边
        if (topLeftPointX <= 10) {
            return bitmap;
        }
        // The border is trimmed to 10 pixels, assuming equal borders all round. Example: a 300x300
        // matrix whose first dark point is (40, 40) starts at (30, 30) and is cropped to 240x240.
        // A matrix with no dark points leaves x at 0 and is returned whole earlier.
        int bitmapStartX = topLeftPointX - 10;
        int bitmapStartY = topLeftPointY - 10;
        // A first dark point far from the left but within 10 pixels of the top, such as (40, 5),
        // also keeps the uncropped bitmap.
        if (bitmapStartX < 0 || bitmapStartY < 0) {
            return bitmap;
        }
        Bitmap bitmap1 = Bitmap.createBitmap(bitmap, bitmapStartX, bitmapStartY, width - 2 * bitmapStartX, height - 2 * bitmapStartY);
        // The full-size bitmap is no longer needed after the cropped region is copied, so it is
        // recycled to free its memory.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return bitmap1;
    }

    /**
     * 生成二维码
     *
     * @param contents
     * @param type
     * @param characterSet
     * @param width
     * @param height
     * @param hints
     * @return
     */
    public static Bitmap encodeQrCode(String contents, BarcodeFormat type, String characterSet, int width, int height, Map<EncodeHintType, Object> hints) {
        Bitmap bitmap = null;
        try {
            // A CHARACTER_SET already in hints wins over the characterSet argument; otherwise a
            // null or blank argument falls back to UTF-8. When a map is passed, the hint is
            // written into the caller's map.
            if (hints == null) {
                hints = new EnumMap<>(EncodeHintType.class);
            }
            // 编码字符设置
            if (!hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                if (characterSet != null && !"".equals(characterSet.trim())) {
                    // 保持原有的编码
                    hints.put(EncodeHintType.CHARACTER_SET, characterSet);
                } else {
                    // 自定义编码
                    hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                }
            }
            BitMatrix bitMatrix = new MultiFormatWriter().encode(contents, type, width, height, hints);
            bitmap = toBitmap(bitMatrix);
        } catch (Exception e) {
            Log.e(TAG, "encode() Exception e = " + e.toString());
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap encodeQrCodeWithLogo(String contents, BarcodeFormat type, String characterSet, int width, int height, Map<EncodeHintType, Object> hints, Bitmap logo) {
        Bitmap bitmap = null;
        try {
            if (hints == null) {
                hints = new EnumMap<>(EncodeHintType.class);
            }
            // logo处理
            if (logo != null) {
                int logoWidth = logo.getWidth();
                int logoHeight = logo.getHeight();
                // Each side is scaled separately to at most a quarter of the code size. Example:
                // width 400 allows 100 pixels, so a 200-pixel-wide logo gets scale 0.5 and an
                // 80-pixel one keeps scale 1.
                float widthScale = logoWidth > width / 4.0F ? (width / 4.0F) / (float) logoWidth : 1;
                float heightScale = logoHeight > height / 4.0F ? (height / 4.0F) / (float) logoHeight : 1;
                logo = BitmapUtils.scaleBitmap(logo, widthScale, heightScale);
                // Level H lets the code still decode although the logo covers its centre.
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            }
            // 编码字符设置
            if (!hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                if (characterSet != null && !"".equals(characterSet.trim())) {
                    // 保持原有的编码
                    hints.put(EncodeHintType.CHARACTER_SET, characterSet);
                } else {
                    // 自定义编码
                    hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                }
            }
            // Overrides any MARGIN from the caller, giving a quiet zone of one module.
            hints.put(EncodeHintType.MARGIN, "1");
            BitMatrix bitMatrix = new MultiFormatWriter().encode(contents, type, width, height, hints);
            bitmap = toBitmap(bitMatrix);
            // 插入logo
            if (logo != null) {
                logo = BitmapUtils.createRoundedBitmap(logo, com.zhy.autolayout.e.b.c(12), com.zhy.autolayout.e.b.c(4), -1);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                // Integer division centres the logo; for example, a 60-pixel logo on a 240-pixel
                // code is drawn at 90.
                canvas.drawBitmap(logo,
                        (bitmap.getWidth() - logo.getWidth()) / 2,
                        (bitmap.getHeight() - logo.getHeight()) / 2,
                        paint);
                logo.recycle();
            }
        } catch (Exception e) {
            Log.e(TAG, "encode() Exception e = " + e.toString());
            e.printStackTrace();
            // On failure a partly built code bitmap is recycled and null is returned.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            if (logo != null && !logo.isRecycled()) {
                logo.recycle();
            }
        }
        return bitmap;
    }
}
