/*
 * Shows content as a QR code in a dialog: createView inflates either the layout in layoutId or a
 * default one, encodes the string into a square bitmap through QrCodeUtils and hands it to Glide,
 * and onDetach clears that Glide request.
 */
package cn.calnovo.karaoke.box.dialog.effect;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calnovo.karaoke.box.utils.QrCodeUtils;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.zxing.BarcodeFormat;
import com.calnovo.ui.dialog.DialogContent;
import com.zhy.autolayout.e.b;

public class QrCodeDialog extends DialogContent<Object> {


    private String content;
    private int qrSize;
    private int layoutId;
    ImageView imageView;


    public QrCodeDialog(String content) {
        this.content = content;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        LayoutInflater inflater;
        int resourceId;
        // A layoutId of zero or less selects the default QR layout.
        if (layoutId <=0) {
             inflater= LayoutInflater.from(context);
             resourceId=R.layout.dialog_contenter_qrcode;
        } else {
             inflater= LayoutInflater.from(context);
             resourceId=layoutId;
        }
        View view = inflater.inflate(resourceId, parent, false);
        // With an empty or null content string no bitmap is made and imageView stays unassigned.
        if (!TextUtils.isEmpty(content)) {
            // A qrSize of zero or less is derived from the qrcodesize dimension multiplied by
            // b.a() and then kept for later calls.
            if (qrSize <=0) {
                qrSize = (int) (context.getResources().getDimensionPixelSize(R.dimen.fragment_myrecorder_qrcodesize) * b.a());
            }
            Bitmap bitmap=QrCodeUtils.encodeQrCode(content, BarcodeFormat.QR_CODE, null, qrSize, qrSize, null);
            imageView = view.findViewById(R.id.dialog_qrshared_image);
            // override(qrSize) keeps Glide at the same pixel size as the encoded bitmap.
            Glide.with(context).load(bitmap).apply(new RequestOptions().override(qrSize)).into(imageView);
        }
        return view;
    }

    @Override
    public void onDetach() {
        try {
            Glide.with(imageView).clear(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

}
