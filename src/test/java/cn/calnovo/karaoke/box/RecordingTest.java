package cn.calnovo.karaoke.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import cn.calnovo.karaoke.box.activity.ActivityUpdate;
import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.audio.DeviceConnectionManager;
import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.database.PreferenceStore;
import cn.calnovo.karaoke.box.model.net.QrcodeBean;
import cn.calnovo.karaoke.box.utils.UserSession;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy;
import com.zhouyou.http.cache.model.CacheResult;

import lib.base.core.util.HashUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIns;

/** Recording from the player with the box's microphone, from the app's start (same host as AppStart). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi", shadows = {AppStart.Player.class, AppStart.Retriever.class})
public class RecordingTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        AppStart.startStandIns();
    }

    @Test
    public void aPaidUserRecordsASongUntilTheOverDialog() throws Exception {
        MainActivity main = (MainActivity) AppStart.start();
        // The user logs in (the portal's VIP goes with a user, not a device); the update that the portal offers is declined.
        boolean[] in = new boolean[1];
        BoxApi.getInstance().loginWithEmail("tester@example.com", HashUtils.hash("secret1"), new ErrorEventCallBack<CacheResult<QrcodeBean>>() {
            @Override
            public void onSuccess(CacheResult<QrcodeBean> result) {
                in[0] = true;
            }
        });
        for (long end = System.currentTimeMillis() + 5000; !(in[0] && AppStart.current() instanceof ActivityUpdate) && AppStart.idle(end); ) ;
        if (AppStart.current() instanceof ActivityUpdate) AppStart.press("BACK");
        // 小雨 from the search page plays in the player (its one-time guide seen before); 录音 leads a user who is not VIP to the payment page.
        PreferenceStore.getInstance().putString(Preference.OPERATIONAL_GUIDE_FULLSCREEN_PLAY, "1");
        AppStart.press("DPAD_LEFT*8,DPAD_UP,DPAD_DOWN,DPAD_CENTER,DPAD_DOWN,DPAD_RIGHT*3,DPAD_CENTER,DPAD_DOWN,DPAD_LEFT*5,DPAD_CENTER,"
                + "DPAD_RIGHT*6,DPAD_CENTER,DPAD_UP,DPAD_LEFT,DPAD_CENTER,DPAD_RIGHT*4,DPAD_CENTER");
        // OK on the recommended product makes an order; the TV store and the portal take its payment, and the app finds the user VIP.
        ThirdPayProxy.setAnswerForTest(0);
        AppStart.press("DPAD_CENTER");
        Object presenter = ReflectionHelpers.getField(main.getCurrentFragment().getChildFragmentManager().getFragments().get(0), "presenter");
        assertTrue(StandIns.portal.pay(ReflectionHelpers.getField(presenter, "orderId")));
        for (long end = System.currentTimeMillis() + 10000; !UserSession.getInstance().isVip() && AppStart.idle(end); ) ;
        // Back in the player with the focus on 录音, the song starts again (重唱) before 录音, as a song's end ends its recording.
        AppStart.press("BACK,DPAD_RIGHT*3,DPAD_CENTER,DPAD_LEFT*3,DPAD_CENTER");
        for (long end = System.currentTimeMillis() + 5000; !DeviceConnectionManager.getInstance().isRecording() && AppStart.idle(end); ) ;
        // 结束录音 (left of 重新录音) before 2 s of recording: 录音时间太短, and the dialog stays while capture goes on.
        Dialog recording = ShadowDialog.getLatestDialog();
        AppStart.press("DPAD_LEFT,DPAD_CENTER");
        assertTrue(ShadowToast.showedCustomToast(main.getString(R.string.recorder_time_short), R.id.toast_text));
        assertTrue(recording.isShowing());
        // 结束录音 again after 2 s or more of recording.
        for (long end = System.currentTimeMillis() + 5000; DeviceConnectionManager.getInstance().getRecordedLength() < 2000 && AppStart.idle(end); ) ;
        AppStart.press("DPAD_CENTER");
        Dialog over = ShadowDialog.getLatestDialog();
        assertTrue(over.isShowing());
        assertEquals(main.getString(R.string.dialog_recorder_over), ((TextView) over.findViewById(R.id.record_encode_tip)).getText().toString());
    }
}
