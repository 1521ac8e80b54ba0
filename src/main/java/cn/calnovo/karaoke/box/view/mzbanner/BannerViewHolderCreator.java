package cn.calnovo.karaoke.box.view.mzbanner;

import android.content.Context;
import android.view.View;

/**
 * Builds and fills the view of one banner page.
 */
public interface BannerViewHolderCreator<T> {
    View createView(Context context);

    void bindView(Context context, int position, T data);
}
