/*
 * Checks AppUtils.isDeviceAllowed against a saved ConfigBean: allowed with the default channel
 * state and a deviceStatus after currentTime, denied once channelState is 0, and denied again when
 * deviceStatus falls before currentTime.
 */
package cn.calnovo.karaoke.box.utils;

import android.app.Application;
import android.content.Context;

import cn.calnovo.karaoke.box.model.net.ConfigBean;
import cn.calnovo.karaoke.box.utils.kotlin.ConfigInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceAllowedTest {

    @Test
    public void aClosedChannelOrAnExpiredDeviceIsDenied() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceInfo.getInstance().collectDeviceInfo(context);
        ConfigBean config = new ConfigBean();
        config.currentTime = 1600000000000L;
        config.deviceStatus = 1700000000000L;
        // The later checks change this same object's fields after saving it, without saving again.
        ConfigInfoUtil.Companion.getInstanceLazy().saveConfig(context, config);
        assertTrue(AppUtils.isDeviceAllowed(context));

        config.channelState = 0;
        assertFalse(AppUtils.isDeviceAllowed(context));

        config.channelState = 1;
        // With channelState back at 1, a deviceStatus of 1500000000000, below currentTime
        // 1600000000000, is the case the test name calls expired.
        config.deviceStatus = 1500000000000L;
        assertFalse(AppUtils.isDeviceAllowed(context));
    }
}
