/*
 * Binds the views of an ActorCategoryFragment from a source view tree into its fields and routes
 * the header action's clicks, the menu list's item clicks and selections, and the grid's item
 * clicks to the fragment's handler methods. The constructor looks up each view by id and throws if
 * a required view is absent or of the wrong type. The three views that get listeners are also kept
 * here, so that unbind() can detach them after nulling the fragment's fields. unbind() may run
 * only once per binding.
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

public class ActorCategoryFragment_ViewBinding implements Unbinder {
  private ActorCategoryFragment target;

  /**
   * Held only so unbind() can remove the item click listener set on the grid.
   */
  private View gridItemView;

  private View fslMenusView;

  private View haSearchSingerView;

  @UiThread
  public ActorCategoryFragment_ViewBinding(final ActorCategoryFragment target, View source) {
    this.target = target;

    View view;
    target.tbBar = Utils.findRequiredViewAsType(source, R.id.tb_bar, "field 'tbBar'", TopicBar.class);
    view = Utils.findRequiredView(source, R.id.ha_search_singer, "field 'haSearchSinger' and method 'onViewClicked'");
    target.haSearchSinger = Utils.castView(view, R.id.ha_search_singer, "field 'haSearchSinger'", HeadAction.class);
    haSearchSingerView = view;
    // The debouncing listener collapses rapid repeated clicks, so onViewClicked is not run several
    // times for one burst of presses.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.cbMusic = Utils.findRequiredViewAsType(source, R.id.cb_music, "field 'cbMusic'", CoverBox.class);
    // The menu list reports both clicks and selection changes, and its clicks go to the same
    // OnItemClick handler as the grid's, so that handler must tell the two apart by the parent it
    // receives.
    view = Utils.findRequiredView(source, R.id.fsl_menus, "field 'fslMenus', method 'OnItemClick', and method 'onItemSelected'");
    target.fslMenus = Utils.castView(view, R.id.fsl_menus, "field 'fslMenus'", WheelFocusListView.class);
    fslMenusView = view;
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

      // Losing the selection is ignored, so the fragment is told only about new selections.
      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_actors_grid_view, "field 'mGridView' and method 'OnItemClick'");
    target.mGridView = Utils.castView(view, R.id.fragment_actors_grid_view, "field 'mGridView'", BombGridView.class);
    gridItemView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.OnItemClick(parent, itemView, position, id);
      }
    });
    target.mUniformFillLayer = Utils.findRequiredViewAsType(source, R.id.uniform_filllayer, "field 'mUniformFillLayer'", UniformFillLayer.class);
    target.pvLoading = Utils.findRequiredViewAsType(source, R.id.pv_loading, "field 'pvLoading'", ProgressView.class);
    target.upBar = Utils.findRequiredViewAsType(source, R.id.up_bar, "field 'upBar'", UniformPageBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActorCategoryFragment target = this.target;
    // A second unbind() call finds target already null and fails here instead of touching cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbBar = null;
    target.haSearchSinger = null;
    target.cbMusic = null;
    target.fslMenus = null;
    target.mGridView = null;
    target.mUniformFillLayer = null;
    target.pvLoading = null;
    target.upBar = null;

    // The anonymous listeners capture the fragment, so they are removed to keep these views from
    // holding on to it after unbinding.
    haSearchSingerView.setOnClickListener(null);
    haSearchSingerView = null;
    ((AdapterView<?>) fslMenusView).setOnItemClickListener(null);
    ((AdapterView<?>) fslMenusView).setOnItemSelectedListener(null);
    fslMenusView = null;
    ((AdapterView<?>) gridItemView).setOnItemClickListener(null);
    gridItemView = null;
  }
}
