/*
 * Binds MusicCategoryFragment's views for ButterKnife. The constructor finds each required view
 * and casts it into the fragment's field. It routes search-action clicks, item clicks on the menu
 * list and the grid, and item selection on the menu list to the fragment's handlers. The three
 * views with listeners are kept here, so unbind can remove those listeners after clearing the
 * fragment's fields; a second unbind throws.
 */
package cn.calnovo.karaoke.box.fragment;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.view.BombGridView;
import cn.calnovo.karaoke.box.view.ProgressView;
import cn.calnovo.karaoke.box.view.WheelFocusListView;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.pager.UniformPageBar;
import cn.calnovo.karaoke.box.widget.CoverBox;
import cn.calnovo.karaoke.box.widget.HeadAction;
import cn.calnovo.karaoke.box.widget.TopicBar;
import cn.calnovo.karaoke.box.xiaomi.R;

public class MusicCategoryFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value marks the bindings as cleared.
   */
  private MusicCategoryFragment target;

  private View viewSearchMusic;

  private View viewMenus;

  private View viewContent;

  @UiThread
  public MusicCategoryFragment_ViewBinding(final MusicCategoryFragment target, View source) {
    this.target = target;

    View view;
    target.tbBar = Utils.findRequiredViewAsType(source, R.id.tb_bar, "field 'tbBar'", TopicBar.class);
    view = Utils.findRequiredView(source, R.id.ha_search_music, "field 'haSearchMusic' and method 'onClickView'");
    target.haSearchMusic = Utils.castView(view, R.id.ha_search_music, "field 'haSearchMusic'", HeadAction.class);
    viewSearchMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.cbMusic = Utils.findRequiredViewAsType(source, R.id.cb_music, "field 'cbMusic'", CoverBox.class);
    // The description lists every member that needs this view and is used in the error raised when
    // the id is missing.
    view = Utils.findRequiredView(source, R.id.fsl_menus, "field 'fslMenus', method 'OnItemClick', and method 'onItemSelected'");
    target.fslMenus = Utils.castView(view, R.id.fsl_menus, "field 'fslMenus'", WheelFocusListView.class);
    viewMenus = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.OnItemClick(parent, itemView, position, id);
      }
    });
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemSelected(parent, itemView, position, id);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    // The grid gets click handling only; its selection changes are not forwarded.
    view = Utils.findRequiredView(source, R.id.bgv_content, "field 'bgvContent' and method 'OnItemClick'");
    target.bgvContent = Utils.castView(view, R.id.bgv_content, "field 'bgvContent'", BombGridView.class);
    viewContent = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.OnItemClick(parent, itemView, position, id);
      }
    });
    target.upBar = Utils.findRequiredViewAsType(source, R.id.up_bar, "field 'upBar'", UniformPageBar.class);
    target.ufNotice = Utils.findRequiredViewAsType(source, R.id.uf_notice, "field 'ufNotice'", UniformFillLayer.class);
    target.pvLoading = Utils.findRequiredViewAsType(source, R.id.pv_loading, "field 'pvLoading'", ProgressView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicCategoryFragment target = this.target;
    // Guards against a second unbind, since the fields and listeners below were already cleared
    // the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbBar = null;
    target.haSearchMusic = null;
    target.cbMusic = null;
    target.fslMenus = null;
    target.bgvContent = null;
    target.upBar = null;
    target.ufNotice = null;
    target.pvLoading = null;

    viewSearchMusic.setOnClickListener(null);
    viewSearchMusic = null;
    ((AdapterView<?>) viewMenus).setOnItemClickListener(null);
    ((AdapterView<?>) viewMenus).setOnItemSelectedListener(null);
    viewMenus = null;
    ((AdapterView<?>) viewContent).setOnItemClickListener(null);
    viewContent = null;
  }
}
