/*
 * Binds MusicsFragment's view fields to the views found by id in the inflated layout, and routes
 * clicks on the add-all button to addAllClick; unbind reverses both. Every lookup is required and
 * type-checked, so a missing id or a view of the wrong class fails at binding time instead of
 * leaving a null field.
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

public class MusicsFragment_ViewBinding implements Unbinder {
  private MusicsFragment target;

  /**
   * Kept apart from target.allAdd so that unbind can still remove the click listener after the
   * target's fields are nulled.
   */
  private View allAddView;

  @UiThread
  public MusicsFragment_ViewBinding(final MusicsFragment target, View source) {
    this.target = target;

    target.fsmContent = Utils.findRequiredViewAsType(source, R.id.fsm_content, "field 'fsmContent'", FocusStateMultiColumnView.class);
    target.upBar = Utils.findRequiredViewAsType(source, R.id.up_bar, "field 'upBar'", UniformPageBar.class);
    target.ufNotice = Utils.findRequiredViewAsType(source, R.id.uf_notice, "field 'ufNotice'", UniformFillLayer.class);
    target.mTopicBar = Utils.findRequiredViewAsType(source, R.id.tb_bar, "field 'mTopicBar'", TopicBar.class);
    target.haPlayList = Utils.findRequiredViewAsType(source, R.id.ha_play_list, "field 'haPlayList'", HeadAction.class);
    target.cbMusic = Utils.findRequiredViewAsType(source, R.id.cb_music, "field 'cbMusic'", CoverBox.class);
    target.pvLoading = Utils.findRequiredViewAsType(source, R.id.pv_loading, "field 'pvLoading'", ProgressView.class);
    View view = Utils.findRequiredView(source, R.id.tv_add_all, "field 'allAdd' and method 'addAllClick'");
    target.allAdd = view;
    allAddView = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a rapid double
    // press calls addAllClick once.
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
    MusicsFragment target = this.target;
    // target doubles as the bound flag: the first unbind clears it, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fsmContent = null;
    target.upBar = null;
    target.ufNotice = null;
    target.mTopicBar = null;
    target.haPlayList = null;
    target.cbMusic = null;
    target.pvLoading = null;
    target.allAdd = null;

    // The listener is removed after the fields are cleared, using the separately kept reference.
    allAddView.setOnClickListener(null);
    allAddView = null;
  }
}
