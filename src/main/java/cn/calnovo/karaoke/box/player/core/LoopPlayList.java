/*
 * Supplies the loop play list as a singleton that refills itself from two sources at once: loop
 * songs stored in the local database and a random playbill fetched through BoxApi. Both are loaded
 * on new threads and zipped. The remote songs are appended after the local ones and inserted into
 * the database when missing, and the merged list replaces the current one. Songs are always
 * consumed in order, and each pick checks whether the list is nearly used up and, if so, starts
 * another load. A failed load keeps the old list, or falls back to a local MusicDao page of songs
 * when the list was empty.
 */
package cn.calnovo.karaoke.box.player.core;

import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.database.MusicDao;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean.MusicInfo;
import cn.calnovo.karaoke.box.player.advise.PlayDispatcherType;
import cn.calnovo.karaoke.box.player.advise.PlayModel;
import cn.calnovo.karaoke.box.player.advise.PlayTrack;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LoopPlayList extends PlayListBase {
    private static volatile LoopPlayList instance;
    /**
     * The running merged load; a new load or a reset disposes it so that only one load updates the
     * list.
     */
    private Disposable refreshDisposable;

    private LoopPlayList() {
        super(PlayDispatcherType.LOOP, PlayModel.ORDER, PlayTrack.ORIGINAL);
    }

    private void cancelRefresh() {
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
    }

    public static LoopPlayList getInstance() {
        if (instance == null) {
            synchronized (LoopPlayList.class) {
                if (instance == null) {
                    instance = new LoopPlayList();
                }
            }
        }
        return instance;
    }

    /**
     * Description  $获取播放歌曲
     *
     * @param playModel 播放模式
     */
    @Override
    public MusicInfo getMusicInfoByModel(PlayModel playModel) {
        // RECYCLE is treated as ORDER here, so each played song is removed rather than requeued,
        // and the list drains until a refresh refills it.
        if (playModel == PlayModel.RECYCLE) {
            playModel = PlayModel.ORDER;
        }
        MusicInfo musicInfo = super.getMusicInfoByModel(playModel);
        // The check runs after the pick, when ORDER has already removed the finished song.
        triggerRefresh();
        return musicInfo;
    }

    @Override
    public void reset() {
        super.reset();
        cancelRefresh();
    }

    @Override
    public void loadList() {
        super.loadList();
        cancelRefresh();
        Observable<List<MusicInfo>> loopMusic = Observable.create(new ObservableOnSubscribe<List<MusicInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MusicInfo>> emitter) throws Exception {
                emitter.onNext(MusicDao.queryLoopMusic().queryList());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread());

        Observable<MusicListInfoBean> playbill = BoxApi.getInstance().getRandomPlaybill().subscribeOn(Schedulers.newThread());

        // zip waits for one item from each source and fails if either fails, so an API error sends
        // the whole load to onError.
        refreshDisposable = Observable.zip(loopMusic, playbill, new BiFunction<List<MusicInfo>, MusicListInfoBean, List<MusicInfo>>() {
            @Override
            public List<MusicInfo> apply(List<MusicInfo> musicInfos, MusicListInfoBean infoBean) throws Exception {
                if (infoBean != null && infoBean.getResult() != null && infoBean.getResult().size() > 0) {
                    List<MusicInfo> result = infoBean.getResult();
                    musicInfos.addAll(result);
                    for (MusicInfo info : result) {
                        // Remote songs are stored so that later local lookups find them; rows that
                        // already exist are left untouched.
                        if (!info.exists()) {
                            info.insert();
                        }
                    }
                }
                return musicInfos;
            }
        }).subscribeWith(new DisposableObserver<List<MusicInfo>>() {
            @Override
            public void onNext(List<MusicInfo> musicInfos) {
                // The list is swapped here, but the update event is posted only in onComplete.
                clearList();
                musicList.addAll(musicInfos);
            }

            @Override
            public void onError(Throwable e) {
                // On failure a non-empty list is kept as it is; only an empty list gets the
                // MusicDao page fallback before listeners are notified.
                if (musicList.isEmpty()) {
                    List<MusicInfo> infos = MusicDao.queryMusicPage("", 6, 1);
                    if (!infos.isEmpty()) {
                        musicList.addAll(infos);
                    }
                }
                notifyPlayListUpdate();
            }

            @Override
            public void onComplete() {
                notifyPlayListUpdate();
            }
        });
    }

    @Override
    public void resetToDefaults() {
        super.resetToDefaults();
        setPlayModel(PlayModel.ORDER);
        PlayTrack nextTrack = PlayController.getInstance().getNextTrack();
        if (nextTrack != null) {
            setPlayTrack(nextTrack);
        }
    }


    public void triggerRefresh() {
        lib.log.core.Logger.debug("triggerRefresh%s", "触发检查");
        // Example: with list [A, B] and current A, an ORDER pick removes A and returns B, leaving
        // one entry, so a new load starts while B plays.
        if (getMusicList() == null || getMusicList().size() <= 1) {
            lib.log.core.Logger.debug("triggerRefresh%s", "triggerRefresh----------------------");
            loadList();
        }
    }
}
