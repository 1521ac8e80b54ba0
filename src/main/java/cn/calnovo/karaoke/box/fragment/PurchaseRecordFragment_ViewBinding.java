/*
 * Binds five views of PurchaseRecordFragment's layout into its fields by id: the list, page bar,
 * loading indicator, fill layer and device-number text. Utils.findRequiredViewAsType throws when a
 * view is missing or of the wrong type, so a layout without any of these ids fails at
 * construction. unbind nulls the same five fields and may run only once; the target reference is
 * cleared first, so a second call throws.
 */
package cn.calnovo.karaoke.box.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.view.ProgressView;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.pager.UniformPageBar;
import cn.calnovo.karaoke.box.xiaomi.R;

public final class PurchaseRecordFragment_ViewBinding implements Unbinder {
  private PurchaseRecordFragment target;

  @UiThread
  public PurchaseRecordFragment_ViewBinding(PurchaseRecordFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.purchase_record_recycler, "field 'recyclerView'", RecyclerView.class);
    target.pageBar = Utils.findRequiredViewAsType(source, R.id.purchase_record_page_bar, "field 'pageBar'", UniformPageBar.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.fragment_purchase_record_pv_loading, "field 'progress'", ProgressView.class);
    target.mUniformFillLayer = Utils.findRequiredViewAsType(source, R.id.uniform_filllayer, "field 'mUniformFillLayer'", UniformFillLayer.class);
    target.deviceNumTv = Utils.findRequiredViewAsType(source, R.id.purchase_record_device_num_tv, "field 'deviceNumTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PurchaseRecordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.pageBar = null;
    target.progress = null;
    target.mUniformFillLayer = null;
    target.deviceNumTv = null;
  }
}
