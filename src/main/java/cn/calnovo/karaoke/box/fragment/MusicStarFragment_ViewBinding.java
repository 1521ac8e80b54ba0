/*
 * Connects MusicStarFragment's view fields to its inflated layout and sends clicks on the add-all
 * text and the search head action to onClickView. The constructor resolves each id under source
 * and casts it to the field's type. It installs debouncing click listeners on the two clickable
 * views and keeps their references for unbind. unbind nulls the fragment's fields and removes
 * those listeners, and it throws if the bindings were already cleared.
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
import cn.calnovo.karaoke.box.view.pager.UniformPageBar;
import cn.calnovo.karaoke.box.widget.CoverBox;
import cn.calnovo.karaoke.box.widget.HeadAction;
import cn.calnovo.karaoke.box.widget.TopicBar;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;

public class MusicStarFragment_ViewBinding implements Unbinder {

    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private MusicStarFragment fragment;

    private View addAllView;

    private View searchMusicView;

    @UiThread
    public MusicStarFragment_ViewBinding(final MusicStarFragment fragment, View source) {
        this.fragment = fragment;
        fragment.mTopicBar = Utils.findRequiredViewAsType(source, R.id.tb_bar, "field 'mTopicBar'", TopicBar.class);
        fragment.mUniformFillLayer = Utils.findRequiredViewAsType(source, R.id.uniform_filllayer, "field 'mUniformFillLayer'", UniformFillLayer.class);
        fragment.mUniformPageBar = Utils.findRequiredViewAsType(source, R.id.uniform_pagebar, "field 'mUniformPageBar'", UniformPageBar.class);
        fragment.pvLoading = Utils.findRequiredViewAsType(source, R.id.pv_loading, "field 'pvLoading'", ProgressView.class);
        fragment.cbMusic = Utils.findRequiredViewAsType(source, R.id.cb_music, "field 'cbMusic'", CoverBox.class);
        fragment.mMusicGridView = Utils.findRequiredViewAsType(source, R.id.fmv_song_gridview, "field 'mMusicGridView'", FocusStateMultiColumnView.class);
        View view;
        // One lookup feeds both the allAdd field and the click handler, so the description names
        // both for Butterknife's missing-view error.
        view = Utils.findRequiredView(source, R.id.tv_add_all, "field 'allAdd' and method 'onClickView'");
        fragment.allAdd = view;
        addAllView = view;
        // Butterknife's debouncing listener ignores further clicks on any debounced view until a
        // runnable it posts to the main thread re-enables clicks, so a quick double press reaches
        // onClickView once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ha_search_music, "field 'haSearchMusic' and method 'onClickView'");
        // The field is cast to HeadAction, while the plain view is kept so its listener can be
        // cleared later.
        fragment.haSearchMusic = Utils.castView(view, R.id.ha_search_music, "field 'haSearchMusic'", HeadAction.class);
        searchMusicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClickView(v);
            }
        });
        // Bound without a listener here; the fragment attaches its own focus listener to it in
        // loadData.
        fragment.haPlayList = Utils.findRequiredViewAsType(source, R.id.ha_play_list, "field 'haPlayList'", HeadAction.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MusicStarFragment fragment = this.fragment;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared first, so a second unbind throws instead of touching fields that are already
            // nulled.
            this.fragment = null;
            fragment.mTopicBar = null;
            fragment.mUniformFillLayer = null;
            fragment.mUniformPageBar = null;
            fragment.pvLoading = null;
            fragment.cbMusic = null;
            fragment.mMusicGridView = null;
            fragment.allAdd = null;
            fragment.haSearchMusic = null;
            fragment.haPlayList = null;
            // Removing the listeners drops their hold on the fragment before the view references
            // are released.
            addAllView.setOnClickListener(null);
            addAllView = null;
            searchMusicView.setOnClickListener(null);
            searchMusicView = null;
        }
    }
}
