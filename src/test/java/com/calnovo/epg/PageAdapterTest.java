package com.calnovo.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.calnovo.epg.appgrid.BoundaryPageController;
import com.calnovo.epg.model.EpgPage;
import com.calnovo.epg.model.target.TargetInfo;
import com.calnovo.epg.view.FocusableEpgItemView;
import com.calnovo.sdk.view.bomb.BoundaryLessLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageAdapterTest {

    @Test
    public void aPortalPageBuildsItsTilesAndReportsTheClickedTile() throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("stubs/standin/portal/portal-data.json")), StandardCharsets.UTF_8);
        EpgPage page = JSON.parseObject(data).getJSONObject("static").getJSONArray("home/indexV2").getObject(0, EpgPage.class);
        BoundaryPageController controller = new BoundaryPageController(page);
        List<FocusableEpgItemView> clicked = new ArrayList<>();
        Activity activity = Robolectric.setupActivity(Activity.class);
        new PageAdapter(activity, Collections.singletonList(controller), new BoundaryPageController.ItemActionListener() {
            public void onItemSelected(View v) {
            }

            public void onItemClick(FocusableEpgItemView v) {
                clicked.add(v);
            }

            public void onItemHidden(View topView, int position) {
            }

            public void onItemShown(View topView, int position) {
            }

            public void onPageLoaded(View magicalView, View focusableView, int position) {
            }
        }, null).instantiateItem(new FrameLayout(activity), 0);
        // the tiles are built off the main thread, then the layout is attached
        BoundaryLessLayout layout = controller.getBoundaryLayout();
        for (int i = 0; i < 100 && layout.getParent() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<FocusableEpgItemView> tiles = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof FocusableEpgItemView) tiles.add((FocusableEpgItemView) layout.getChildAt(i));
        }
        assertEquals(page.getItems().size(), tiles.size());
        tiles.get(1).performClick();
        assertSame(tiles.get(1), clicked.get(0));
        TargetInfo target = JSON.parseObject(clicked.get(0).getEpgChild().getData(), TargetInfo.class);
        assertEquals("urlOpen", target.getTarget().getTargetType());
    }
}
