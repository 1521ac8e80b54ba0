/*
 * Checks which web addresses CampaignFragment loads for MineFragment's help entry and for
 * SettingsFragment's about entry. It also checks that opening a web target the portal doesn't have
 * shows the server-error message. Views are found by their text through the recursive text helper,
 * and loaded reads the address from the shadow of the page's WebView. Each page is left with a
 * back press, and the test waits for the previous fragment before going on.
 */
package cn.calnovo.karaoke.box.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static cn.calnovo.karaoke.box.MainLooper.await;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.calnovo.karaoke.box.PortalTest;
import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.navigation.TargetLauncher;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.epg.model.target.TargetWebOpen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The web pages that the app asks the portal for by name (html/getRes), shown by CampaignFragment. */
@RunWith(RobolectricTestRunner.class)
public class CampaignFragmentTest extends PortalTest {
    /**
     * Depth-first search that returns the first TextView whose text equals text, or null. The view
     * itself is checked before its children, and a view that is not a ViewGroup ends the
     * recursion.
     */
    private static View text(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The address that the open web page loaded, once it loads one. */
    private static String loaded(MainActivity main) throws InterruptedException {
        String[] url = {null};
        await(() -> {
            Fragment page = main.getCurrentFragment();
            // The WebView is looked up only when the current fragment is a CampaignFragment whose
            // view exists; until then url stays null and polling goes on.
            WebView web = page instanceof CampaignFragment && page.getView() != null ? page.getView().findViewById(R.id.wv_browser) : null;
            // getLastLoadedUrl gives the last address loaded into the shadowed WebView; null means
            // nothing has loaded yet.
            return (url[0] = web == null ? null : shadowOf(web).getLastLoadedUrl()) != null;
        });
        return url[0];
    }

    @Test
    public void helpAndAboutShowTheirOwnPagesAndAnUnknownPageIsRefused() throws Exception {
        DeviceInfo.getInstance().collectDeviceInfo(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.startPageWithBundle(MineFragment.class, null);
        // The help entry exists only once MineFragment's view is attached, so the click waits for
        // it.
        await(() -> main.findViewById(R.id.fragment_mine_help) != null);
        main.findViewById(R.id.fragment_mine_help).performClick();
        assertEquals(portal.url() + "/html/userHelp.html", loaded(main));
        main.onBackPressed();
        await(() -> main.getCurrentFragment() instanceof MineFragment);

        main.startPageWithBundle(SettingsFragment.class, null);
        // The wait also requires a grid item holding the about text, because getChildAt only sees
        // children the grid has already created.
        await(() -> main.getCurrentFragment() instanceof SettingsFragment && text(main.findViewById(R.id.fragment_set_gv_content), main.getString(R.string.activity_set_text_aboutjmake)) != null);
        GridView settings = main.findViewById(R.id.fragment_set_gv_content);
        for (int i = 0; i < settings.getChildCount(); i++) {
            // Each child holding the about text is clicked through performItemClick, with its
            // index passed as both position and id.
            if (text(settings.getChildAt(i), main.getString(R.string.activity_set_text_aboutjmake)) != null) settings.performItemClick(settings.getChildAt(i), i, i);
        }
        assertEquals(portal.url() + "/html/aboutUs.html", loaded(main));
        main.onBackPressed();
        await(() -> main.getCurrentFragment() instanceof SettingsFragment);

        // A web tile that names a page the portal doesn't have: the server's refusal shows.
        TargetWebOpen unknown = new TargetWebOpen();
        unknown.params = "noSuchPage";
        // Resetting first keeps getLatestToast from returning a toast left over from earlier
        // steps.
        ShadowToast.reset();
        TargetLauncher.openWeb(main, unknown, "");
        String refused = main.getString(R.string.msg_server_error);
        // The refusal is looked for inside the toast's view, with the same text search used for
        // pages.
        await(() -> ShadowToast.getLatestToast() != null && text(ShadowToast.getLatestToast().getView(), refused) != null);
        assertNotNull(text(ShadowToast.getLatestToast().getView(), refused));
        controller.pause().stop().destroy();
    }
}
