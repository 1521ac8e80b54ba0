/*
 * Copies five views from the effect layout into MediaEffectFragment fields: the reverb preset tab
 * bar, the equalizer and modulation containers, and the bass and modulation seek bars. No
 * listeners are attached, so unbind only clears the target's fields, and may be called only once.
 */
package cn.calnovo.karaoke.box.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.view.RecyclerTabLayout;
import cn.calnovo.karaoke.box.view.ShowNumSeekBar;
import cn.calnovo.karaoke.box.xiaomi.R;

public final class MediaEffectFragment_ViewBinding implements Unbinder {
  private MediaEffectFragment target;

  @UiThread
  public MediaEffectFragment_ViewBinding(MediaEffectFragment target, View source) {
    this.target = target;

    // Each lookup casts to the declared type and fails at bind time if the id is absent or the
    // view type differs.
    target.mPresetReverbTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_preset_reverb, "field 'mPresetReverbTabLayout'", RecyclerTabLayout.class);
    target.mLayoutEqualizer = Utils.findRequiredViewAsType(source, R.id.layout_equalizer, "field 'mLayoutEqualizer'", LinearLayout.class);
    target.mBassBoostSeekBar = Utils.findRequiredViewAsType(source, R.id.fragment_effect_sb_heavy_bass, "field 'mBassBoostSeekBar'", ShowNumSeekBar.class);
    target.mLayoutModulation = Utils.findRequiredViewAsType(source, R.id.layout_modulation, "field 'mLayoutModulation'", LinearLayout.class);
    target.mModulationSeekBar = Utils.findRequiredViewAsType(source, R.id.fragment_effect_sb_modulation, "field 'mModulationSeekBar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    MediaEffectFragment target = this.target;
    // this.target doubles as the bound flag: it is null only after unbind has run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPresetReverbTabLayout = null;
    target.mLayoutEqualizer = null;
    target.mBassBoostSeekBar = null;
    target.mLayoutModulation = null;
    target.mModulationSeekBar = null;
  }
}
