/*
 * Checks that push messages handled by PushMessageHandler change the shared LocalPlayList queue.
 * setUp initialises DBFlow, creates the serial_no index and resets the queue. order saves a song
 * and adds it as a play-list row, push hands raw JSON to the handler, and awaitQueue polls the
 * queue's serial numbers, joined by commas, until they match or the rounds run out.
 */
package cn.calnovo.karaoke.box.push;

import android.app.Application;
import android.os.Looper;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.model.dao.TablePlayList;
import cn.calnovo.karaoke.box.model.net.UserBean;
import cn.calnovo.karaoke.box.model.response.MusicInfo_Table;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean.MusicInfo;
import cn.calnovo.karaoke.box.player.core.LocalPlayList;
import cn.calnovo.karaoke.box.utils.SongLimitManager;
import cn.calnovo.karaoke.box.utils.UserSession;

import com.raizlabs.android.dbflow.config.AppGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushMessageHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The queue is a single shared instance, so setUp resets it before each test to keep one
     * test's songs out of the next.
     */
    private final LocalPlayList queue = LocalPlayList.getInstance();

    @Before
    public void setUp() {
        FlowManager.init(new FlowConfig.Builder(app).addDatabaseHolder(AppGeneratedDatabaseHolder.class).build());
        // createIfNotExists lets the index be created before every test without failing when it
        // already exists.
        MusicInfo_Table.index_index_serial_no.createIfNotExists();
        queue.reset();
    }

    @Test
    public void pushedOrderReachesTheQueueButANonVipCannotOrderAChargedSong() throws Exception {
        // A blank UserBean and a null limit config set up the non-VIP user named in the test.
        UserSession.getInstance().setUser(new UserBean());
        SongLimitManager.getInstance().setLimitConfig(null);
        // The activity is only built, not set up, and is registered on the EventBus so that it
        // receives what the handler posts.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        EventBus.getDefault().register(activity);
        // The params value is JSON escaped into a string. The PAID order must not reach the queue,
        // so the wait below expects FREE alone.
        push("{\"fun\":4,\"target\":{\"jumpuri\":{\"params\":\"{\\\"serialNo\\\":\\\"PAID\\\",\\\"charge\\\":1}\"}}}");
        push("{\"fun\":4,\"target\":{\"jumpuri\":{\"params\":\"{\\\"serialNo\\\":\\\"FREE\\\",\\\"charge\\\":-1024}\"}}}");
        awaitQueue("FREE");
        EventBus.getDefault().unregister(activity);
    }

    @Test
    public void orderedSongsQueueInOrderAndAPushedTopMovesOneFirst() throws Exception {
        order("A");
        awaitQueue("A");
        order("B");
        awaitQueue("A,B");
        // A fun 12 message naming B moves B ahead of A.
        push("{\"fun\":12,\"target\":\"B\"}");
        awaitQueue("B,A");
    }

    private void push(String message) {
        PushMessageHandler.getInstance().handleMessage(app, message);
    }

    private void order(String serialNo) {
        MusicInfo song = new MusicInfo();
        song.setSerialNo(serialNo);
        song.save();
        TablePlayList row = new TablePlayList(serialNo);
        row.musicInfo = song;
        queue.onAddToList(row);
    }

    private void awaitQueue(String expected) throws InterruptedException {
        String actual = "";
        // At most 50 rounds of a 30 ms sleep plus a main-looper drain: the sleep gives other
        // threads time and the drain runs what they posted.
        for (int i = 0; i < 50 && !expected.equals(actual); i++) {
            Thread.sleep(30);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            StringBuilder sb = new StringBuilder();
            // Serial numbers are joined with commas, for example A,B, with no comma before the
            // first.
            for (MusicInfo info : queue.getMusicList()) sb.append(sb.length() > 0 ? "," : "").append(info.getSerialNo());
            actual = sb.toString();
        }
        assertEquals(expected, actual);
    }
}
