/*
 * Binds the device-disabled screen's views and wires two of them, the network setting entry and
 * the feedback entry, to the fragment's single onClickMethod, which must tell them apart by the
 * clicked view. The two clickable views are also kept in private fields so unbind can detach their
 * listeners after the fragment's own fields are cleared.
 */
package cn.calnovo.karaoke.box.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.xiaomi.R;

public final class DeviceDisableFragment_ViewBinding implements Unbinder {
  private DeviceDisableFragment target;

  private View viewNetSetting;

  private View viewFeedback;

  @UiThread
  public DeviceDisableFragment_ViewBinding(final DeviceDisableFragment target, View source) {
    this.target = target;

    View view;
    target.stvSetDeviceId = Utils.findRequiredViewAsType(source, R.id.activity_devicedisable_deviceid, "field 'stvSetDeviceId'", TextView.class);
    // Found as a plain View because the field takes any View; the same reference feeds the field,
    // the private copy and the listener.
    view = Utils.findRequiredView(source, R.id.activity_devicedisable_gosetntet, "field 'netSetting' and method 'onClickMethod'");
    target.netSetting = view;
    viewNetSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMethod(v);
      }
    });
    target.netSetText = Utils.findRequiredViewAsType(source, R.id.view_emptylayout_gosetntet_text, "field 'netSetText'", TextView.class);
    target.errorNotice = Utils.findRequiredViewAsType(source, R.id.fragment_devicedisable_notice, "field 'errorNotice'", TextView.class);
    // Feedback has no field on the fragment; only the private copy keeps it reachable for unbind.
    view = Utils.findRequiredView(source, R.id.activity_devicedisable_feedback, "method 'onClickMethod'");
    viewFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMethod(v);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceDisableFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stvSetDeviceId = null;
    target.netSetting = null;
    target.netSetText = null;
    target.errorNotice = null;

    // Dropping the listeners removes the anonymous classes that hold target, so the views no
    // longer keep the fragment reachable.
    viewNetSetting.setOnClickListener(null);
    viewNetSetting = null;
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
  }
}
