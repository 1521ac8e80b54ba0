/*
 * Binds the login screen's account field, password field, login button and QR image into the
 * fragment, and routes login button clicks to the fragment's changePageMethod. unbind must run at
 * most once; it nulls those fields and detaches the click listener held in loginView.
 */
package cn.calnovo.karaoke.box.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.xiaomi.R;

public final class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  private View loginView;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    target.account = Utils.findRequiredViewAsType(source, R.id.fragment_login_account, "field 'account'", EditText.class);
    target.psw = Utils.findRequiredViewAsType(source, R.id.fragment_login_psw, "field 'psw'", EditText.class);
    // The same view fills the login field and receives the click listener, so it is looked up once
    // and then cast. Butterknife's findRequiredView fails at bind time if the layout lacks this
    // id.
    view = Utils.findRequiredView(source, R.id.fragment_login_login, "field 'login' and method 'changePageMethod'");
    target.login = Utils.castView(view, R.id.fragment_login_login, "field 'login'", Button.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePageMethod(p0);
      }
    });
    target.qr = Utils.findRequiredViewAsType(source, R.id.fragment_login_qr, "field 'qr'", ImageView.class);
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind call, or a call after clearing, fails here rather than touching fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.account = null;
    target.psw = null;
    target.login = null;
    target.qr = null;

    loginView.setOnClickListener(null);
    loginView = null;
  }
}
