/*
 * Contract for custom fill-layer content: build a view inside a parent, expose the view that
 * should take focus, and release held resources.
 */
package cn.calnovo.karaoke.box.view.filllayer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface FillLayerProvider {
    /**
     * Builds the content view for the given parent; when this returns null,
     * UniformFillLayer.showProvider leaves its current children in place.
     */
    View createView(Context context, ViewGroup parent);

    /**
     * Returns the view UniformFillLayer watches for focus and reports as its default focus view,
     * or null for none.
     */
    View getView();

    /**
     * Called from UniformFillLayer.onDetachedFromWindow to free resources such as bitmaps.
     */
    void recycle();
}
