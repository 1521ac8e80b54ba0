/*
 * ButterKnife binding for the search fragment: the constructor looks up each required view by id,
 * assigns it into the fragment's fields and routes clicks on tv_add_all to addAllClick. unbind
 * clears those fields and removes the click listener, and a second unbind throws.
 */
package cn.calnovo.karaoke.box.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.view.ProgressView;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.keyboard.KeyboardView;
import cn.calnovo.karaoke.box.view.pager.UniformPageBar;
import cn.calnovo.karaoke.box.widget.CoverBox;
import cn.calnovo.karaoke.box.widget.HeadAction;
import cn.calnovo.karaoke.box.widget.TopicBar;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;

public class MusicSearchFragment_ViewBinding implements Unbinder {
    private MusicSearchFragment target;
    /**
     * Kept so unbind can remove the click listener from the add-all view.
     */
    private View view;

    @UiThread
    public MusicSearchFragment_ViewBinding(final MusicSearchFragment target, View source) {
        this.target = target;

        // The description string appears in the exception thrown when a required view is absent or
        // of the wrong type.
        target.mKeyboardView = Utils.findRequiredViewAsType(source, R.id.fragment_keyboard, "field 'mKeyboardView'", KeyboardView.class);
        target.fsmContent = Utils.findRequiredViewAsType(source, R.id.fsm_content, "field 'fsmContent'", FocusStateMultiColumnView.class);
        target.upBar = Utils.findRequiredViewAsType(source, R.id.up_bar, "field 'upBar'", UniformPageBar.class);
        target.ufNotice = Utils.findRequiredViewAsType(source, R.id.uf_notice, "field 'ufNotice'", UniformFillLayer.class);
        target.haPlayList = Utils.findRequiredViewAsType(source, R.id.ha_play_list, "field 'haPlayList'", HeadAction.class);
        target.mTopicBar = Utils.findRequiredViewAsType(source, R.id.tb_bar, "field 'mTopicBar'", TopicBar.class);
        target.cbMusic = Utils.findRequiredViewAsType(source, R.id.cb_music, "field 'cbMusic'", CoverBox.class);
        target.pvLoading = Utils.findRequiredViewAsType(source, R.id.pv_loading, "field 'pvLoading'", ProgressView.class);
        view = Utils.findRequiredView(source, R.id.tv_add_all, "field 'allAdd' and method 'addAllClick'");
        target.allAdd = view;

        // The debouncing listener drops further clicks that arrive before it re-enables itself.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addAllClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MusicSearchFragment target = this.target;
        // Clearing target first makes any repeated unbind fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mKeyboardView = null;
        target.fsmContent = null;
        target.upBar = null;
        target.ufNotice = null;
        target.haPlayList = null;
        target.mTopicBar = null;
        target.cbMusic = null;
        target.pvLoading = null;
        target.allAdd = null;

        // Detaching the listener stops clicks from reaching the fragment after unbinding.
        view.setOnClickListener(null);
        view = null;
    }
}
