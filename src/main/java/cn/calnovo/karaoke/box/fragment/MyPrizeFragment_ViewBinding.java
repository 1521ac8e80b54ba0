/*
 * Looks up MyPrizeFragment's five view fields by id in the given layout and assigns them; unbind
 * sets them back to null. Every lookup is required and type-checked, so a missing id or a
 * mismatched class fails during binding.
 */
package cn.calnovo.karaoke.box.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.view.FocusKeepRecyclerView;
import cn.calnovo.karaoke.box.view.ProgressView;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.xiaomi.R;

public final class MyPrizeFragment_ViewBinding implements Unbinder {
  private MyPrizeFragment target;

  @UiThread
  public MyPrizeFragment_ViewBinding(MyPrizeFragment target, View source) {
    this.target = target;

    target.myPrizeRl = Utils.findRequiredViewAsType(source, R.id.fragment_my_prize_rl, "field 'myPrizeRl'", RelativeLayout.class);
    // The cast needs a FocusKeepRecyclerView declared at this id in the layout.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_my_prize_recycler_view, "field 'recyclerView'", FocusKeepRecyclerView.class);
    target.qrIv = Utils.findRequiredViewAsType(source, R.id.fragment_my_prize_qr_iv, "field 'qrIv'", ImageView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.fragment_my_prize_pv_loading, "field 'progress'", ProgressView.class);
    target.mUniformFillLayer = Utils.findRequiredViewAsType(source, R.id.uniform_filllayer, "field 'mUniformFillLayer'", UniformFillLayer.class);
  }

  @Override
  public void unbind() {
    MyPrizeFragment target = this.target;
    // target doubles as the bound flag: after the first unbind it is null, and any later call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myPrizeRl = null;
    target.recyclerView = null;
    target.qrIv = null;
    target.progress = null;
    target.mUniformFillLayer = null;
  }
}
