/*
 * Provides a fill layer for an empty singer search, with optional notice text and a QR code built
 * from the given content. The QR bitmap is kept in a field until recycle, which UniformFillLayer
 * calls when it is detached from the window. It names no focus target, so a layer using it has no
 * default focus view.
 */
package cn.calnovo.karaoke.box.view.filllayer.empty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calnovo.karaoke.box.utils.QrCodeUtils;
import cn.calnovo.karaoke.box.view.filllayer.FillLayerProvider;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.google.zxing.BarcodeFormat;
import com.zhy.autolayout.e.b;

public class EmptySingerSearchLayer implements FillLayerProvider {

    private String noticeText;
    private String qrContent;
    /**
     * Owned by this provider between createView and recycle.
     */
    private Bitmap qrBitmap;

    public EmptySingerSearchLayer(String noticeText, String qrContent) {
        this.noticeText = noticeText;
        this.qrContent = qrContent;
    }

    @Override
    public View getView() {
        // No focus target, so UniformFillLayer sets no focus listener and getDefaultFocusView
        // returns null.
        return null;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View emptyView = LayoutInflater.from(context).inflate(R.layout.filllayer_empty_singer_search, parent, false);
        if (!TextUtils.isEmpty(noticeText)) {
            ((TextView)emptyView.findViewById(R.id.tv_filllayer_notice)).setText(noticeText);
        }
        // An empty qrContent leaves the layout's image view as it is and qrBitmap null.
        if (!TextUtils.isEmpty(qrContent)) {
            ImageView qrView = (ImageView)emptyView.findViewById(R.id.iv_qr);
            // Both dimensions use b.c(340), giving a square image a little larger than the
            // built-in QR layout's b.c(300).
            int sizeQr = b.c(340);
            Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher, null);
            qrBitmap = QrCodeUtils.encodeQrCodeWithLogo(qrContent, BarcodeFormat.QR_CODE, null, sizeQr, sizeQr, null, logoBitmap);
            qrView.setImageBitmap(qrBitmap);
            qrView.setTag(qrContent);
        }
        return emptyView;
    }

    @Override
    public void recycle() {
        // The null check makes repeated calls harmless; the field is cleared so a later recycle
        // does not touch a freed bitmap.
        if (qrBitmap != null) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
    }
}
