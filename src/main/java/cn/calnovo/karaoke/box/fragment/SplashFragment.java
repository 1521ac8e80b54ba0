/*
 * A splash screen variant. Its app flow attaches device info to the host activity and acts on the
 * resulting launch command. Its start-time report initializes the pay manager with no marker, then
 * registers the device and loads configs.
 */
package cn.calnovo.karaoke.box.fragment;

import cn.calnovo.karaoke.box.thirdvip.VipPayMarker;
import cn.calnovo.karaoke.box.thirdvip.XiaomiPayManager;
import cn.calnovo.karaoke.box.utils.DeviceInfo;

public class SplashFragment extends CibnSplashFragment {


    @Override
    protected void startAppFlow() {
        DeviceInfo.getInstance().attach(this.getHostActivity());
        handleLaunchCommand(DeviceInfo.getInstance().getLaunchCommand());
    }

    @Override
    public void reportStartTime() {
        XiaomiPayManager.getInstance().init(getContext(), (VipPayMarker) null);

        registerDevice();

        initConfigs();
    }
}
