/*
 * Checks PlayListBase's play-mode cycle and how each mode picks the next song from the list. The
 * anonymous subclass records the serial number of each row handed to onAddToList, which is how the
 * recycle mode's requeue becomes visible. The list starts in ORDER mode, the point from which the
 * cycle test counts.
 */
package cn.calnovo.karaoke.box.player.core;

import android.app.Application;

import cn.calnovo.karaoke.box.model.dao.TablePlayList;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean.MusicInfo;
import cn.calnovo.karaoke.box.player.advise.PlayDispatcherType;
import cn.calnovo.karaoke.box.player.advise.PlayModel;
import cn.calnovo.karaoke.box.player.advise.PlayTrack;

import com.raizlabs.android.dbflow.config.AppGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayListBaseTest {
    /**
     * Serial numbers passed to onAddToList, in call order.
     */
    private final List<String> requeued = new ArrayList<>();
    private final PlayListBase list = new PlayListBase(PlayDispatcherType.NORMAL, PlayModel.ORDER, PlayTrack.ORIGINAL) {
        @Override
        public void onAddToList(TablePlayList table) {
            requeued.add(table.serialNo);
        }
    };

    @Test
    public void nextModeCyclesOrderSingleRecycle() {
        // Each call advances the mode and returns the new one: ORDER goes to SINGLE, RECYCLE and
        // back to ORDER, which getPlayModel then reports.
        assertEquals(PlayModel.SINGLE, list.getNextPlayModel());
        assertEquals(PlayModel.RECYCLE, list.getNextPlayModel());
        assertEquals(PlayModel.ORDER, list.getNextPlayModel());
        assertEquals(PlayModel.ORDER, list.getPlayModel());
    }

    @Test
    public void singleRepeatsOrderConsumesRecycleRequeues() {
        // Only this test initialises DBFlow; the mode-cycle test runs without it.
        FlowManager.init(new FlowConfig.Builder(RuntimeEnvironment.getApplication())
                .addDatabaseHolder(AppGeneratedDatabaseHolder.class).build());
        for (String serialNo : new String[]{"A", "B", "C"}) {
            MusicInfo song = new MusicInfo();
            song.setSerialNo(serialNo);
            list.getMusicList().add(song);
        }
        // Traced on A, B, C: SINGLE returns the head A twice and leaves all three songs; ORDER
        // then returns B and leaves two; RECYCLE returns C and passes B to onAddToList.
        assertEquals("A", list.getMusicInfoByModel(PlayModel.SINGLE).getSerialNo());
        assertEquals("A", list.getMusicInfoByModel(PlayModel.SINGLE).getSerialNo());
        assertEquals("B", list.getMusicInfoByModel(PlayModel.ORDER).getSerialNo());
        assertEquals(2, list.getMusicList().size());
        assertEquals("C", list.getMusicInfoByModel(PlayModel.RECYCLE).getSerialNo());
        assertEquals("[B]", requeued.toString());
    }
}
