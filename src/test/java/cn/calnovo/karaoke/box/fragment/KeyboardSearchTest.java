/*
 * Covers the search page's keyboard and LineBreakLayout. The first test opens
 * MusicSearchMixFragment and waits for the grid on the first pager page to list recommended songs.
 * It then clicks the keys tagged X and Y and waits for a single row named "小雨". The second test
 * measures and lays out twenty "小雨" labels at 1000 px wide and checks that exactly two full lines
 * remain.
 */
package cn.calnovo.karaoke.box.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cn.calnovo.karaoke.box.MainLooper.await;

import android.view.View;
import android.widget.ListAdapter;

import androidx.viewpager.widget.ViewPager;

import cn.calnovo.karaoke.box.PortalTest;
import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.adapter.SearchPagerAdapter;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.view.LineBreakLayout;
import cn.calnovo.karaoke.box.xiaomi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** The search page's keyboard: the initials typed on it search the portal's songs. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardSearchTest extends PortalTest {
    @Test
    public void typedInitialsListTheirSongs() throws Exception {
        DeviceInfo.getInstance().collectDeviceInfo(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.startPageWithBundle(MusicSearchMixFragment.class, null);
        await(() -> main.getCurrentFragment() instanceof MusicSearchMixFragment && main.findViewById(R.id.fragment_keyboard) != null);
        // The adapter is fetched once, and the waits below read its count, so it has to be the
        // adapter that search results go into.
        ListAdapter rows = ((SearchPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter()).getFirstPage().grid.getAdapter();
        await(() -> rows.getCount() > 1); // the page's recommended songs, before any typing
        View keyboard = main.findViewById(R.id.fragment_keyboard);
        // Keys are found by their tags; clicking X and then Y types the initials XY.
        keyboard.findViewWithTag("X").performClick();
        keyboard.findViewWithTag("Y").performClick();
        // Waits for the count to drop from the recommendations to the single search result.
        await(() -> rows.getCount() == 1);
        assertEquals(1, rows.getCount());
        assertEquals("小雨", ((MusicListInfoBean.MusicInfo) rows.getItem(0)).getNameNorm());
        controller.pause().stop().destroy();
    }

    /** The recommended songs of an empty search as labels: both lines stay full, and the second line is the bottom edge. */
    @Test
    public void labelsKeepTwoFullLines() {
        LineBreakLayout labels = new LineBreakLayout(RuntimeEnvironment.getApplication());
        labels.addLabels(Collections.nCopies(20, "小雨"), false);
        // An exact 1000 px width and an unspecified height let the layout choose its own height
        // from its lines.
        labels.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertFalse(labels.getBottomSideViews().isEmpty());
        labels.layout(0, 0, 1000, labels.getMeasuredHeight());
        int firstLine = 0;
        for (int i = 0; i < labels.getChildCount(); i++) {
            // A child whose top is 0 sits on the first line.
            if (labels.getChildAt(i).getTop() == 0) firstLine++;
        }
        // The first line is not empty, and two lines hold fewer than all 20 labels; for example, 6
        // labels per line keeps 12 of them.
        assertTrue(firstLine > 0 && firstLine * 2 < 20);
        // The child count must equal two full lines, so labels that don't fit are no longer
        // children.
        assertEquals(firstLine * 2, labels.getChildCount());
    }
}
