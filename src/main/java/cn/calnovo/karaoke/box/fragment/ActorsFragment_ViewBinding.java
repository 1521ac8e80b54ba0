/*
 * Binds ActorsFragment's views by id into its fields and routes the grid's item clicks to the
 * fragment's OnItemClick. The constructor throws if a required view is absent or of the wrong
 * type. unbind() nulls the fields, removes the grid listener and may run only once.
 */
package cn.calnovo.karaoke.box.fragment;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.view.BombGridView;
import cn.calnovo.karaoke.box.view.ProgressView;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.keyboard.KeyboardView;
import cn.calnovo.karaoke.box.view.pager.UniformPageBar;
import cn.calnovo.karaoke.box.widget.CoverBox;
import cn.calnovo.karaoke.box.widget.TopicBar;
import cn.calnovo.karaoke.box.xiaomi.R;

public class ActorsFragment_ViewBinding implements Unbinder {
  private ActorsFragment target;

  /**
   * Kept only so unbind() can remove the item click listener; the grid is the only bound view that
   * gets a listener.
   */
  private View gridItemView;

  @UiThread
  public ActorsFragment_ViewBinding(final ActorsFragment target, View source) {
    this.target = target;

    View view;
    target.tbBar = Utils.findRequiredViewAsType(source, R.id.tb_bar, "field 'tbBar'", TopicBar.class);
    target.cbMusic = Utils.findRequiredViewAsType(source, R.id.cb_music, "field 'cbMusic'", CoverBox.class);
    // Looked up as a plain view first so the same reference can be kept for unbinding and cast for
    // the fragment's field.
    view = Utils.findRequiredView(source, R.id.fragment_actors_grid_view, "field 'mGridView' and method 'OnItemClick'");
    target.mGridView = Utils.castView(view, R.id.fragment_actors_grid_view, "field 'mGridView'", BombGridView.class);
    gridItemView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.OnItemClick(parent, itemView, position, id);
      }
    });
    target.mUniformPageBar = Utils.findRequiredViewAsType(source, R.id.uniform_pagebar, "field 'mUniformPageBar'", UniformPageBar.class);
    target.mUniformFillLayer = Utils.findRequiredViewAsType(source, R.id.uniform_filllayer, "field 'mUniformFillLayer'", UniformFillLayer.class);
    target.mKeyboardView = Utils.findRequiredViewAsType(source, R.id.fragment_keyboard, "field 'mKeyboardView'", KeyboardView.class);
    target.pvLoading = Utils.findRequiredViewAsType(source, R.id.pv_loading, "field 'pvLoading'", ProgressView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActorsFragment target = this.target;
    // target is cleared on the first call, so a repeated unbind() fails here instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbBar = null;
    target.cbMusic = null;
    target.mGridView = null;
    target.mUniformPageBar = null;
    target.mUniformFillLayer = null;
    target.mKeyboardView = null;
    target.pvLoading = null;

    ((AdapterView<?>) gridItemView).setOnItemClickListener(null);
    gridItemView = null;
  }
}
