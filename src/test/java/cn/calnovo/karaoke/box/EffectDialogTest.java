package cn.calnovo.karaoke.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import cn.calnovo.karaoke.box.activity.ActivityUpdate;
import cn.calnovo.karaoke.box.audio.DeviceConnectionManager;
import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.database.PreferenceStore;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.sabinetek.swiss.provide.SWDeviceManager;
import com.sabinetek.swiss.provide.enums.State;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

/** The player's 音效 with a Bluetooth microphone, from the app's start (same host as AppStart). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi", shadows = {AppStart.Player.class, AppStart.Retriever.class})
public class EffectDialogTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        AppStart.startStandIns();
    }

    @Test
    public void theMicrophoneSwitchesAreSavedAndSentUntilItIsLost() throws Exception {
        // A microphone near the box, its music mix and automatic gain saved off: the app connects it as it starts.
        PreferenceStore.getInstance().putString("MIX", "1");
        PreferenceStore.getInstance().putString("AGC", "1");
        SWDeviceManager.getInstance().attachForTest("Swiss", new ByteArrayInputStream(new byte[0]));
        AppStart.start();
        for (long end = System.currentTimeMillis() + 5000; !(AppStart.current() instanceof ActivityUpdate) && AppStart.idle(end); ) ;
        if (AppStart.current() instanceof ActivityUpdate) AppStart.press("BACK");
        assertEquals(State.CLOSE, SWDeviceManager.getInstance().musicMixForTest());
        // 小雨 from the search page plays in the player; 音效 (right of 录音) opens on the music bar.
        PreferenceStore.getInstance().putString(Preference.OPERATIONAL_GUIDE_FULLSCREEN_PLAY, "1");
        AppStart.press("DPAD_LEFT*8,DPAD_UP,DPAD_DOWN,DPAD_CENTER,DPAD_DOWN,DPAD_RIGHT*3,DPAD_CENTER,DPAD_DOWN,DPAD_LEFT*5,DPAD_CENTER,"
                + "DPAD_RIGHT*6,DPAD_CENTER,DPAD_UP,DPAD_LEFT,DPAD_CENTER,DPAD_RIGHT*5,DPAD_CENTER");
        Dialog effect = ShadowDialog.getLatestDialog();
        assertTrue(effect.isShowing() && effect.findViewById(R.id.mix_cb) != null);
        // 自动增益 and 音乐混音 (left of it) on.
        AppStart.press("DPAD_DOWN*3,DPAD_CENTER,DPAD_LEFT,DPAD_CENTER");
        assertEquals("0", PreferenceStore.getInstance().getString("MIX", null));
        assertEquals("0", PreferenceStore.getInstance().getString("AGC", null));
        assertEquals(State.OPEN, SWDeviceManager.getInstance().musicMixForTest());
        assertEquals(State.OPEN, SWDeviceManager.getInstance().agcForTest());
        // The microphone goes: the app no longer records with it, and the dialog closes.
        SWDeviceManager.getInstance().detachForTest();
        MainLooper.await(() -> !effect.isShowing());
        assertFalse(DeviceConnectionManager.getInstance().isBleConnected());
        assertFalse(effect.isShowing());
    }
}
