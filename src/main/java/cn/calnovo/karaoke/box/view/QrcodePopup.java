/*
 * Shows a QR code in a small popup: showing the window starts a network request, and the string it
 * returns is encoded into a bitmap for the image view. When the response lacks that string,
 * encoding yields no bitmap, or the request fails, the popup dismisses itself. Each dismiss
 * recycles any bitmap being shown and clears the image.
 */
package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.model.net.QrcodeBean;
import cn.calnovo.karaoke.box.utils.QrCodeUtils;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.google.zxing.BarcodeFormat;
import com.zhouyou.http.cache.model.CacheResult;
import com.zhouyou.http.exception.ApiException;
import com.zhy.autolayout.e.b;

public class QrcodePopup extends PopupWindow {
    private ImageView qrImageView;

    public QrcodePopup(Context context) {
        this(LayoutInflater.from(context).inflate(R.layout.dialog_main_qrcode, null));
    }

    private QrcodePopup(View contentView) {
        super(contentView, (int) (240 * b.a()), (int) (260 * b.a()));
        qrImageView = contentView.findViewById(R.id.dialog_qrshared_image);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * 显示二维码
     */
    public void showQrcodeAt(Context context, View parent, int gravity, int x, int y) {
        // An exception from showing or from starting the request is printed and swallowed, so the
        // caller gets no sign that the code did not appear.
        try {
            super.showAtLocation(parent, gravity, x, y);
            requestQrcode(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // The bitmap is recycled first and the drawable cleared after, so the view never keeps a
        // recycled bitmap for a later show; other drawable types are only cleared.
        if (qrImageView.getDrawable() != null && qrImageView.getDrawable() instanceof BitmapDrawable) {
            ((BitmapDrawable) qrImageView.getDrawable()).getBitmap().recycle();
        }

        qrImageView.setImageDrawable(null);
    }

    private void requestQrcode(Context context) {
        BoxApi.getInstance().getMusicQrCode("choosesong", new ErrorEventCallBack<CacheResult<QrcodeBean>>() {
            @Override
            public void onSuccess(CacheResult<QrcodeBean> qrcodeBean) {
                boolean hasData = qrcodeBean != null && qrcodeBean.data != null && !TextUtils.isEmpty(qrcodeBean.data.musicwxCode);
                // showQrcode runs only when the string is present; a false result from it closes
                // the popup just as missing data does.
                if (!hasData || !showQrcode(qrcodeBean.data.musicwxCode)) {
                    QrcodePopup.this.dismiss();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                QrcodePopup.this.dismiss();
            }
        });
    }

    private boolean showQrcode(String qrcodeUrl) {
        Bitmap mBitmap = null;
        if (!TextUtils.isEmpty(qrcodeUrl)) {
            // The side length is the dimension resource in pixels scaled by b.a(), used for both
            // width and height so the code comes out square.
            int size = (int) (qrImageView.getContext().getResources().getDimensionPixelSize(R.dimen.videoplay_qrcode_size) * b.a());
            // 生成二维码
            mBitmap = QrCodeUtils.encodeQrCode(qrcodeUrl, BarcodeFormat.QR_CODE, null, size, size, null);
        }

        if (mBitmap != null) {
            qrImageView.setImageBitmap(mBitmap);
        }
        // True only when encoding produced a bitmap; an empty string or a null result leaves the
        // image view unchanged.
        return mBitmap != null;
    }
}
