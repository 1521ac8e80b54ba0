/*
 * A settings fragment that adds nothing to BaseSettingsFragment.
 */
package cn.calnovo.karaoke.box.fragment;

import cn.calnovo.karaoke.box.fragment.base.BaseSettingsFragment;

public class HardwareSettingsFragment extends BaseSettingsFragment {


}
