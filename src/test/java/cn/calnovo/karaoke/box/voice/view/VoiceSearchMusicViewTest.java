package cn.calnovo.karaoke.box.voice.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AdapterView;

import cn.calnovo.karaoke.box.PortalTest;
import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.voice.sk.VoiceDispatcher;
import cn.calnovo.karaoke.box.xiaomi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceSearchMusicViewTest extends PortalTest {
    /** The serial numbers of the songs that the voice search dialog lists, once it lists some (10 s at most). */
    private static List<String> listed() throws InterruptedException {
        List<String> songs = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 10000; songs.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            AdapterView<?> list = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.dialog_search_music_multi_view);
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                songs.add(((MusicListInfoBean.MusicInfo) list.getAdapter().getItem(i)).getSerialNo());
            }
        }
        return songs;
    }

    @Test
    public void aSpokenSongOrSingerListsTheirSongs() throws Exception {
        DeviceInfo.getInstance().collectDeviceInfo(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        VoiceDispatcher.getInstance().dispatch("[{\"clientContext\":\"MUSIC_SEARCH\",\"params\":\"晴天的风\",\"extra\":\"我想唱晴天的风\"}]");
        assertEquals(Arrays.asList("10001"), listed());
        VoiceDispatcher.getInstance().dispatch("[{\"clientContext\":\"ACTOR_SEARCH\",\"params\":\"周明\",\"extra\":\"周明的歌\"}]");
        assertEquals(Arrays.asList("10002", "10015"), listed());
        controller.pause().stop().destroy();
    }
}
