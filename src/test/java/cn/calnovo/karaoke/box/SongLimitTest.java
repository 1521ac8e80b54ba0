package cn.calnovo.karaoke.box;

import static cn.calnovo.karaoke.box.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.fragment.PaymentFragment;
import cn.calnovo.karaoke.box.player.core.LocalPlayList;
import cn.calnovo.karaoke.box.player.core.PlayController;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.utils.SongLimitManager;
import cn.calnovo.karaoke.box.xiaomi.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Songs that a user without VIP orders from the phone, with the portal's song limit off and on, from the app's start (same host as AppStart). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi", shadows = {AppStart.Player.class, AppStart.Retriever.class})
public class SongLimitTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        AppStart.startStandIns();
    }

    @Test
    public void withoutVipFreeSongsAreQueuedAndWithTheLimitOnTheEleventhSongLeadsToPayment() throws Exception {
        MainActivity main = (MainActivity) AppStart.start();
        // A song of the playbill plays; the user declines the app update that the portal offers.
        await(() -> {
            if (!(AppStart.current() instanceof MainActivity)) AppStart.press("BACK");
            return PlayController.getInstance().getPlayerStatus() != null && PlayController.getInstance().getPlayerStatus().playing;
        });
        // The limit off: the free 小雨 is queued; the paid 远方 leads to the payment page.
        order("10004", -1024);
        await(() -> LocalPlayList.getInstance().containsSerialNo("10004"));
        order("10002", 0);
        String vipOnly = main.getString(R.string.notice_bynotvip_pointmusic);
        await(() -> main.getCurrentFragment() instanceof PaymentFragment && ShadowToast.showedCustomToast(vipOnly, R.id.toast_text));
        assertTrue(ShadowToast.showedCustomToast(vipOnly, R.id.toast_text));
        assertFalse(LocalPlayList.getInstance().containsSerialNo("10002"));
        AppStart.press("BACK");
        await(() -> !(main.getCurrentFragment() instanceof PaymentFragment));

        // The operator switches the limit (10 songs) on and the phone has the box fetch its user: ten songs, paid ones too,
        // are queued; the 11th leads to the payment page. (The playbill's songs, cached as they play, are out of the limit.)
        StandIns.portal.songLimit(true);
        phone("{\"fun\":11}");
        await(SongLimitManager.getInstance()::isLimitOpen);
        for (String serialNo : new String[]{"10002", "10003", "10005", "10008", "10009", "10010", "10011", "10012", "10014", "10015"}) {
            order(serialNo, 0);
            await(() -> LocalPlayList.getInstance().containsSerialNo(serialNo));
        }
        order("10016", 0);
        String used = main.getString(R.string.notice_bynotvip_pointmusic_numlimit, "10");
        await(() -> main.getCurrentFragment() instanceof PaymentFragment && ShadowToast.showedCustomToast(used, R.id.toast_text));
        assertTrue(ShadowToast.showedCustomToast(used, R.id.toast_text));
        assertFalse(LocalPlayList.getInstance().containsSerialNo("10016"));
    }

    /** The phone orders a song: its push command 4 with the song. */
    private static void order(String serialNo, int charge) throws Exception {
        phone("{\"fun\":4,\"target\":{\"jumpuri\":{\"params\":\"{\\\"serialNo\\\":\\\"" + serialNo + "\\\",\\\"charge\\\":" + charge + "}\"}}}");
    }

    private static void phone(String message) throws Exception {
        HttpURLConnection phone = (HttpURLConnection) new URL(System.getProperty("push.server") + "/send?msgType=2&deviceId="
                + DeviceInfo.getInstance().getDeviceId()).openConnection();
        phone.setDoOutput(true);
        try (OutputStream out = phone.getOutputStream()) {
            out.write(message.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, phone.getResponseCode());
    }
}
