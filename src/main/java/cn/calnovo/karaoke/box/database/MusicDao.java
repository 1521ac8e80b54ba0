/*
 * Static DBFlow query helpers for the music catalogue and its side tables: play list, play
 * history, loop info, collections and the set of music ids. Every MusicInfo query starts from
 * musicQuery, which forces SQLite to read the table through the serial-number index, and joins
 * side tables on serial_no. Paging methods take a page index that starts at 1. queryMusicPage and
 * countMusic are synchronized on the class, so those two never run at the same time.
 * togglePlayHistory writes a history row, caps the table size, then asks PlayHistoryManager to
 * reload.
 */
package cn.calnovo.karaoke.box.database;

import android.text.TextUtils;

import cn.calnovo.karaoke.box.model.dao.TableLoopInfo;
import cn.calnovo.karaoke.box.model.dao.TableLoopInfo_Table;
import cn.calnovo.karaoke.box.model.dao.TableMusicCollection;
import cn.calnovo.karaoke.box.model.dao.TableMusicCollection_Table;
import cn.calnovo.karaoke.box.model.dao.TableMusicIds;
import cn.calnovo.karaoke.box.model.dao.TableMusicIds_Table;
import cn.calnovo.karaoke.box.model.dao.TablePlayHistory;
import cn.calnovo.karaoke.box.model.dao.TablePlayHistory_Table;
import cn.calnovo.karaoke.box.model.dao.TablePlayList;
import cn.calnovo.karaoke.box.model.dao.TablePlayList_Table;
import cn.calnovo.karaoke.box.model.response.MusicInfo_Table;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.player.core.PlayHistoryManager;

import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.util.List;

public class MusicDao{
    /**
     * Selects all columns and forces the index hint. Each call builds a new builder, so joins and
     * conditions chained by one caller never carry over into another query.
     */
    public static From<MusicListInfoBean.MusicInfo> musicQuery() {
        return new IndexedSelect().indexedFrom(MusicListInfoBean.MusicInfo.class,MusicInfo_Table.index_index_serial_no);
    }
    public static Where<MusicListInfoBean.MusicInfo> historyQuery() {
        // Only songs that have a history row are returned, most recently updated first;
        // queryHistoryAsync caps the result at 60, the same number trimPlayHistory keeps.
        return musicQuery().innerJoin(TablePlayHistory.class).on(TablePlayHistory_Table.serialNo.is(MusicInfo_Table.serial_no))
                .orderBy(TablePlayHistory_Table.updateTime.desc());

    }

    private static Where<MusicListInfoBean.MusicInfo> playListQuery() {
        // Entries with the newest topTime come first; entries with an equal topTime follow their
        // add order, oldest first.
        return musicQuery()
                .innerJoin(TablePlayList.class).on(TablePlayList_Table.serialNo.is(MusicInfo_Table.serial_no))
                .orderBy(TablePlayList_Table.topTime.desc())
                .orderBy(TablePlayList_Table.addTime.asc());

    }
    private static From<TablePlayList> playListSelect() {
        // Plain select on the play list table without the index hint, used to fetch single play
        // list rows by serial number.
        return SQLite.select().from(TablePlayList.class);
    }

    public static From<MusicListInfoBean.MusicInfo> queryLoopMusic() {
        // Returns music rows that have a loop info row with the same serial number; the caller
        // adds any filter or ordering.
        return musicQuery().innerJoin(TableLoopInfo.class).on(TableLoopInfo_Table.serialNo.is(MusicInfo_Table.serial_no));
    }

    public static AsyncQuery<MusicListInfoBean.MusicInfo> queryPlayListAsync(QueryTransaction.QueryResultListCallback<MusicListInfoBean.MusicInfo> callback) {
        // Caps the list at 100 rows. This method only builds the AsyncQuery; rows reach the
        // callback once the caller executes it.
        return playListQuery().limit(100).async().queryListResultCallback(callback);
    }

    public static AsyncQuery<MusicListInfoBean.MusicInfo> queryHistoryAsync(QueryTransaction.QueryResultListCallback<MusicListInfoBean.MusicInfo> callback) {
        return historyQuery().limit(60).async().queryListResultCallback(callback);
    }

    public static void topPlayList(String serialNo) {
        // An unknown serial number does nothing; otherwise the row is changed by topTime() and
        // written back with update().
        TablePlayList tablePlayList = playListSelect().where(TablePlayList_Table.serialNo.is(serialNo)).querySingle();
        if (tablePlayList != null) {
            tablePlayList.topTime();
            tablePlayList.update();
        }
    }


    public static List<TableMusicCollection> getCollections() {
        // Returns up to 200 collection rows, most recently updated first, and runs synchronously
        // on the calling thread.
        return SQLite.select().from(TableMusicCollection.class).limit(200).orderBy(TableMusicCollection_Table.updateTime.desc()).queryList();
    }

    public static long countCollections() {
        // COUNT over serialNo, so rows whose serialNo is null are not counted.
        return SQLite.select(Method.count(TableMusicCollection_Table.serialNo)).from(TableMusicCollection.class).count();
    }

    public static void clearCollection() {
        SQLite.delete(TableMusicCollection.class).execute();
    }

    public static <T extends BaseModel>void deleteWhere(Class<T> clazz,SQLOperator... where) {
        // Runs the delete on DBFlow's background transaction queue and returns at once, so the
        // rows may still exist right after the call. The given conditions are combined with AND.
        SQLite.delete(clazz).where(where).async().execute();
    }


    public static void addMusicId(String id) {
        // Null or empty ids are ignored. The lookup before the insert keeps each id stored only
        // once.
        if (!TextUtils.isEmpty(id)) {
            TableMusicIds value = SQLite.select(TableMusicIds_Table.ids).from(TableMusicIds.class).where(TableMusicIds_Table.ids.is(id)).querySingle();
            if (value == null) {
                TableMusicIds musicIds = new TableMusicIds();
                musicIds.ids = id;
                musicIds.insert();
            }
        }
    }

    private static void trimPlayHistory() {
        // Trimming starts only above 80 rows, so up to 20 extra rows build up between trims.
        // Example: 85 rows gives limit 25 and offset 60, which deletes 25 rows and leaves 60.
        long total = SQLite.select(Method.count(TablePlayHistory_Table.serialNo)).from(TablePlayHistory.class).count();
        if (total > 80) {
            List<TablePlayHistory> historyList = SQLite.select().from(TablePlayHistory.class).limit((int) (total - 60)).offset(60).queryList();
            for (TablePlayHistory history : historyList) {
                // Each row is deleted through its own model, one statement per row.
                history.delete();
            }
        }
    }

    public static void removeMusicId(String id) {
        if (!TextUtils.isEmpty(id)) {
            // Null or empty ids are ignored; deleting an id that is not stored changes nothing.
            SQLite.delete(TableMusicIds.class).where(TableMusicIds_Table.ids.is(id)).execute();
        }
    }

    public static boolean hasMusicId(String id) {
        // A null or empty id is reported as absent without querying the database.
        if (!TextUtils.isEmpty(id)) {
            TableMusicIds value = SQLite.select(TableMusicIds_Table.ids).from(TableMusicIds.class).where(TableMusicIds_Table.ids.is(id)).querySingle();
            return value != null;
        }
        return false;
    }

    public static void togglePlayHistory(String serialNo) {
        // A first play inserts a new row for the serial number; a repeat play changes the existing
        // row through toggleData and updates it.
        TablePlayHistory playHistory = SQLite.select().from(TablePlayHistory.class).where(TablePlayList_Table.serialNo.is(serialNo)).querySingle();
        if (playHistory == null) {
            playHistory = new TablePlayHistory();
            playHistory.serialNo = serialNo;
            playHistory.toggleData();
            playHistory.insert();
        } else {
            playHistory.toggleData();
            playHistory.update();
        }
        // The table is trimmed before PlayHistoryManager reloads, so the reloaded history already
        // respects the cap.
        trimPlayHistory();
        PlayHistoryManager.getInstance().loadHistory();
    }

    /**
     * Returns the upper-cased key with its last character incremented, used as an exclusive prefix bound.
     */
    private static String upperBound(String b) {
        // The caller must pass a non-empty key, or the array index below is -1. Example: "ab"
        // gives "AC", so the range ["AB", "AC") covers keys starting with "AB".
        char[] chars = b.toUpperCase().toCharArray();
        char last = chars[chars.length - 1];
        chars[chars.length - 1] = (char) (last + 1);
        return String.valueOf(chars);
    }

    public static List<MusicListInfoBean.MusicInfo> queryMusicWithHistory() {
        try {
            // Rows with no history still appear, because of the outer join. Any failure returns
            // null rather than an empty list. SQLite only scans the whole forced index when it
            // gives the ORDER BY, so the rows are ordered by serial_no.
            return musicQuery().leftOuterJoin(TablePlayHistory.class).on(TablePlayHistory_Table.serialNo.is(MusicInfo_Table.serial_no)).orderBy(MusicInfo_Table.serial_no.asc()).limit(500).queryList();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     *
     * @param key 搜索内容
     * @param pageSize 每页大小
     * @param index 第几页
     * @return 返回对应页的内容
     */
    public synchronized static List<MusicListInfoBean.MusicInfo> queryMusicPage(String key, int pageSize, int index) {
        if (!TextUtils.isEmpty(key)) {
            // Both branches inner-join TableMusicIds, so only songs whose serial number is in that
            // table are returned. Page 1 has offset 0; page 3 of size 20 has offset 40. A keyed
            // search matches abbr_norm by prefix and sorts shorter values first, so key "AB" ranks
            // "AB" before "ABC". The OR with isNull keeps rows whose mediaSrc is NULL, which
            // mediaSrc != 4 alone would drop, because SQL treats a comparison with NULL as
            // unknown.
            return musicQuery().innerJoin(TableMusicIds.class).on(TableMusicIds_Table.ids.is(MusicInfo_Table.serial_no))
                    .where(MusicInfo_Table.abbr_norm.like(key+"%"))
                    .and(OperatorGroup.clause().and(MusicInfo_Table.mediaSrc.isNot(4)).or(MusicInfo_Table.mediaSrc.isNull()))
                    .orderBy(OrderBy.fromString("LENGTH("+MusicInfo_Table.abbr_norm+")").ascending())
                    .limit(pageSize).offset((index - 1) * pageSize).queryList();
        } else {
            // Without a key, rows are sorted by charge in ascending order.
            return musicQuery().innerJoin(TableMusicIds.class).on(TableMusicIds_Table.ids.is(MusicInfo_Table.serial_no))
                    .where(OperatorGroup.clause().and(MusicInfo_Table.mediaSrc.isNot(4)).or(MusicInfo_Table.mediaSrc.isNull()))
                    .orderBy(MusicInfo_Table.charge, true)
                    .limit(pageSize).offset((index - 1) * pageSize).queryList();
        }
    }


    public static void queryMusicPageAsync(String key, int pageSize, int index, QueryTransaction.QueryResultListCallback<MusicListInfoBean.MusicInfo> callback) {
        // Unlike queryMusicPage, a key here matches anywhere in name_norm, and no ORDER BY is set,
        // so page contents follow SQLite's scan order. The query is executed here, and rows arrive
        // in the callback.
        if (!TextUtils.isEmpty(key)) {
            musicQuery().innerJoin(TableMusicIds.class).on(TableMusicIds_Table.ids.is(MusicInfo_Table.serial_no))
                    .where(MusicInfo_Table.name_norm.like("%" + key + "%"))
                    .and(OperatorGroup.clause().and(MusicInfo_Table.mediaSrc.isNot(4)).or(MusicInfo_Table.mediaSrc.isNull()))
                    .limit(pageSize).offset((index - 1) * pageSize).async().queryListResultCallback(callback).execute();
        } else {
            musicQuery().innerJoin(TableMusicIds.class).on(TableMusicIds_Table.ids.is(MusicInfo_Table.serial_no))
                    .where(OperatorGroup.clause().and(MusicInfo_Table.mediaSrc.isNot(4)).or(MusicInfo_Table.mediaSrc.isNull()))
                    .limit(pageSize).offset((index - 1) * pageSize).async().queryListResultCallback(callback).execute();
        }
    }

    /**
     * Counts serial numbers that pass the same id-table join and mediaSrc filter as the page
     * queries. With name set, it counts substring matches on name_norm, as queryMusicPageAsync
     * filters them.
     */
    public synchronized static long countMusic(String key, boolean name) {
        if (!TextUtils.isEmpty(key)) {
            if (name) {
                return new IndexedSelect(Method.count(MusicInfo_Table.serial_no)).indexedFrom(MusicListInfoBean.MusicInfo.class,MusicInfo_Table.index_index_serial_no).innerJoin(TableMusicIds.class)
                        .on(TableMusicIds_Table.ids.is(MusicInfo_Table.serial_no))
                        .where(MusicInfo_Table.name_norm.like("%" + key + "%"))
                        .and(OperatorGroup.clause().and(MusicInfo_Table.mediaSrc.isNot(4)).or(MusicInfo_Table.mediaSrc.isNull())).count();

            }
            // Without name, abbr_norm is matched as a prefix through the range from the
            // upper-cased key up to upperBound(key), end excluded. The non-empty check above meets
            // upperBound's precondition. Example: key "k" counts values from "K" up to, but not
            // including, "L".
            return new IndexedSelect(Method.count(MusicInfo_Table.serial_no)).indexedFrom(MusicListInfoBean.MusicInfo.class,MusicInfo_Table.index_index_serial_no).innerJoin(TableMusicIds.class)
                    .on(TableMusicIds_Table.ids.is(MusicInfo_Table.serial_no))
                    .where(MusicInfo_Table.abbr_norm.lessThan(upperBound(key)))
                    .and(MusicInfo_Table.abbr_norm.greaterThanOrEq(key.toUpperCase()))
                    .and(OperatorGroup.clause().and(MusicInfo_Table.mediaSrc.isNot(4)).or(MusicInfo_Table.mediaSrc.isNull()))
                    .count();
        } else {
            return new IndexedSelect(Method.count(MusicInfo_Table.serial_no)).indexedFrom(MusicListInfoBean.MusicInfo.class,MusicInfo_Table.index_index_serial_no).innerJoin(TableMusicIds.class)
                    .on(TableMusicIds_Table.ids.is(MusicInfo_Table.serial_no))
                    .where(OperatorGroup.clause().and(MusicInfo_Table.mediaSrc.isNot(4)).or(MusicInfo_Table.mediaSrc.isNull()))
                    .count();
        }
    }

    public static void setCharge(String serialNo, int charge) {
        // Writes only when the row exists and its charge differs, so repeated calls with the same
        // value cause no update.
        MusicListInfoBean.MusicInfo musicInfo = musicQuery().where(MusicInfo_Table.serial_no.is(serialNo)).querySingle();
        if (musicInfo!=null&&musicInfo.getCharge() != charge) {
            musicInfo.setCharge(charge);
            musicInfo.update();
        }
    }
}
