/*
 * Initialises DBFlow with the app's generated database holder before each test and checks MusicDao
 * against rows that each test saves through the model classes. The tests cover the play queue's
 * order and its 100-row cap, the trimming of play history from over 80 rows to 60, and the local
 * search by abbreviation or name, which leaves out mediaSrc 4 and songs not added by id.
 */
package cn.calnovo.karaoke.box.database;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import cn.calnovo.karaoke.box.model.dao.TablePlayHistory;
import cn.calnovo.karaoke.box.model.dao.TablePlayList;
import cn.calnovo.karaoke.box.model.response.MusicInfo_Table;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean.MusicInfo;

import com.raizlabs.android.dbflow.config.AppGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MusicDaoTest {

    @Before
    public void setUp() {
        FlowManager.init(new FlowConfig.Builder(RuntimeEnvironment.getApplication())
                .addDatabaseHolder(AppGeneratedDatabaseHolder.class).build());
        // Creates the serial-number index if it does not exist yet.
        MusicInfo_Table.index_index_serial_no.createIfNotExists();
    }

    /**
     * Saves a song row with the given serial, abbreviation, name and media source, and returns it.
     */
    private static MusicInfo song(String serialNo, String abbr, String name, int mediaSrc) {
        MusicInfo info = new MusicInfo();
        info.setSerialNo(serialNo);
        info.setAbbrNorm(abbr);
        info.setNameNorm(name);
        info.mediaSrc = mediaSrc;
        info.save();
        return info;
    }

    @Test
    public void playQueueListsPinnedSongsFirstThenByAddTimeUpToHundred() throws Exception {
        // 102 rows, two more than the queue returns.
        for (int i = 0; i < 102; i++) {
            song("s" + i, "A", "a", 1);
            TablePlayList row = new TablePlayList("s" + i);
            // addTime rises with i, so unpinned songs come back in i order.
            row.addTime = new Date(1000 + i);
            // Only s5 and s7 are pinned, s7 later at 6000, so the order is s7, then s5, then the
            // rest by add time.
            row.topTime = new Date(i == 5 ? 5000 : i == 7 ? 6000 : 0);
            row.save();
        }
        final List<MusicInfo> result = new ArrayList<>();
        MusicDao.queryPlayListAsync((transaction, list) -> result.addAll(list)).execute();
        for (int i = 0; i < 100 && result.isEmpty(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // The 102 rows are cut to 100.
        assertEquals(100, result.size());
        assertEquals("s7", result.get(0).getSerialNo());
        assertEquals("s5", result.get(1).getSerialNo());
        assertEquals("s0", result.get(2).getSerialNo());
        // After the two pinned songs come s0 to s99 without s5 and s7, which is 98 songs at
        // positions 2 to 99; s100 and s101 fall past the cap.
        assertEquals("s99", result.get(99).getSerialNo());
    }

    @Test
    public void historyOverEightyRowsIsTrimmedToSixty() {
        for (int i = 0; i < 80; i++) {
            TablePlayHistory history = new TablePlayHistory();
            history.serialNo = "h" + i;
            history.toggleData();
            history.insert();
        }
        // Toggling a serial that is already present leaves the count at 80.
        MusicDao.togglePlayHistory("h0");
        assertEquals(80, SQLite.selectCountOf().from(TablePlayHistory.class).count());
        // A new serial takes the table past 80 rows, and it is cut back to 60.
        MusicDao.togglePlayHistory("new");
        assertEquals(60, SQLite.selectCountOf().from(TablePlayHistory.class).count());
    }

    @Test
    public void localSearchByAbbreviationOrNameLeavesOutMediaSrcFour() {
        song("1", "ABC", "alpha", 1);
        song("2", "ABD", "alphabet", 4);
        song("3", "XYZ", "omega", 1);
        song("4", "ABE", "alpine", 1);
        // Song 4 is saved but never added, so it stays out of the search even though ABE matches
        // AB.
        for (String id : new String[]{"1", "2", "3"}) {
            MusicDao.addMusicId(id);
        }
        List<MusicInfo> page = MusicDao.queryMusicPage("AB", 10, 1);
        // Only song 1 qualifies: song 2 has mediaSrc 4, song 3 does not match, and song 4 was not
        // added.
        assertEquals(1, page.size());
        assertEquals("1", page.get(0).getSerialNo());
        assertEquals(1, MusicDao.countMusic("AB", false));
        // The lower-case query gives the same count, so abbreviation matching ignores case here.
        assertEquals(1, MusicDao.countMusic("ab", false));
        // With true the text is matched inside names: "lph" hits alpha, alphabet and alpine, but
        // only alpha is both added and not mediaSrc 4.
        assertEquals(1, MusicDao.countMusic("lph", true));
        // An empty query counts every added song except mediaSrc 4: songs 1 and 3.
        assertEquals(2, MusicDao.countMusic("", false));
    }
}
