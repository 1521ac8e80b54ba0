/*
 * Checks that the settings page lists the two video (CDN) channels and the two song-order (push)
 * channels fetched from the portal, that choosing the second of each is saved under
 * Preference.CDN_PUSH_INFO, and that a later fetch returns those choices as selected.
 * fetchChannels clears the saved entry, runs MainService with the register action and waits for
 * fresh JSON to be saved. choose clicks a settings tile by its title, waits for its dialog,
 * collects the names it lists, clicks the row of the wanted channel and confirms. texts and shown
 * walk the view tree to find visible TextViews by their text.
 */
package cn.calnovo.karaoke.box.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cn.calnovo.karaoke.box.MainLooper.await;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.calnovo.karaoke.box.PortalTest;
import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.database.PreferenceStore;
import cn.calnovo.karaoke.box.model.net.ConfigCDNPushBean;
import cn.calnovo.karaoke.box.service.MainService;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The settings' video (CDN) and song-order (push) channels, as the portal offers them and keeps the choice. */
@RunWith(RobolectricTestRunner.class)
public class SettingsChannelTest extends PortalTest {
    /**
     * Parses the JSON saved under CDN_PUSH_INFO; while the entry is missing, the empty default
     * parses to null, and that null is what fetchChannels waits to see replaced.
     */
    private static ConfigCDNPushBean stored() {
        return JSON.parseObject(PreferenceStore.getInstance().getString(Preference.CDN_PUSH_INFO, ""), ConfigCDNPushBean.class);
    }

    /** The service's registration, after which it fetches the channels that the portal offers this device. */
    private static ConfigCDNPushBean fetchChannels(Application app) throws InterruptedException {
        // Removing the entry first means the wait below ends only once this fetch has saved its
        // channels, not on a value left from an earlier fetch.
        PreferenceStore.getInstance().remove(Preference.CDN_PUSH_INFO);
        // startCommand(0, 1) passes flags 0 and start id 1 to the service, which takes the
        // registration path chosen by the intent's action.
        Robolectric.buildService(MainService.class, new Intent(app, MainService.class).setAction("ACTION_REGISTER_DEVICE")).create().startCommand(0, 1);
        await(() -> stored() != null);
        return stored();
    }

    /**
     * Collects, depth first and in child order, each TextView that is shown, descending into every
     * ViewGroup; the loop condition doubles as the type check, so a view that is not a group ends
     * the recursion.
     */
    private static List<TextView> texts(View view, List<TextView> into) {
        if (view instanceof TextView && view.isShown()) into.add((TextView) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        return into;
    }

    /**
     * Returns the first shown TextView whose text equals the given string, or null, in the
     * depth-first order that texts builds.
     */
    private static View shown(View root, String text) {
        return texts(root, new ArrayList<>()).stream().filter(v -> text.contentEquals(v.getText())).findFirst().orElse(null);
    }

    /** Opens the settings item with this title, picks the channel in its dialog and confirms; returns the channels it listed. */
    private static List<String> choose(GridView settings, String item, String channel) throws InterruptedException {
        // Every tile whose tree shows the title is clicked; if two tiles showed it, both would be
        // clicked.
        for (int i = 0; i < settings.getChildCount(); i++) {
            if (shown(settings.getChildAt(i), item) != null) settings.performItemClick(settings.getChildAt(i), i, i);
        }
        // The dialog appears asynchronously, so the wait also needs the wanted channel's text to
        // be shown in it before the list is read.
        await(() -> ShadowDialog.getLatestDialog() != null && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), channel) != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<String> listed = new ArrayList<>();
        // Only TextViews with the item_choose_base_text id count as channel names, which leaves
        // the dialog's title and buttons out.
        for (View text : texts(dialog, new ArrayList<>())) if (text.getId() == R.id.item_choose_base_text) listed.add(((TextView) text).getText().toString());
        View row = shown(dialog, channel);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // The choice is confirmed through the dialog button that shows the ensure string.
        shown(dialog, settings.getContext().getString(R.string.ensure)).performClick();
        return listed;
    }

    @Test
    public void bothChannelChoicesShowTheirNamesAndThePortalKeepsTheChosenOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfo.getInstance().collectDeviceInfo(app);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        fetchChannels(app);
        controller.get().startPageWithBundle(SettingsFragment.class, null);
        await(() -> controller.get().findViewById(R.id.fragment_set_gv_content) != null);
        GridView settings = controller.get().findViewById(R.id.fragment_set_gv_content);
        assertEquals(Arrays.asList("通道1", "通道2"), choose(settings, app.getString(R.string.activity_set_text_vedio_play_channel), "通道2"));
        // Saving the choice is asynchronous, so the test waits until the second CDN entry, 通道2 at
        // index 1, reads as selected.
        await(() -> stored().getCdn().get(1).getSelected());
        assertEquals(Arrays.asList("通道1", "通道2"), choose(settings, app.getString(R.string.activity_set_text_wechat_pointsong_channel), "通道2"));
        await(() -> stored().getPush().get(1).getSelected());

        // Fetched again, the portal's channels come with the chosen ones selected.
        ConfigCDNPushBean channels = fetchChannels(app);
        // After the refetch exactly the chosen entry is selected in each list: index 1 true, index
        // 0 false.
        assertTrue(channels.getCdn().get(1).getSelected() && !channels.getCdn().get(0).getSelected());
        assertTrue(channels.getPush().get(1).getSelected() && !channels.getPush().get(0).getSelected());
        controller.pause().stop().destroy();
    }
}
