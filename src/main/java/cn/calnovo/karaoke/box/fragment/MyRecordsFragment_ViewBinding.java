/*
 * Assigns MyRecordsFragment's list grid, page bar, fill layer and progress view from the inflated
 * layout by id, and clears them again in unbind. Each lookup is required, so an absent id or a
 * view of another class fails during binding.
 */
package cn.calnovo.karaoke.box.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.view.ProgressView;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.pager.UniformPageBar;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;

public final class MyRecordsFragment_ViewBinding implements Unbinder {
  private MyRecordsFragment target;

  @UiThread
  public MyRecordsFragment_ViewBinding(MyRecordsFragment target, View source) {
    this.target = target;

    target.mRecordsListView = Utils.findRequiredViewAsType(source, R.id.fragment_myrecorder_list, "field 'mRecordsListView'", FocusStateMultiColumnView.class);
    target.mUniformPageBar = Utils.findRequiredViewAsType(source, R.id.uniform_pagebar, "field 'mUniformPageBar'", UniformPageBar.class);
    target.mUniformFillLayer = Utils.findRequiredViewAsType(source, R.id.uniform_filllayer, "field 'mUniformFillLayer'", UniformFillLayer.class);
    target.pvLoading = Utils.findRequiredViewAsType(source, R.id.pv_loading, "field 'pvLoading'", ProgressView.class);
  }

  @Override
  public void unbind() {
    MyRecordsFragment target = this.target;
    // Calling unbind twice throws, because the first call nulls target before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecordsListView = null;
    target.mUniformPageBar = null;
    target.mUniformFillLayer = null;
    target.pvLoading = null;
  }
}
