/*
 * Extends PortalTest for its portal and points the portal's regularActivity/popup entry at the
 * portal's mallshow page. It then starts MainActivity and waits until the current fragment's child
 * fragment tagged "campaign" has loaded that page in its WebView. Through the JSCampaign interface
 * registered on that WebView, the test claims a free VIP twice and then opens a portal page. The
 * first claim must start the service with ACTION_GETUSER and the extra USER_GET_COMPLETED_ACTIVE,
 * and the second must toast the status-received message. The page open must show CampaignFragment
 * with userHelp.html and remove the pop-up.
 */
package cn.calnovo.karaoke.box.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cn.calnovo.karaoke.box.MainLooper.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import cn.calnovo.karaoke.box.PortalTest;
import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.fragment.CampaignFragment;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.web.JsBridge;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.alibaba.fastjson.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home page's campaign pop-up and what its page's bridge (JSCampaign) gets done. */
@RunWith(RobolectricTestRunner.class)
public class CampaignDialogTest extends PortalTest {
    @BeforeClass
    public static void offerCampaign() {
        // The portal's data offers no campaign, so that the start shows none; this portal offers its shop page.
        JSONObject popup = ReflectionHelpers.<JSONObject>getField(portal, "statics").getJSONObject("regularActivity/popup");
        popup.put("url", portal.url() + "/html/mallshow.html");
    }

    @Test
    public void thePopUpsPageGetsItsRewardOnceAndOpensAnotherPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfo.getInstance().collectDeviceInfo(app);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // A one-element array, so the lambda below can store the fragment it finds.
        Fragment[] popup = {null};
        // Waits in order for the current fragment, its "campaign" child, that child's view and a
        // URL loaded into its WebView; the assignment inside the condition keeps the fragment.
        await(() -> main.getCurrentFragment() != null && (popup[0] = main.getCurrentFragment().getChildFragmentManager().findFragmentByTag("campaign")) != null
                && popup[0].getView() != null && shadowOf((WebView) popup[0].getView().findViewById(R.id.wv_browser)).getLastLoadedUrl() != null);
        WebView web = popup[0].getView().findViewById(R.id.wv_browser);
        assertEquals(portal.url() + "/html/mallshow.html", shadowOf(web).getLastLoadedUrl());
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("JSCampaign");

        // The reward: the user is fetched again, as the reward changed it; a second time the portal refuses.
        bridge.getFreeVip("summer");
        Intent[] user = {null};
        await(() -> {
            // Drains started services until one carries the extra USER_GET_COMPLETED_ACTIVE; the
            // others are consumed and skipped.
            for (Intent started; user[0] == null && (started = shadowOf(app).getNextStartedService()) != null; ) {
                if ("USER_GET_COMPLETED_ACTIVE".equals(started.getStringExtra("extra"))) user[0] = started;
            }
            return user[0] != null;
        });
        assertEquals("ACTION_GETUSER", user[0].getAction());
        // The same campaign name again, which the portal refuses this time.
        bridge.getFreeVip("summer");
        String received = app.getString(R.string.msg_activity_status_received);
        await(() -> ShadowToast.showedCustomToast(received, R.id.toast_text));
        assertTrue(ShadowToast.showedCustomToast(received, R.id.toast_text));

        // The page opens another page of the portal's; the pop-up closes.
        bridge.pageOpen("webOpen", "{\"params\":\"userHelp\"}", "");
        String[] page = {null};
        await(() -> main.getCurrentFragment() instanceof CampaignFragment && main.getCurrentFragment().getView() != null
                && (page[0] = shadowOf((WebView) main.getCurrentFragment().getView().findViewById(R.id.wv_browser)).getLastLoadedUrl()) != null);
        assertEquals(portal.url() + "/html/userHelp.html", page[0]);
        // The pop-up fragment must be removed, not just hidden behind the new page.
        assertFalse(popup[0].isAdded());
        // Destroys the activity, since this test built it itself.
        controller.pause().stop().destroy();
    }
}
