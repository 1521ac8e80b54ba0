/*
 * Binds twelve views of the free VIP fragment to its fields by resource id: two linear layouts,
 * two buttons, images, text views, a ProgressView and a UniformFillLayer. Unbind nulls the same
 * twelve fields. No click listeners are attached here, so unbind has nothing to detach and only
 * guards against a second call.
 */
package cn.calnovo.karaoke.box.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.view.ProgressView;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.xiaomi.R;

public final class FreeGetVipFragment_ViewBinding implements Unbinder {
  private FreeGetVipFragment target;

  @UiThread
  public FreeGetVipFragment_ViewBinding(FreeGetVipFragment target, View source) {
    this.target = target;

    // Each call checks both presence and class, so a layout change that drops or retypes one of
    // these ids fails here at construction rather than later at use.
    target.notLoginLl = Utils.findRequiredViewAsType(source, R.id.free_get_vip_not_login_ll, "field 'notLoginLl'", LinearLayout.class);
    target.loginLl = Utils.findRequiredViewAsType(source, R.id.free_get_vip_login_ll, "field 'loginLl'", LinearLayout.class);
    target.okBtn = Utils.findRequiredViewAsType(source, R.id.free_get_vip_ok_btn, "field 'okBtn'", Button.class);
    target.changeUserBtn = Utils.findRequiredViewAsType(source, R.id.free_get_vip_change_user_btn, "field 'changeUserBtn'", Button.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.free_get_vip_avatar_iv, "field 'avatarIv'", ImageView.class);
    target.nicknameTv = Utils.findRequiredViewAsType(source, R.id.free_get_vip_nickname_tv, "field 'nicknameTv'", TextView.class);
    target.descriptionTv = Utils.findRequiredViewAsType(source, R.id.free_get_vip_description_tv, "field 'descriptionTv'", TextView.class);
    target.descriptionTv1 = Utils.findRequiredViewAsType(source, R.id.free_get_vip_description_tv1, "field 'descriptionTv1'", TextView.class);
    target.loginQrIv = Utils.findRequiredViewAsType(source, R.id.free_get_vip_qr_code_iv, "field 'loginQrIv'", ImageView.class);
    target.bgIv = Utils.findRequiredViewAsType(source, R.id.free_get_vip_bg_iv, "field 'bgIv'", ImageView.class);
    // Custom view types are checked the same way as platform ones; the class passed must fit the
    // field it is assigned to.
    target.progress = Utils.findRequiredViewAsType(source, R.id.free_get_vip_pv_loading, "field 'progress'", ProgressView.class);
    target.mUniformFillLayer = Utils.findRequiredViewAsType(source, R.id.uniform_filllayer, "field 'mUniformFillLayer'", UniformFillLayer.class);
  }

  @Override
  public void unbind() {
    FreeGetVipFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the null check above catches any repeated
    // unbind.
    this.target = null;

    target.notLoginLl = null;
    target.loginLl = null;
    target.okBtn = null;
    target.changeUserBtn = null;
    target.avatarIv = null;
    target.nicknameTv = null;
    target.descriptionTv = null;
    target.descriptionTv1 = null;
    target.loginQrIv = null;
    target.bgIv = null;
    target.progress = null;
    target.mUniformFillLayer = null;
  }
}
