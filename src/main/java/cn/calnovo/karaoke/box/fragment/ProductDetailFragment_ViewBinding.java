/*
 * Binds two views of ProductDetailFragment's layout into its fields by id when constructed, and
 * clears them again in unbind. Utils.findRequiredViewAsType throws if a view is missing or has the
 * wrong type, so binding fails early rather than leaving a null field.
 */
package cn.calnovo.karaoke.box.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.xiaomi.R;

public final class ProductDetailFragment_ViewBinding implements Unbinder {
  private ProductDetailFragment target;

  @UiThread
  public ProductDetailFragment_ViewBinding(ProductDetailFragment target, View source) {
    this.target = target;

    target.mUniformFillLayer = Utils.findRequiredViewAsType(source, R.id.uniform_filllayer, "field 'mUniformFillLayer'", UniformFillLayer.class);
    target.qrPartLayout = Utils.findRequiredViewAsType(source, R.id.product_detail_qr_part_layout, "field 'qrPartLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ProductDetailFragment target = this.target;
    // Unbinding twice throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUniformFillLayer = null;
    target.qrPartLayout = null;
  }
}
