/*
 * Looks up the video fragment's five views in the inflated layout by resource id and stores them
 * in the fragment's fields, then clears them again on unbind. The constructor must run on the UI
 * thread before the fragment uses any of those fields, and unbind may run only once per binding.
 */
package cn.calnovo.karaoke.box.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.xiaomi.R;

public class CommonVideoFragment_ViewBinding implements Unbinder {
  private CommonVideoFragment target;

  @UiThread
  public CommonVideoFragment_ViewBinding(CommonVideoFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class; the quoted
    // text only labels the field in that error.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.play_common_video_vv, "field 'videoView'", VideoView.class);
    target.playError = Utils.findRequiredViewAsType(source, R.id.play_common_video_error, "field 'playError'", TextView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.player_view_progress, "field 'progressView'", ProgressBar.class);
    target.progressLay = Utils.findRequiredViewAsType(source, R.id.player_view_progress_lay, "field 'progressLay'", LinearLayout.class);
    target.netSpeed = Utils.findRequiredViewAsType(source, R.id.player_view_net_speed, "field 'netSpeed'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    CommonVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.playError = null;
    target.progressView = null;
    target.progressLay = null;
    target.netSpeed = null;
  }
}
