/*
 * Checks SongLimitManager's quota for one user. A type 1 limit whose current count equals its
 * total leaves no quota; a type 2 limit allows only the serial numbers in its list; a user with
 * vipStatus 1 gets Integer.MAX_VALUE. The config helper builds an open NumberLimit from type,
 * current, total and the serial list.
 */
package cn.calnovo.karaoke.box.utils;

import android.app.Application;

import cn.calnovo.karaoke.box.model.net.ConfigBean;
import cn.calnovo.karaoke.box.model.net.UserBean;

import com.raizlabs.android.dbflow.config.AppGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SongLimitManagerTest {

    @Test
    public void nonVipQuotaRunsOutWhileVipIsUnlimited() {
        FlowManager.init(new FlowConfig.Builder(RuntimeEnvironment.getApplication())
                .addDatabaseHolder(AppGeneratedDatabaseHolder.class).build());
        UserBean user = new UserBean();
        UserSession.getInstance().setUser(user);
        SongLimitManager limit = SongLimitManager.getInstance();
        limit.setLimitConfig(config(1, 3, 3, null));
        // current 3 of total 3 leaves 0, so even the unlisted song S9 is refused.
        assertEquals(0, limit.getRemainingQuota());
        assertFalse(limit.canSelect("S9"));

        // With type 2 and S1,S2 listed, S1 passes and S3, which is not in the list, is refused.
        limit.setLimitConfig(config(2, 0, 2, "S1,S2"));
        assertTrue(limit.canSelect("S1"));
        assertFalse(limit.canSelect("S3"));

        user.vipStatus = 1;
        // The user is set again after vipStatus changes, and the quota then reads as unlimited.
        UserSession.getInstance().setUser(user);
        assertEquals(Integer.MAX_VALUE, limit.getRemainingQuota());
    }

    private static ConfigBean.NumberLimit config(int type, int current, int total, String serials) {
        ConfigBean.NumberLimit config = new ConfigBean.NumberLimit();
        config.isOpen = true;
        config.type = type;
        config.current = current;
        config.total = total;
        config.currentSerialNo = serials;
        return config;
    }
}
