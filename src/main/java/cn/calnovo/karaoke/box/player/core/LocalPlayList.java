/*
 * Keeps the normal, database-backed song queue as a singleton. Each change is written through
 * MusicDao, and then the whole in-memory list is rebuilt by an asynchronous DBFlow query; that
 * query's callback clears musicList, refills it and posts an update event. Adding a song saves a
 * TablePlayList row and appends the song locally before reloading. onPlaying moves the played
 * song, and under the normal dispatcher the current one too, to the top on a background thread and
 * reloads when that work ends. Only one query is in flight at a time, and reset cancels both the
 * query and any pending topping tasks.
 */
package cn.calnovo.karaoke.box.player.core;

import androidx.annotation.NonNull;

import cn.calnovo.karaoke.box.database.MusicDao;
import cn.calnovo.karaoke.box.model.dao.TablePlayList;
import cn.calnovo.karaoke.box.model.response.MusicInfo_Table;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean.MusicInfo;
import cn.calnovo.karaoke.box.player.advise.PlayDispatcherType;
import cn.calnovo.karaoke.box.player.advise.PlayModel;
import cn.calnovo.karaoke.box.player.advise.PlayTrack;
import cn.calnovo.karaoke.box.rx.SimpleObserver;

import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class LocalPlayList extends PlayListBase implements QueryTransaction.QueryResultListCallback<MusicInfo> {
    /**
     * Holds the in-flight topping tasks started by onPlaying; each task removes itself when it
     * terminates, and reset clears whatever is left.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private static volatile LocalPlayList instance;
    /**
     * The latest asynchronous play-list query, kept so that a newer reload or a head insert can
     * cancel it before its result replaces the list.
     */
    private AsyncQuery query;

    private LocalPlayList() {
        super(PlayDispatcherType.NORMAL, PlayModel.ORDER, PlayTrack.ORIGINAL);
    }

    private void cancelQuery() {
        if (query != null) {
            query.cancel();
        }
    }

    /**
     * Double-checked locking on the volatile field yields a single instance even when the first
     * calls come from several threads.
     */
    public static LocalPlayList getInstance() {
        if (instance == null) {
            synchronized (LocalPlayList.class) {
                if (instance == null) {
                    instance = new LocalPlayList();
                }
            }
        }
        return instance;
    }

    /**
     * Cancelling first means only the newest query can deliver onListQueryResult, so an older,
     * slower query cannot overwrite a fresher list.
     */
    private void executeQuery() {
        cancelQuery();
        query = MusicDao.queryPlayListAsync(this);
        query.execute();
    }

    /**
     * 保存到数据库
     */
    @Override
    public void onAddToList(TablePlayList table) {
        super.onAddToList(table);
        if (table == null) {
            return;
        }
        boolean success;
        // The row gets an add time, and its topTime is set to the epoch, the lowest date, rather
        // than left unset.
        table.addTime();
        table.topTime = new Date(0);

        success = table.save();
        // The song is appended in memory at once so it shows before the reload. The reload runs
        // only when the save succeeded; otherwise the local copy stays until the next reload.
        if (table.musicInfo != null) {
            getMusicList().add(table.musicInfo);
        }

        if (success) {
            loadList();
        }
    }

    @Override
    public void insertAtHead(MusicInfo musicInfo) {
        super.insertAtHead(musicInfo);
        if (musicInfo != null) {
            // A pending query would clear and refill the list when it completes, dropping this
            // head entry, so it is cancelled before inserting.
            cancelQuery();
            getMusicList().add(0, musicInfo);
        }
    }

    /**
     * Description  $置顶指定歌曲并重新加载列表
     */
    @Override
    public void onPlaying(final String musicId) {
        super.onPlaying(musicId);
        // There is nothing to reorder when the list is empty or the song is already first.
        if (musicList == null || musicList.size() == 0 || musicList.get(0).serialNoEquals(musicId)) {
            return;
        }
        List<String> idList = new ArrayList<>();
        idList.add(musicId);
        // Under the normal dispatcher the song now playing is also topped, after musicId, because
        // ids are processed in list order.
        if (PlayController.getInstance().getDispatcherType() == PlayDispatcherType.NORMAL && getCurrentMusic() != null) {
            idList.add(getCurrentMusic().getSerialNo());
        }
        Disposable disposable = Observable.fromIterable(idList).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).subscribeWith(new SimpleObserver<String>() {
            @Override
            public void onNext(String s) {
                MusicInfo currentMusic = PlayController.getInstance().getCurrentMusic();
                // Each id other than the controller's current song that is stored with mDownState
                // -1 has it reset to 0 before being topped.
                if (currentMusic != null && !currentMusic.serialNoEquals(s)) {
                    MusicInfo info = MusicDao.musicQuery().where(MusicInfo_Table.serial_no.is(s)).querySingle();
                    if (info != null && info.mDownState == -1) {
                        info.mDownState = 0;
                        info.update();
                    }
                }
                MusicDao.topPlayList(s);
            }

            @Override
            public void onTerminate() {
                super.onTerminate();
                disposables.remove(this);
                loadList();
            }
        });
        disposables.add(disposable);
    }

    @Override
    public void reset() {
        super.reset();
        cancelQuery();
        // Disposes any topping tasks still running, in addition to cancelling the query.
        disposables.clear();
    }

    @Override
    public void loadList() {
        super.loadList();
        executeQuery();
    }

    @Override
    public void resetToDefaults() {
        super.resetToDefaults();
        // The play mode returns to ORDER, and the track follows the controller's next track when
        // one is available, keeping this list in step with the player.
        setPlayModel(PlayModel.ORDER);
        //同步播放控制器的声道
        PlayTrack nextTrack = PlayController.getInstance().getNextTrack();
        if (nextTrack != null) {
            setPlayTrack(nextTrack);
        }
    }

    /**
     * DBFlow delivers the query result here: the list is replaced wholesale and listeners receive
     * an EventPlayListUpdate.
     */
    @Override
    public void onListQueryResult(QueryTransaction transaction, @NonNull List<MusicInfo> tResult) {
        clearList();
        musicList.addAll(tResult);
        notifyPlayListUpdate();
    }
}
