/*
 * Wires an AboutFragment to the views in its layout with ButterKnife. The constructor looks up
 * each required view by id and stores it in a field of the target. It also gives the delUmeng
 * button a debounced click listener that forwards clicks to onClickMethod. unbind undoes this only
 * once: it clears every field and removes the listener, and a second call throws.
 */
package cn.calnovo.karaoke.box.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.xiaomi.R;

public final class AboutFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind sets it to null. A null target is how a repeated unbind is detected.
   */
  private AboutFragment target;

  /**
   * Kept apart from the target field so that unbind can still remove the click listener after that
   * field has been cleared.
   */
  private View delUmengView;

  @UiThread
  public AboutFragment_ViewBinding(final AboutFragment target, View source) {
    this.target = target;

    View view;
    // Bound as a plain View with no type check, unlike the TextView fields below. A missing id
    // makes findRequiredView fail with the quoted field description.
    target.VersionVLabel = Utils.findRequiredView(source, R.id.activity_aboutloacl_version_label, "field 'VersionVLabel'");
    target.mAppVersionTV = Utils.findRequiredViewAsType(source, R.id.activity_aboutloacl_version, "field 'mAppVersionTV'", TextView.class);
    target.mIpAdressTV = Utils.findRequiredViewAsType(source, R.id.activity_aboutloacl_ipadress, "field 'mIpAdressTV'", TextView.class);
    target.mMacAdressTV = Utils.findRequiredViewAsType(source, R.id.activity_aboutloacl_macadress, "field 'mMacAdressTV'", TextView.class);
    target.mLeftZoneTV = Utils.findRequiredViewAsType(source, R.id.activity_aboutloacl_leftzone, "field 'mLeftZoneTV'", TextView.class);
    target.mDeviceIdTV = Utils.findRequiredViewAsType(source, R.id.activity_aboutloacl_deviceid, "field 'mDeviceIdTV'", TextView.class);
    target.mDeviceSNTV = Utils.findRequiredViewAsType(source, R.id.activity_aboutloacl_sn, "field 'mDeviceSNTV'", TextView.class);
    target.mPackageDateTV = Utils.findRequiredViewAsType(source, R.id.activity_aboutloacl_packagetime, "field 'mPackageDateTV'", TextView.class);
    target.mChannelTV = Utils.findRequiredViewAsType(source, R.id.activity_aboutloacl_channel, "field 'mChannelTV'", TextView.class);
    target.mChannelLay = Utils.findRequiredViewAsType(source, R.id.activity_aboutloacl_channel_lay, "field 'mChannelLay'", LinearLayout.class);
    target.soundVersion = Utils.findRequiredViewAsType(source, R.id.fragment_aboutlocal_soundversion, "field 'soundVersion'", TextView.class);
    target.soundView = Utils.findRequiredView(source, R.id.fragment_aboutlocal_sound, "field 'soundView'");
    // Looked up once as a View so the same instance serves both the typed Button field and the
    // click listener.
    view = Utils.findRequiredView(source, R.id.fragment_aboutloacl_delumeng, "field 'delUmeng' and method 'onClickMethod'");
    target.delUmeng = Utils.castView(view, R.id.fragment_aboutloacl_delumeng, "field 'delUmeng'", Button.class);
    delUmengView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession before passing one to
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMethod(v);
      }
    });
  }

  @Override
  public void unbind() {
    AboutFragment target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind fails here instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.VersionVLabel = null;
    target.mAppVersionTV = null;
    target.mIpAdressTV = null;
    target.mMacAdressTV = null;
    target.mLeftZoneTV = null;
    target.mDeviceIdTV = null;
    target.mDeviceSNTV = null;
    target.mPackageDateTV = null;
    target.mChannelTV = null;
    target.mChannelLay = null;
    target.soundVersion = null;
    target.soundView = null;
    target.delUmeng = null;

    // Removing the listener drops the anonymous class's hold on the fragment through its captured
    // target.
    delUmengView.setOnClickListener(null);
    delUmengView = null;
  }
}
