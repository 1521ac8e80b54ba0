package cn.calnovo.karaoke.box.fragment.base;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.xiaomi.R;

/**
 * Binds the root FrameLayout and its click handler. Clicks pass through a debouncing listener
 * before reaching onclick.
 */
public class BaseVipFreeGetFragment_ViewBinding implements Unbinder {
    private BaseVipFreeGetFragment target;
    private View rootView;

    @UiThread
    public BaseVipFreeGetFragment_ViewBinding(final BaseVipFreeGetFragment target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.fragment_vip_freeget_root, "field 'root' and method 'onclick'");
        target.root = Utils.castView(view, R.id.fragment_vip_freeget_root, "field 'root'", FrameLayout.class);
        this.rootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onclick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // unbind may run only once; a second call throws because target is already null. Clearing
        // the listener drops the view's reference to the fragment.
        BaseVipFreeGetFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.root = null;
        this.rootView.setOnClickListener(null);
        this.rootView = null;
    }
}
