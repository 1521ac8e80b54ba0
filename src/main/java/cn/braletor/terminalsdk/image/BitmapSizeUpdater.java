/*
 * Shows a bitmap in an ImageView when run, typically posted to the UI thread. If the loader's
 * originalProportion flag is set, it first resizes the view's layout params so the bitmap keeps
 * its aspect ratio. In that case the bitmap's longer side is stretched to the view's matching
 * dimension. Any Throwable is swallowed, so a failure leaves the view unchanged.
 */
package cn.braletor.terminalsdk.image;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

final class BitmapSizeUpdater implements Runnable {

    final ImageLoader imageLoader;
    final Bitmap bitmap;
    final ImageView imageView;

    BitmapSizeUpdater(ImageLoader imageLoader, Bitmap bitmap, ImageView imageView) {
        this.imageLoader = imageLoader;
        this.bitmap = bitmap;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        try {
            if (imageLoader.originalProportion) {
                int bmWidth = bitmap.getWidth();
                int bmHeight = bitmap.getHeight();
                float scale = 0.0f;
                int screenWidth = imageView.getWidth();
                int screenHeight = imageView.getHeight();
                // Example: a 400x200 bitmap in an 800x600 view takes this branch, so scale is
                // 800/400 = 2 and the view becomes 800x400; square bitmaps use the height branch,
                // and the 0.1 factors cancel.
                if (bmWidth > bmHeight) {
                    scale = (float) (screenWidth * 0.1) / (float) (bmWidth * 0.1);
                } else {
                    scale = (float) (screenHeight * 0.1) / (float) (bmHeight * 0.1);
                }
                try {
                    Log.d("ImageLoader", scale + "----------|width/height|----------");
                    // The params object is edited in place and then passed back through
                    // setLayoutParams so the view lays itself out again.
                    ViewGroup.LayoutParams properties2 = imageView.getLayoutParams();
                    properties2.width = (int) (bmWidth * scale);
                    properties2.height = (int) (bmHeight * scale);
                    imageView.setLayoutParams(properties2);
                    imageView.setImageBitmap(bitmap);
                } catch (Throwable e) {
                }
            } else {
                imageView.setImageBitmap(bitmap);
            }
        } catch (Throwable e) {
        }
    }
}
