/*
 * Checks how forbidden model functions shape the full-screen player bar that MiStatController
 * builds. titlesWithout saves one forbidden function code in ConfigManager, reads each control's
 * title resource in order, then clears the setting again. With code 0003 the yc and bc controls
 * drop out while replay stays; with code 0002 replay drops out and the yc control sits at the
 * middle index.
 */
package cn.calnovo.karaoke.box.lifecycle;

import android.app.Application;

import cn.calnovo.karaoke.box.model.lang.PlayerControlBean;
import cn.calnovo.karaoke.box.model.net.ForbiddenBean;
import cn.calnovo.karaoke.box.utils.ConfigManager;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControlVisibilityTest {

    /** The full-screen player bar's titles while the model function functionCode is forbidden. */
    private static List<Integer> titlesWithout(String functionCode) {
        // The JSON array holds one object carrying only functionCode, which fastjson parses into a
        // ForbiddenBean.
        ConfigManager.getInstance().saveModelFunctions(JSON.parseArray("[{\"functionCode\":\"" + functionCode + "\"}]", ForbiddenBean.class));
        List<Integer> titles = new ArrayList<>();
        for (PlayerControlBean control : MiStatController.getInstance().buildFullscreenControls(RuntimeEnvironment.getApplication())) {
            titles.add(control.getTitle());
        }
        // Clearing with null after the read keeps one test's forbidden code out of the other,
        // since both use the same ConfigManager instance.
        ConfigManager.getInstance().saveModelFunctions(null);
        return titles;
    }

    @Test
    public void aForbiddenModelFunctionTakesItsControlsOffThePlayerBar() {
        List<Integer> titles = titlesWithout("0003");
        assertFalse(titles.contains(R.string.videoplay_controllay_yc));
        assertFalse(titles.contains(R.string.videoplay_controllay_bc));
        assertTrue(titles.contains(R.string.videoplay_controllay_replay));
    }

    @Test
    public void theTrackButtonGoesToTheMiddleWhenAControlBeforeItIsForbidden() {
        List<Integer> titles = titlesWithout("0002");
        assertFalse(titles.contains(R.string.videoplay_controllay_replay));
        assertTrue(titles.contains(R.string.videoplay_controllay_nextone));
        // The yc title must sit at the middle index: with five titles, (5 - 1) / 2 = 2, the third
        // slot; with four, integer division gives 1.
        assertEquals((titles.size() - 1) / 2, titles.indexOf(R.string.videoplay_controllay_yc));
    }
}
