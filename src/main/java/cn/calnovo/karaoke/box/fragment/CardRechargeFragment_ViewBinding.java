/*
 * The constructor fills the fragment's five view fields from source, and unbind nulls them and
 * detaches the button listeners.
 */
package cn.calnovo.karaoke.box.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.xiaomi.R;

/**
 * Binds the card recharge fragment's QR code, its two fields and its two buttons, which both click
 * through onClickView. unbind may run only once.
 */
public final class CardRechargeFragment_ViewBinding implements Unbinder {
  private CardRechargeFragment target;

  private View btnSureView;

  private View btnBuyView;

  @UiThread
  public CardRechargeFragment_ViewBinding(final CardRechargeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw when the id is missing from source, using
    // the quoted text to name the field.
    target.qrCodeLoad = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'qrCodeLoad'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btnSure' and method 'onClickView'");
    target.btnSure = view;
    // The button is kept here as well, so unbind can remove its listener after the fragment's
    // field is cleared.
    btnSureView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a double press calls onClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_buy, "field 'btnBuy' and method 'onClickView'");
    target.btnBuy = view;
    btnBuyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.etNumber = Utils.findRequiredViewAsType(source, R.id.et_card_recharge_number, "field 'etNumber'", EditText.class);
    target.etPasword = Utils.findRequiredViewAsType(source, R.id.et_card_recharge_pwd, "field 'etPasword'", EditText.class);
  }

  @Override
  public void unbind() {
    CardRechargeFragment target = this.target;
    // target doubles as the bound flag: a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qrCodeLoad = null;
    target.btnSure = null;
    target.btnBuy = null;
    target.etNumber = null;
    target.etPasword = null;

    // Removing the listeners stops the views from keeping a reference to the fragment.
    btnSureView.setOnClickListener(null);
    btnSureView = null;
    btnBuyView.setOnClickListener(null);
    btnBuyView = null;
  }
}
