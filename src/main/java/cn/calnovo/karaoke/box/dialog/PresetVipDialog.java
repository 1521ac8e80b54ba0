/*
 * Shows a single image loaded from a URL in a dialog whose window size comes from the constructor.
 * The constructor fixes url, width and height. onViewCreated starts the Glide load into the image
 * view, and onStart sizes the window by passing width and height through b.c. initView and release
 * do nothing.
 */
package cn.calnovo.karaoke.box.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calnovo.karaoke.box.xiaomi.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calnovo.ui.dialog.base.BaseDialogFragment;
import com.calnovo.ui.dialog.constant.DialogConfig;
import com.calnovo.ui.dialog.constant.DialogPriority;

import com.zhy.autolayout.e.b;

public class PresetVipDialog extends BaseDialogFragment {

    /**
     * Default size, kept when the constructor receives zero or a negative value.
     */
    int width = 500;
    int height = 360;

    private String url;

    private ImageView imageView;

    /**
     * Only positive sizes replace the defaults: (url, 0, 400) gives 500 by 400.
     */
    public PresetVipDialog(String url,int width,int height) {
        super();
        if(width > 0){
            this.width = width;
        }
        if(height > 0){
            this.height = height;
        }
        this.url = url;
    }

    @NonNull
    @Override
    public DialogConfig getDialogConfig() {
        return new DialogConfig(DialogPriority.FORBIDDEN);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_preset_vip;
    }

    @Override
    public int getStyleRes() {
        return R.style.Campaign;
    }

    @Override
    public void initView() throws Exception {

    }

    @Override
    public void release() {

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Sized here because the dialog window exists by onStart; both values are
                // converted by b.c before use.
                window.setLayout(b.c(width), b.c(height));
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.dialog_preset_vip_image);
        // A failed load shows the placeholder drawable, and disk caching ALL keeps both the source
        // and the transformed image. Glide.with(this) ties the request to this fragment's
        // lifecycle.
        RequestOptions options = new RequestOptions()
                .error(R.drawable.placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this)
                .load(url)
                .apply(options)
                .into(imageView);
    }
}
