/*
 * Binds five views of PaymentListFragment on top of the base payment-list bindings, and clears
 * them again on unbind. The constructor lets the base binding run first, and unbind clears this
 * class's fields before calling the base unbind, so base fields outlive these by one step.
 */
package cn.calnovo.karaoke.box.fragment;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.fragment.base.BasePaymentListFragment_ViewBinding;
import cn.calnovo.karaoke.box.xiaomi.R;

public class PaymentListFragment_ViewBinding extends BasePaymentListFragment_ViewBinding {
  /**
   * Null once unbind has run, so a second unbind sees null and throws.
   */
  private PaymentListFragment target;

  @UiThread
  public PaymentListFragment_ViewBinding(PaymentListFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup uses ButterKnife's required-view check, which fails with an exception quoting
    // the field text if the id is absent or the view has another type.
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.activity_vip_head, "field 'iv_head'", ImageView.class);
    target.iv_available = Utils.findRequiredViewAsType(source, R.id.activity_vip_info_available, "field 'iv_available'", ImageView.class);
    target.tv_expiretime = Utils.findRequiredViewAsType(source, R.id.activity_vip_info_expiretime, "field 'tv_expiretime'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.activity_vip_info_tv, "field 'tvInfo'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.fragment_paymentlist_scroll, "field 'scrollView'", HorizontalScrollView.class);
  }

  @Override
  public void unbind() {
    PaymentListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_head = null;
    target.iv_available = null;
    target.tv_expiretime = null;
    target.tvInfo = null;
    target.scrollView = null;

    super.unbind();
  }
}
