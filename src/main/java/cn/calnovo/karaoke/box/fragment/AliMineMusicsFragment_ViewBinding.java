/*
 * Binds the fragment's views by id and wires the menu's selection events to onItemSelected and the
 * search button's clicks to onClickView. unbind clears those fields and listeners, and may run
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

import cn.calnovo.karaoke.box.view.WheelFocusListView;
import cn.calnovo.karaoke.box.widget.CoverBox;
import cn.calnovo.karaoke.box.widget.HeadAction;
import cn.calnovo.karaoke.box.widget.TopicBar;
import cn.calnovo.karaoke.box.xiaomi.R;

/** @noinspection all*/
public class AliMineMusicsFragment_ViewBinding implements Unbinder {
  private AliMineMusicsFragment target;

  private View fslMenusView;

  private View haSearchMusicView;

  @UiThread
  public AliMineMusicsFragment_ViewBinding(final AliMineMusicsFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or of another type, naming the field in the message.
    target.tbBar = Utils.findRequiredViewAsType(source, R.id.tb_bar, "field 'tbBar'", TopicBar.class);
    target.cbMusic = Utils.findRequiredViewAsType(source, R.id.cb_music, "field 'cbMusic'", CoverBox.class);
    View view;
    view = Utils.findRequiredView(source, R.id.fsl_menus, "field 'fslMenus' and method 'onItemSelected'");
    target.fslMenus = Utils.castView(view, R.id.fsl_menus, "field 'fslMenus'", WheelFocusListView.class);
    // Kept so unbind can detach the listener after the target's field is nulled.
    fslMenusView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemSelected(p0, p1, p2, p3);
      }

      // Clearing the selection is ignored; only onItemSelected is forwarded.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = Utils.findRequiredView(source, R.id.ha_search_music, "field 'haSearchMusic' and method 'onClickView'");
    target.haSearchMusic = Utils.castView(view, R.id.ha_search_music, "field 'haSearchMusic'", HeadAction.class);
    haSearchMusicView = view;
    // DebouncingOnClickListener drops clicks that arrive too soon after one it has just handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AliMineMusicsFragment target = this.target;
    // A second unbind fails here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbBar = null;
    target.cbMusic = null;
    target.fslMenus = null;
    target.haSearchMusic = null;

    ((AdapterView<?>) fslMenusView).setOnItemSelectedListener(null);
    fslMenusView = null;
    haSearchMusicView.setOnClickListener(null);
    haSearchMusicView = null;
  }
}
