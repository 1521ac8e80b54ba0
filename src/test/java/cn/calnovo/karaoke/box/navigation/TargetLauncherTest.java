/*
 * Checks that targets taken from the test portal data open their pages in MainActivity: the first
 * home tile's page target opens MusicSearchMixFragment and the second tile's URL target opens
 * ActorCategoryFragment. tileTarget reads the JSON file, takes the first page under static and
 * home/indexV2, and parses the chosen tile's child data as a TargetInfo.
 */
package cn.calnovo.karaoke.box.navigation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.fragment.ActorCategoryFragment;
import cn.calnovo.karaoke.box.fragment.MusicSearchMixFragment;

import com.alibaba.fastjson.JSON;
import com.calnovo.epg.model.EpgPage;
import com.calnovo.epg.model.target.TargetInfo;
import com.calnovo.epg.model.target.TargetPageOpen;
import com.calnovo.epg.model.target.TargetUrlOpen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class TargetLauncherTest {

    private static TargetInfo tileTarget(int tile) throws Exception {
        // The path is relative, so it resolves against the working directory the tests run in.
        String data = new String(Files.readAllBytes(Paths.get("stubs/standin/portal/portal-data.json")), StandardCharsets.UTF_8);
        EpgPage page = JSON.parseObject(data).getJSONObject("static").getJSONArray("home/indexV2").getObject(0, EpgPage.class);
        // The child item carries its data as a JSON string, so it is parsed a second time into
        // TargetInfo; the target data is parsed once more below into the specific open type.
        return JSON.parseObject(page.getItems().get(tile).getChildItem().getData(), TargetInfo.class);
    }

    @Test
    public void theTargetsOfPortalTilesOpenTheirPages() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TargetInfo search = tileTarget(0);
        TargetLauncher.openPage(activity, JSON.parseObject(search.getTarget().getTargetData(), TargetPageOpen.class), search.getName());
        // Idling the main looper lets the page switch run before the current fragment is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof MusicSearchMixFragment);
        TargetInfo singers = tileTarget(1);
        TargetLauncher.openUrl(activity, JSON.parseObject(singers.getTarget().getTargetData(), TargetUrlOpen.class), singers.getName());
        // The same idle is needed after the second launch before its fragment is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof ActorCategoryFragment);
        controller.pause().stop().destroy();
    }
}
