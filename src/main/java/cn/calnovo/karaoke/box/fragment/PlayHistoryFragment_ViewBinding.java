/*
 * Connects PlayHistoryFragment's nine view fields to views found under the source view, and routes
 * clicks on the add-all and search buttons to the fragment's handlers through debounced listeners.
 * It keeps its own references to those two clickable views, so unbind can detach their listeners
 * after nulling the fragment's fields. Unbind may run only once; a second call throws.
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

public class PlayHistoryFragment_ViewBinding implements Unbinder {
  private PlayHistoryFragment target;

  /**
   * Held only so unbind can remove the click listener after the fragment's field is cleared.
   */
  private View allAddView;

  private View haSearchMusicView;

  @UiThread
  public PlayHistoryFragment_ViewBinding(PlayHistoryFragment target, View source) {
    this.target = target;

    View view;
    target.fsmContent = Utils.findRequiredViewAsType(source, R.id.fsm_content, "field 'fsmContent'", FocusStateMultiColumnView.class);
    target.upBar = Utils.findRequiredViewAsType(source, R.id.uniform_pageBar, "field 'upBar'", UniformPageBar.class);
    target.ufNotice = Utils.findRequiredViewAsType(source, R.id.uniform_fillLayer, "field 'ufNotice'", UniformFillLayer.class);
    target.haPlayList = Utils.findRequiredViewAsType(source, R.id.ha_play_list, "field 'haPlayList'", HeadAction.class);
    target.cbMusic = Utils.findRequiredViewAsType(source, R.id.cb_music, "field 'cbMusic'", CoverBox.class);
    target.mTopicBar = Utils.findRequiredViewAsType(source, R.id.tb_bar, "field 'mTopicBar'", TopicBar.class);
    target.pvLoading = Utils.findRequiredViewAsType(source, R.id.pv_loading, "field 'pvLoading'", ProgressView.class);
    // Found as a plain View because the add-all field is typed View; the quoted text names both
    // the field and the click method for the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.tv_add_all, "field 'allAdd' and method 'addAllClick'");
    target.allAdd = view;
    allAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAllClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ha_search_music, "field 'haSearchMusic' and method 'onClickView'");
    // The search button is looked up untyped so the raw view can carry the listener, then cast to
    // HeadAction for the field.
    target.haSearchMusic = Utils.castView(view, R.id.ha_search_music, "field 'haSearchMusic'", HeadAction.class);
    haSearchMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so onClickView can switch on its id.
        target.onClickView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayHistoryFragment target = this.target;
    // Guards against a second unbind once target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fsmContent = null;
    target.upBar = null;
    target.ufNotice = null;
    target.haPlayList = null;
    target.cbMusic = null;
    target.mTopicBar = null;
    target.pvLoading = null;
    target.allAdd = null;
    target.haSearchMusic = null;

    allAddView.setOnClickListener(null);
    allAddView = null;
    haSearchMusicView.setOnClickListener(null);
    haSearchMusicView = null;
  }
}
