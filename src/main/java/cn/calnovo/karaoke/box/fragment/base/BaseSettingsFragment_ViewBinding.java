/*
 * Connects the settings fragment to its layout: the constructor looks up the scroll view and the
 * grid by id and assigns them to the fragment's fields, failing if either is missing. unbind nulls
 * those fields and forgets the target.
 */
package cn.calnovo.karaoke.box.fragment.base;

import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.xiaomi.R;

public class BaseSettingsFragment_ViewBinding implements Unbinder {
    private BaseSettingsFragment target;

    @UiThread
    public BaseSettingsFragment_ViewBinding(BaseSettingsFragment target, View source) {
        this.target = target;

        target.scrollView = Utils.findRequiredViewAsType(source, R.id.fragment_set_scroll, "field 'scrollView'", HorizontalScrollView.class);
        target.mGvSet = Utils.findRequiredViewAsType(source, R.id.fragment_set_gv_content, "field 'mGvSet'", GridView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseSettingsFragment target = this.target;
        // A second unbind throws, because the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.scrollView = null;
        target.mGvSet = null;
    }
}
