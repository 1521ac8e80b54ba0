/*
 * Connects RecommendFragment's view fields to the views of an inflated layout, and wires two of
 * those views to fragment callbacks. The constructor looks up each required view by id and stores
 * it on the fragment. It puts a selection listener on the menu list and a debounced click listener
 * on the add-all view. unbind reverses each of these steps. A binding can be cleared only once:
 * unbind drops the fragment reference, so a second call throws.
 */
package cn.calnovo.karaoke.box.fragment;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.view.ProgressView;
import cn.calnovo.karaoke.box.view.WheelFocusListView;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.pager.UniformPageBar;
import cn.calnovo.karaoke.box.widget.CoverBox;
import cn.calnovo.karaoke.box.widget.HeadAction;
import cn.calnovo.karaoke.box.widget.TopicBar;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;

public class RecommendFragment_ViewBinding implements Unbinder {
  private RecommendFragment fragment;

  /**
   * This reference is held apart from the fragment's field so that unbind can still remove the
   * selection listener after the fragment field is nulled.
   */
  private View fslMenusView;

  private View allAddView;

  @UiThread
  public RecommendFragment_ViewBinding(final RecommendFragment fragment, View source) {
    this.fragment = fragment;

    fragment.tbBar = Utils.findRequiredViewAsType(source, R.id.tb_bar, "field 'tbBar'", TopicBar.class);
    fragment.haPlayList = Utils.findRequiredViewAsType(source, R.id.ha_play_list, "field 'haPlayList'", HeadAction.class);
    fragment.cbMusic = Utils.findRequiredViewAsType(source, R.id.cb_music, "field 'cbMusic'", CoverBox.class);
    View view;
    // The lookup fails, quoting the field and method text, if the layout lacks this id, so every
    // bound id must exist in the inflated layout.
    view = Utils.findRequiredView(source, R.id.fsl_menus, "field 'fslMenus' and method 'onItemSelected'");
    fragment.fslMenus = Utils.castView(view, R.id.fsl_menus, "field 'fslMenus'", cn.calnovo.karaoke.box.view.WheelFocusListView.class);
    fslMenusView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
        fragment.onItemSelected(parent, selectedView, position, id);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    fragment.fsmContent = Utils.findRequiredViewAsType(source, R.id.fsm_content, "field 'fsmContent'", FocusStateMultiColumnView.class);
    fragment.upBar = Utils.findRequiredViewAsType(source, R.id.up_bar, "field 'upBar'", UniformPageBar.class);
    fragment.ufNotice = Utils.findRequiredViewAsType(source, R.id.uf_notice, "field 'ufNotice'", UniformFillLayer.class);
    fragment.pvLoading = Utils.findRequiredViewAsType(source, R.id.pv_loading, "field 'pvLoading'", ProgressView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_all, "field 'allAdd' and method 'addAllClick'");
    fragment.allAdd = view;
    allAddView = view;
    // The debouncing listener drops rapid repeat clicks, so addAllClick runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.addAllClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference is nulled before the fields are cleared, so a repeated unbind fails at the
    // check above instead of clearing twice.
    this.fragment = null;

    fragment.tbBar = null;
    fragment.haPlayList = null;
    fragment.cbMusic = null;
    fragment.fslMenus = null;
    fragment.fsmContent = null;
    fragment.upBar = null;
    fragment.ufNotice = null;
    fragment.pvLoading = null;
    fragment.allAdd = null;
    ((AdapterView<?>) fslMenusView).setOnItemSelectedListener(null);
    fslMenusView = null;
    allAddView.setOnClickListener(null);
    allAddView = null;
  }
}
