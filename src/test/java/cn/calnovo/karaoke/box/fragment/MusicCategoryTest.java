/*
 * Checks on Robolectric, in a 1920x1080 landscape television configuration, that the category page
 * fills its grid from the portal data and that choosing a menu with no items empties the grid. The
 * test gathers device info, starts MainActivity, opens the page and waits until the grid holds
 * items. It then clicks the third menu and drains the main looper before it reads the count again.
 */
package cn.calnovo.karaoke.box.fragment;

import static org.junit.Assert.assertEquals;
import static cn.calnovo.karaoke.box.MainLooper.await;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AdapterView;

import cn.calnovo.karaoke.box.PortalTest;
import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.xiaomi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The 分类 page: each menu of the portal's categories shows its own items in the grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class MusicCategoryTest extends PortalTest {
    @Test
    public void aMenuWithoutItemsEmptiesTheGrid() throws Exception {
        DeviceInfo.getInstance().collectDeviceInfo(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.startPage(MusicCategoryFragment.class);
        // The grid fills asynchronously, so the wait needs both the view and at least one item; a
        // count read any earlier could still be zero.
        await(() -> main.findViewById(R.id.bgv_content) != null && ((AdapterView<?>) main.findViewById(R.id.bgv_content)).getCount() > 0);
        AdapterView<?> menus = main.findViewById(R.id.fsl_menus);
        AdapterView<?> grid = main.findViewById(R.id.bgv_content);
        // The page opens with three items in the grid from the test portal data.
        assertEquals(3, grid.getCount());
        // 年代, the portal's third menu, has no items.
        menus.performItemClick(menus.getChildAt(2), 2, 2);
        // Idling the main looper runs the work the click posted, so the grid has been refilled
        // before its count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, grid.getCount());
        controller.pause().stop().destroy();
    }
}
