package cn.braletor.terminalsdk.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import cn.braletor.terminalsdk.base.lib.ThreadExecutor;
import cn.braletor.terminalsdk.base.utils.Lg;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from its address on a background thread and puts it into an ImageView, resizing
 * the view to the image's proportion when originalProportion is set.
 */
public class ImageLoader {
    final boolean originalProportion;

    public ImageLoader(boolean originalProportion) {
        this.originalProportion = originalProportion;
    }

    public void displayImage(final String url, final ImageView imageView) {
        ThreadExecutor.getInstance().excute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new FullSkipInputStream(new URL(url).openStream())) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) imageView.post(new BitmapSizeUpdater(ImageLoader.this, bitmap, imageView));
                } catch (Exception e) {
                    Lg.e("ImageLoader", url + ": " + e);
                }
            }
        });
    }
}
