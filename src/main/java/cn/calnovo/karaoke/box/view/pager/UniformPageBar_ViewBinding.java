/*
 * Wires UniformPageBar's views and handlers for ButterKnife. The constructor finds both page text
 * views and both buttons in the inflated layout and stores them in the bar's fields. It routes the
 * buttons' clicks and focus changes to changePageMethod and onFocusChange. unbind reverses this
 * once, clearing those fields and detaching the listeners.
 */
package cn.calnovo.karaoke.box.view.pager;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.xiaomi.R;

public class UniformPageBar_ViewBinding implements Unbinder {
    private UniformPageBar target;

    /**
     * Kept apart from the bar's fields so unbind can still detach listeners after nulling those
     * fields.
     */
    private View lastPageView;
    private View nextPageView;

    @UiThread
    public UniformPageBar_ViewBinding(final UniformPageBar target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is not a TextView; the quoted text names the
        // field in that error.
        target.mCurrentPageTV = Utils.findRequiredViewAsType(source, R.id.nowpage, "field 'mCurrentPageTV'", TextView.class);
        target.mTotalPageTV = Utils.findRequiredViewAsType(source, R.id.totlepage, "field 'mTotalPageTV'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.nextpage, "field 'mNextPageBtn', method 'changePageMethod', and method 'onFocusChange'");
        target.mNextPageBtn = view;
        nextPageView = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a fast double
        // press turns one page.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changePageMethod(v);
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                target.onFocusChange(view, hasFocus);
            }
        });
        view = Utils.findRequiredView(source, R.id.lastpage, "field 'mmLastPageBtn', method 'changePageMethod', and method 'onFocusChange'");
        target.mmLastPageBtn = view;
        lastPageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changePageMethod(v);
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                target.onFocusChange(view, hasFocus);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        UniformPageBar target = this.target;
        // A second unbind throws instead of working on already cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCurrentPageTV = null;
        target.mTotalPageTV = null;
        target.mNextPageBtn = null;
        target.mmLastPageBtn = null;

        // Removing the listeners stops the buttons from calling back into the bar after unbind.
        nextPageView.setOnClickListener(null);
        nextPageView.setOnFocusChangeListener(null);
        nextPageView = null;
        lastPageView.setOnClickListener(null);
        lastPageView.setOnFocusChangeListener(null);
        lastPageView = null;
    }
}
