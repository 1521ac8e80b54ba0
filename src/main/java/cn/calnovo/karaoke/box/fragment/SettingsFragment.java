package cn.calnovo.karaoke.box.fragment;

import cn.calnovo.karaoke.box.fragment.base.BaseSettingsFragment;

/**
 * The settings page (code 0008); all behaviour comes from BaseSettingsFragment.
 */
public class SettingsFragment extends BaseSettingsFragment {
}
