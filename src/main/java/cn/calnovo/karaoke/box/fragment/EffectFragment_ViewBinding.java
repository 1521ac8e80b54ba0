/*
 * Binds the effect screen's three seek bars, the output mode radio group and its surrounding
 * layout into the fragment's fields, and nulls them on unbind; a second unbind throws.
 */
package cn.calnovo.karaoke.box.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.xiaomi.R;

public class EffectFragment_ViewBinding implements Unbinder {
  private EffectFragment target;

  @UiThread
  public EffectFragment_ViewBinding(EffectFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a SeekBar.
    target.monitorSB = Utils.findRequiredViewAsType(source, R.id.monitor_value_sb, "field 'monitorSB'", SeekBar.class);
    target.musicSB = Utils.findRequiredViewAsType(source, R.id.music_value_sb, "field 'musicSB'", SeekBar.class);
    target.revbSB = Utils.findRequiredViewAsType(source, R.id.revb_ratio_sb, "field 'revbSB'", SeekBar.class);
    target.modelRG = Utils.findRequiredViewAsType(source, R.id.fragment_effect_rg, "field 'modelRG'", RadioGroup.class);
    target.modelLL = Utils.findRequiredViewAsType(source, R.id.fragment_effect_output_model_ll, "field 'modelLL'", LinearLayout.class);
  }

  /**
   * The class is not final, so a subclass that overrides unbind must call this to clear the fields
   * and the target.
   */
  @CallSuper
  @Override
  public void unbind() {
    EffectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.monitorSB = null;
    target.musicSB = null;
    target.revbSB = null;
    target.modelRG = null;
    target.modelLL = null;
  }
}
