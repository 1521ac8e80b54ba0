/*
 * Binds VipTransferFragment's background and QR image fields to their views by id, and fails if
 * either view is absent. unbind nulls both fields. A second unbind throws because the fragment
 * reference is cleared first.
 */
package cn.calnovo.karaoke.box.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.xiaomi.R;

public class VipTransferFragment_ViewBinding implements Unbinder {
  private VipTransferFragment fragment;

  @UiThread
  public VipTransferFragment_ViewBinding(VipTransferFragment fragment, View source) {
    this.fragment = fragment;

    // Both lookups are required and type-checked as ImageView, so a view of another type in either
    // slot fails at bind time.
    fragment.ivTransferBg = Utils.findRequiredViewAsType(source, R.id.iv_transfer_bg, "field 'ivTransferBg'", ImageView.class);
    fragment.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivQrCode'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipTransferFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.ivTransferBg = null;
    fragment.ivQrCode = null;
  }
}
