/*
 * Connects PlayListFragment's seven view fields to views under the source view, and routes
 * debounced clicks on the search button to onClickView. Only that button gets a listener, so it is
 * the one extra reference kept for unbind to detach. Unbind nulls the fragment's fields, then
 * removes the listener, and throws if called a second time.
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

public class PlayListFragment_ViewBinding implements Unbinder {
  private PlayListFragment target;

  /**
   * Kept so unbind can clear the click listener after the fragment's field is nulled.
   */
  private View haSearchMusicView;

  @UiThread
  public PlayListFragment_ViewBinding(PlayListFragment target, View source) {
    this.target = target;

    View view;
    target.fsmContent = Utils.findRequiredViewAsType(source, R.id.focusStateMultiColumnView, "field 'fsmContent'", FocusStateMultiColumnView.class);
    target.upBar = Utils.findRequiredViewAsType(source, R.id.uniform_pageBar, "field 'upBar'", UniformPageBar.class);
    target.ufNotice = Utils.findRequiredViewAsType(source, R.id.uniform_fillLayer, "field 'ufNotice'", UniformFillLayer.class);
    // Looked up untyped so the listener goes on the raw view, then cast to HeadAction; either step
    // fails with the quoted field text if the id is missing or the type differs.
    view = Utils.findRequiredView(source, R.id.ha_search_music, "field 'haSearchMusic' and method 'onClickView'");
    target.haSearchMusic = Utils.castView(view, R.id.ha_search_music, "field 'haSearchMusic'", HeadAction.class);
    haSearchMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.mTopicBar = Utils.findRequiredViewAsType(source, R.id.tb_bar, "field 'mTopicBar'", TopicBar.class);
    target.cbMusic = Utils.findRequiredViewAsType(source, R.id.cb_music, "field 'cbMusic'", CoverBox.class);
    target.pvLoading = Utils.findRequiredViewAsType(source, R.id.pv_loading, "field 'pvLoading'", ProgressView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayListFragment target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fsmContent = null;
    target.upBar = null;
    target.ufNotice = null;
    target.haSearchMusic = null;
    target.mTopicBar = null;
    target.cbMusic = null;
    target.pvLoading = null;

    haSearchMusicView.setOnClickListener(null);
    haSearchMusicView = null;
  }
}
