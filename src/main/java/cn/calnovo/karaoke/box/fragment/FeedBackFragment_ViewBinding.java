/*
 * Binds the feedback fragment's single image view to qrCodeLoad on construction and clears it on
 * unbind, which throws if called a second time.
 */
package cn.calnovo.karaoke.box.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.xiaomi.R;

public final class FeedBackFragment_ViewBinding implements Unbinder {
  private FeedBackFragment target;

  @UiThread
  public FeedBackFragment_ViewBinding(FeedBackFragment target, View source) {
    this.target = target;

    // Fails fast if the layout lacks this id or the view is not an ImageView.
    target.qrCodeLoad = Utils.findRequiredViewAsType(source, R.id.fragment_feedback_qrcode, "field 'qrCodeLoad'", ImageView.class);
  }

  @Override
  public void unbind() {
    FeedBackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qrCodeLoad = null;
  }
}
