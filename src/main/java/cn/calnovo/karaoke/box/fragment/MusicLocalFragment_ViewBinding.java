/*
 * Binds MusicLocalFragment's views for ButterKnife. The constructor finds each required view by id
 * in the inflated root and stores it in the matching fragment field. It also wires the "add all"
 * view to onClickView through a DebouncingOnClickListener. unbind reverses this by clearing every
 * field and the click listener, and it may run only once.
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

public class MusicLocalFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and null then means the bindings have been cleared.
   */
  private MusicLocalFragment target;

  /**
   * Kept apart from the fragment field so unbind can still remove the click listener after nulling
   * allAdd.
   */
  private View viewAddAll;

  @UiThread
  public MusicLocalFragment_ViewBinding(final MusicLocalFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // string names the field in that error.
    target.mMusicListView = Utils.findRequiredViewAsType(source, R.id.fmv_song_gridview, "field 'mMusicListView'", FocusStateMultiColumnView.class);
    target.mUniformPageBar = Utils.findRequiredViewAsType(source, R.id.uniform_pagebar, "field 'mUniformPageBar'", UniformPageBar.class);
    target.mUniformFillLayer = Utils.findRequiredViewAsType(source, R.id.uniform_filllayer, "field 'mUniformFillLayer'", UniformFillLayer.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.pv_loading, "field 'mLoadingView'", ProgressView.class);
    target.mTopicBar = Utils.findRequiredViewAsType(source, R.id.tb_bar, "field 'mTopicBar'", TopicBar.class);
    target.mKeyboardView = Utils.findRequiredViewAsType(source, R.id.fragment_keyboard, "field 'mKeyboardView'", KeyboardView.class);
    target.haPlayList = Utils.findRequiredViewAsType(source, R.id.ha_play_list, "field 'haPlayList'", HeadAction.class);
    target.cbMusic = Utils.findRequiredViewAsType(source, R.id.cb_music, "field 'cbMusic'", CoverBox.class);
    view = Utils.findRequiredView(source, R.id.tv_add_all, "field 'allAdd' and method 'onClickView'");
    target.allAdd = view;
    viewAddAll = view;
    // Clicks go through ButterKnife's debouncing listener, which ignores repeat clicks arriving in
    // quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicLocalFragment target = this.target;
    // A second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMusicListView = null;
    target.mUniformPageBar = null;
    target.mUniformFillLayer = null;
    target.mLoadingView = null;
    target.mTopicBar = null;
    target.mKeyboardView = null;
    target.haPlayList = null;
    target.cbMusic = null;
    target.allAdd = null;

    viewAddAll.setOnClickListener(null);
    viewAddAll = null;
  }
}
