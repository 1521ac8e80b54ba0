package cn.calnovo.karaoke.box.fragment;

import cn.calnovo.karaoke.box.fragment.base.BaseSplashFragment;
import cn.calnovo.karaoke.box.utils.DeviceInfo;

/**
 * Splash whose start, once permissions are granted, runs through reportStartTime after the device
 * info is collected; it ends, as the base's does, in the countdown, launch video and jump.
 */
public abstract class CibnSplashFragment extends BaseSplashFragment {

    @Override
    protected void notifyVisible() {
        DeviceInfo.getInstance().collectDeviceInfo(getHostContext());
        reportStartTime();
    }

    public abstract void reportStartTime();
}
