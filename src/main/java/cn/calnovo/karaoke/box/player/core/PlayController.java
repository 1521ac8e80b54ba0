/*
 * Coordinates karaoke playback as a process-wide singleton between callers, two song queues and a
 * PlayerControls instance it forwards most calls to. requestPlay turns a serial number into a
 * play, either from a local file or from a download address fetched asynchronously and checked for
 * server status codes, and then calls createPlay. createPlay closes the previous play record,
 * opens a new one, routes the address through an HTTP caching proxy when asked, and hands it to
 * the player. attachPlayer must run first to supply the player, the queue map and the active
 * queue; release3 tears this state down.
 */
package cn.calnovo.karaoke.box.player.core;

import android.text.TextUtils;

import cn.calnovo.karaoke.box.app.App;
import cn.calnovo.karaoke.box.player.control.PlayQueue;
import cn.calnovo.karaoke.box.player.control.PlayerController;
import cn.calnovo.karaoke.box.player.control.PlayerControls;
import cn.calnovo.karaoke.box.database.MusicDao;
import cn.calnovo.karaoke.box.lifecycle.MiStatController;
import cn.calnovo.karaoke.box.lifecycle.PlayerBaseController;
import cn.calnovo.karaoke.box.model.event.EventCacheComplete;
import cn.calnovo.karaoke.box.model.event.EventMediaStatus;
import cn.calnovo.karaoke.box.model.net.KaraokeData;
import cn.calnovo.karaoke.box.model.net.KaraokeError;
import cn.calnovo.karaoke.box.model.response.MusicDownloadInfo;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.player.advise.CreatePlayInfo;
import cn.calnovo.karaoke.box.player.advise.PlayAdvice;
import cn.calnovo.karaoke.box.player.advise.PlayDispatcherType;
import cn.calnovo.karaoke.box.player.advise.PlayModel;
import cn.calnovo.karaoke.box.player.advise.PlayTrack;
import cn.calnovo.karaoke.box.player.advise.PlayerPrepare;
import cn.calnovo.karaoke.box.player.advise.PlayerStatus;
import cn.calnovo.karaoke.box.player.advise.RestorePlay;
import cn.calnovo.karaoke.box.player.notice.PlayNoticeManager;
import cn.calnovo.karaoke.box.storage.MusicFileManager;
import cn.calnovo.karaoke.box.storage.StorageInfo;
import cn.calnovo.karaoke.box.utils.EventUtils;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.alibaba.fastjson.JSON;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.strategy.Strategy;
import com.raizlabs.android.dbflow.config.FlowManager;

import lib.base.core.util.StringUtils;
import lib.log.core.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class PlayController implements PlayerController, PlayQueue, CacheListener {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed object.
     */
    private static volatile PlayController instance;
    /**
     * Set by attachPlayer and cleared by release3; while it is true, further attachPlayer calls
     * return at once.
     */
    private boolean initialized = false;
    private PlayerControls player;
    /**
     * Maps each registered queue to its dispatcher type; it is created only in attachPlayer, so
     * switchDispatcher depends on attachPlayer having run first.
     */
    private Map<PlayListBase, PlayDispatcherType> dispatchers;
    /**
     * The active queue, chosen by switchDispatcher; every queue-facing method returns null or does
     * nothing while it is null.
     */
    private PlayQueue queue;
    private PlayDispatcherType dispatcherType;
    /**
     * Record of the song now playing, built in recordPlayStart; it is consumed (play count,
     * history) and nulled when the next play starts.
     */
    private PlayAdvice playingRecord;
    /**
     * Pending address request from requestPlay, kept so that a newer request or release3 can
     * dispose it.
     */
    private Disposable createSubscription;
    /**
     * Holds at most one entry, download URL to eTag, because cacheUrl clears the map before each
     * insert.
     */
    private ConcurrentHashMap<String, String> urlCache = new ConcurrentHashMap<>();
    /**
     * Time of the last address request, read and updated by calcCreateDelay; it starts at 0, so
     * the first request is never delayed.
     */
    private long lastCreateTime;
    /**
     * Volatile because the observer callbacks that clear it run on a background thread rather than
     * the caller's.
     */
    public volatile boolean loading = false; // 是否正在获取播放地址
    private boolean restoring;//恢复播放中
    private HttpProxyCacheServer proxyServer;
    /**
     * Last info handed to the player, with its file path already rewritten by preparePlayUrl.
     */
    private CreatePlayInfo currentPlayInfo;
    /**
     * Rebuilt on every createPlay from the current time in milliseconds followed by the serial
     * number, so two plays of the same song get different tokens.
     */
    private String playToken;

    /**
     * The unsynchronized first check avoids locking once the instance exists; the second check
     * inside the lock stops two racing threads from both constructing one.
     */
    public static PlayController getInstance() {
        if (instance == null) {
            synchronized (PlayController.class) {
                if (instance == null) {
                    instance = new PlayController();
                }
            }
        }
        return instance;
    }

    private PlayController() {
    }

    // 关闭代理
    private synchronized void closeProxyServer() {
        Logger.debug("player---->closeServer");
        // The finally block nulls the field even when shutdown throws, so ensureProxyAlive builds
        // a fresh server on its next call.
        try {
            if (proxyServer != null) proxyServer.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            proxyServer = null;
        }
    }

    /**
     * Makes sure a proxy exists before a URL is taken from it, building one when none is held.
     */
    private void ensureProxyAlive() {
        if (proxyServer == null) {
            Logger.debug("player--dealProxy-->proxyServer == null");
            proxyServer = newProxyServer();
        }
        // At most three liveness checks run; each failed one closes the server, waits 300 ms and
        // builds a replacement, and a server built after the third failure is used without another
        // check.
        for (int i = 0; i < 3; i++) {
            if (proxyServer.isAlive()) {
                Logger.debug("player--dealProxy-->!proxyServer.isAlive()-------------break");
                break;
            } else {
                Logger.debug("player--dealProxy-->!proxyServer.isAlive()");
                closeProxyServer();
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ee) {
                    ee.printStackTrace();
                    Logger.debug("player--dealProxy-->!proxyServer.isAlive()--InterruptedException:" + ee);
                }
                proxyServer = newProxyServer();
            }
        }
        // Drops the server's current client connections right before preparePlayUrl asks it for
        // the next song's proxy URL.
        proxyServer.shutdownClients();
    }

    private HttpProxyCacheServer newProxyServer() {
        Logger.debug("player---->newProxy");
        // Cache size and file count are set to their type maximums, so neither limit bounds the
        // proxy's cache.
        return new HttpProxyCacheServer.Builder(FlowManager.getContext())
                .maxCacheSize(Long.MAX_VALUE)
                .maxCacheFilesCount(Integer.MAX_VALUE)
                .build();
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * A null player or an already initialized controller returns early. Both queues load their
     * stored lists before being registered, so startDefaultDispatcher can test them for music and
     * pick the local list first, the loop list only when the local one is empty.
     */
    public synchronized void attachPlayer(final PlayerControls player) {
        if (initialized) return;
        if (player == null) return;
        this.player = player;
        this.dispatchers = new ConcurrentHashMap<>();
        LocalPlayList loc = LocalPlayList.getInstance();
        LoopPlayList las = LoopPlayList.getInstance();
        loc.loadList();
        las.loadList();
        this.dispatchers.put(loc, PlayDispatcherType.NORMAL);
        this.dispatchers.put(las, PlayDispatcherType.LOOP);
        startDefaultDispatcher();
        // Called only to create the history manager up front; the returned instance is not used
        // here.
        PlayHistoryManager.getInstance();
        initialized = true;
    }

    /**
     * Synchronized because requestPlay calls it from the address request's background thread as
     * well as directly from the caller's thread. Null or invalid info, or a missing player,
     * returns without touching the current play.
     */
    @Override
    public synchronized void createPlay(CreatePlayInfo info) {
        if (player == null) return;
        if (info == null) return;
        if (info.invalid()) return;

        // Only a previous song from the NORMAL queue with a serial number is closed out: its play
        // count goes up and is saved, and its history entry is toggled before the record is
        // dropped.
        if (playingRecord != null && playingRecord.type == PlayDispatcherType.NORMAL
                && !TextUtils.isEmpty(playingRecord.music.getSerialNo())) {
            playingRecord.music.playTimesAdd();
            playingRecord.music.update();
            MusicDao.togglePlayHistory(playingRecord.music.getSerialNo());
            playingRecord = null;
        }

        // Example: time 12345 and serial number "S1" give the token "12345S1".
        playToken = System.currentTimeMillis() + info.getSerialNo();
        recordPlayStart(info.getSerialNo());
        Logger.debug("player---->playerCreatePlay--创建前:" + info.toString());
        // The file path is replaced with the address actually played: the proxy URL when the proxy
        // is used, otherwise the original path.
        String url = preparePlayUrl(info);
        info.setFilePath(url);
        Logger.debug("player---->playerCreatePlay--创建后:" + info.toString());
        currentPlayInfo = info;
        player.createPlay(info);
    }

    /**
     * Without the proxy the original path is returned unchanged. With it, a missing strategy
     * defaults to WithOut, configCacheStrategy may point the file path at a local copy or
     * downgrade to WithOut, and the proxy URL is built from the resulting file path.
     */
    private String preparePlayUrl(CreatePlayInfo info) {
        String originalPath = info.getOriginalPath();
        if (info.isUseProxy()) {
            Logger.debug("player---->preparedPlayUrl:使用代理");
            Strategy strategy = MiStatController.getInstance().getStrategy();
            if (strategy == null) {
                strategy = Strategy.WithOut;
            }
            info.setStrategy(strategy);
            configCacheStrategy(info);
            ensureProxyAlive();
            Logger.debug("player---->preparedPlayUrl:isAlive->" + proxyServer.isAlive());
            String proxyUrl = proxyServer.getProxyUrl(info.getFilePath(), false);
            // The cache listener is registered only when caching is still on and the file path was
            // not swapped for a local copy, keyed by the original path.
            if (info.getStrategy() == Strategy.With &&
                    info.getFilePath().equals(info.getOriginalPath())) {
                proxyServer.registerCacheListener(this, originalPath);
            }
            Logger.debug("player---->preparedPlayUrl:代理地址->" + proxyUrl);
            return proxyUrl;
        }
        Logger.debug("player---->preparedPlayUrl:不用代理:" + originalPath);
        return originalPath;
    }

    /**
     * 是否使用缓存,是否指定缓存位置
     */
    private void configCacheStrategy(CreatePlayInfo info) {
        // Only the With strategy is touched. A path starting with the file separator is taken as
        // already local and left alone; a copy known to MusicFileManager replaces the file path;
        // otherwise a device for the cache is chosen below.
        if (info.getStrategy() == Strategy.With) {
            if (info.getOriginalPath().startsWith(File.separator)) {
                return;
            }
            String playPath = MusicFileManager.getInstance()
                    .getPlayPath(info.getSerialNo());
            if (!TextUtils.isEmpty(playPath)) {
                Logger.debug("player---->configCacheStrategy:本地文件存在修改filePath:" + playPath);
                info.setFilePath(playPath);
                return;
            }
            // 更新下存储信息
            MusicFileManager.getInstance().updateStorageInfoListData();
            StorageInfo availableMaxTotalDevice = MusicFileManager
                    .getInstance().getAvailableMaxTotalDevice();
            if (availableMaxTotalDevice != null) {
                Logger.debug("player---->configCacheStrategy:找到可用设备:" + availableMaxTotalDevice);
                String defaultStoreRootPath = MusicFileManager.getInstance()
                        .getDefaultStoreRootPath(availableMaxTotalDevice);
                // Example: with a device root of /mnt/usb the usage data becomes
                // "FILE_COUNT&2147483647&/mnt/usb", a file-count limit of Integer.MAX_VALUE under
                // that root.
                info.setDiskUsage("DISK_USAGE");
                info.setDiskUsageData("FILE_COUNT" + "&" + Integer.MAX_VALUE + "&"
                        + defaultStoreRootPath);
            } else {
                // With no device available, storage is released on the device holding the most
                // music files and caching is turned off for this play.
                Logger.debug("player---->configCacheStrategy:当前没有可用设备:Strategy.WithOut");
                StorageInfo maxMusicFileDevice = MusicFileManager
                        .getInstance().getMaxMusicFileDevice();
                MusicFileManager.getInstance().releaseStorage(
                        maxMusicFileDevice);
                info.setStrategy(Strategy.WithOut);
            }

        }
    }

    /**
     * Only a fully cached file, at 100 percent, triggers an event. The url is used as the key into
     * urlCache, which cacheUrl fills as download URL to eTag, so the value posted is the eTag
     * stored for that URL; no entry means no event.
     */
    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
        if (percentsAvailable == 100) {
            String originalUrl = getCachedUrl(url);
            if (StringUtils.isEmpty((CharSequence) originalUrl))
                return;
            EventUtils.post(new EventCacheComplete(cacheFile, originalUrl));
        }
    }

    @Override
    public void play() {
        if (player == null) return;
        player.play();
    }

    /**
     * Any pending request is cancelled first. The remote address is fetched when no local file
     * exists or whenever the network is up, so a local copy is played directly only while offline.
     * The request runs on a new thread after calcCreateDelay, and with no observeOn its callbacks
     * also run off the caller's thread.
     */
    public void requestPlay(String serialNo) {
        // 取消创建任务
        cancelCreateTask();
        String playPath = MusicFileManager.getInstance().getPlayPath(serialNo);
        if (TextUtils.isEmpty(playPath) || App.getInstance().isNetworkAvailable()) {
            this.loading = true;
            MiStatController controller = MiStatController.getInstance();
            createSubscription = controller.getDownloadInfo(serialNo)
                    .subscribeOn(Schedulers.newThread())
                    .delay(calcCreateDelay(), TimeUnit.MILLISECONDS)
                    .subscribeWith(new DisposableObserver<KaraokeData>() {
                        // Runs at subscription, before the delayed request returns, so the
                        // previous NORMAL song is counted even if this request fails; createPlay
                        // then skips the same step because playingRecord is already null.
                        @Override
                        protected void onStart() {
                            super.onStart();
                            Logger.debug("createPlayWithSerialNo:onStart()");
                            // 先在请求开始的时候标记已结束播放
                            if (playingRecord != null
                                    && playingRecord.type == PlayDispatcherType.NORMAL
                                    && !TextUtils.isEmpty(playingRecord.music.getSerialNo())) {
                                playingRecord.music.playTimesAdd();
                                playingRecord.music.update();
                                MusicDao.togglePlayHistory(playingRecord.music
                                        .getSerialNo());
                                playingRecord = null;
                            }
                        }

                        @Override
                        public void onNext(KaraokeData data) {
                            Logger.debug("createPlayWithSerialNo->onNext():" + data);
                            if (data == null) {
                                Logger.debug("eventCreatePlayWithSerialNo:" + "未获取到下载地址");
                                return;
                            }
                            // Traced by status: -1 posts an error, marks the song as needing
                            // payment, reloads history and stops; 405 to 407 post an error with
                            // the server message and fall through; 4000 posts an error and falls
                            // through; -101 posts media status 0 and plays nothing; every other
                            // status parses the data, so a 405 carrying a usable address still
                            // starts playing.
                            int status = data.getStatus();
                            if (status == -1) {// vip已到期
                                KaraokeError error = new KaraokeError();
                                error.setStatus(status);
                                EventBus.getDefault().post(error);
                                Logger.debug("createPlayWithSerialNo:" + "Vip到期");
                                // 将对应的曲目标记为需要支付
                                MusicDao.setCharge(serialNo, 1);
                                // 刷新历史列表
                                PlayHistoryManager.getInstance().loadHistory();
                                return;
                            } else if (status == 405 || status == 406 || status == 407) {
                                KaraokeError error = new KaraokeError();
                                error.setShowMsg(data.getMsg());
                                error.setStatus(status);
                                EventBus.getDefault().post(error);
                            }
                            if (status == 4000) {
                                KaraokeError error = new KaraokeError();
                                error.setStatus(status);
                                EventBus.getDefault().post(error);
                            }
                            if (status == -101) {
                                EventBus.getDefault().post(new EventMediaStatus(0));
                            } else if (!TextUtils.isEmpty(data.getData())) {
                                MusicDownloadInfo info = JSON.parseObject(data.getData(),
                                        MusicDownloadInfo.class);
                                MusicListInfoBean.MusicInfo current = getCurrentMusic();
                                if (current != null) {
                                    // The favourite flag from the response is copied onto the
                                    // queue's current song.
                                    current.setMediaIsFavorite(info.getMediaIsFavorite());
                                }
                                PlayerBaseController c = MiStatController.getInstance();
                                String downUrl = info.getUrl();
                                downUrl = c.normalizeText(downUrl);
                                if (StringUtils.isNotEmpty(downUrl)) {
                                    Logger.debug("createPlayWithSerialNo->downUrl:" + downUrl);
                                    // Remembers the eTag for this URL so onCacheAvailable can post
                                    // it once the proxy has cached the whole file.
                                    cacheUrl(downUrl, info.getEtag());
                                    MiStatController c2 = MiStatController.getInstance();
                                    // Proxy use and strategy are read again here, after the
                                    // delayed request, rather than when requestPlay was called.
                                    PlayController.this.createPlay(new CreatePlayInfo(
                                            serialNo,
                                            downUrl,
                                            c2.isUseProxy(),
                                            c2.getStrategy()));
                                } else {
                                    showUrlError();
                                }
                            } else {
                                showUrlError();
                            }
                        }

                        // onError and onComplete both clear loading; one of them ends each request
                        // that is not disposed first.
                        @Override
                        public void onError(Throwable t) {
                            Logger.debug("createPlayWithSerialNo:获取地址异常:" + t);
                            loading = false;
                            showUrlError();
                        }

                        @Override
                        public void onComplete() {
                            Logger.debug("createPlayWithSerialNo:onComplete()");
                            loading = false;
                        }
                    });
        } else {
            // 有离线数据播放离线数据
            createPlay(new CreatePlayInfo(serialNo, playPath, MiStatController
                    .getInstance().isUseProxy(), MiStatController.getInstance().getStrategy()));
        }
    }

    // 用于取消
    private void cancelCreateTask() {
        // loading is cleared only when a live request is actually disposed; a finished request
        // already cleared it in its own callbacks.
        if (createSubscription != null) {
            if (!createSubscription.isDisposed()) {
                createSubscription.dispose();
                loading = false;
            }
        }
    }

    private void showUrlError() {
        // Shows a toast and posts a KaraokeError with status -100 for subscribers.
        EventUtils.showToast(R.string.get_video_url_error);
        KaraokeError error = new KaraokeError();
        error.setStatus(-100);
        EventBus.getDefault().post(error);
    }

    private void cacheUrl(String downUrl, String eTag) {
        // Clearing first keeps only the latest song's mapping; an empty URL or eTag leaves the map
        // empty.
        urlCache.clear();
        if (StringUtils.isEmpty((CharSequence) downUrl) || StringUtils.isEmpty((CharSequence) eTag)) return;
        urlCache.put(downUrl, eTag);
    }

    public String getCachedUrl(String eTag) {
        // The argument is looked up as a key, that is a download URL stored by cacheUrl; an empty
        // or unknown key gives null.
        if (StringUtils.isEmpty((CharSequence) eTag)) return null;
        return urlCache.get(eTag);
    }

    private long calcCreateDelay() {
        // Requests closer than 600 ms apart are delayed by 600 ms. Example: a last call at 1000 ms
        // and this one at 1400 ms give a gap of 400, not over 600, so 600 is returned; a call at
        // 2100 ms after that has a gap of 700 and gets 0.
        int delay = System.currentTimeMillis() - lastCreateTime > 600 ? 0 : 600;
        lastCreateTime = System.currentTimeMillis();
        return delay;
    }

    /**
     * Prefers the local list and falls back to the loop list only when the local list has no
     * music; returns false when neither has music or the chosen list is already active.
     */
    public boolean startDefaultDispatcher() {
        return switchToAvailableDispatcher(LocalPlayList.getInstance(), LoopPlayList.getInstance());
    }

    @Override
    public MusicListInfoBean.MusicInfo getCurrentMusic() {
        return queue == null ? null : queue.getCurrentMusic();
    }

    @Override
    public int getPosition() {
        // Player-facing getters return 0, false or null, and player commands do nothing, until
        // attachPlayer supplies a player.
        return player == null ? 0 : player.getPosition();
    }

    @Override
    public int getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public boolean isReady() {
        return player != null && player.isReady();
    }

    @Override
    public boolean isStopped() {
        return player != null && player.isStopped();
    }

    @Override
    public void release() {
        if (player == null) return;
        player.release();
    }

    @Override
    public void reset() {
        if (player == null) return;
        player.reset();
    }

    @Override
    public PlayModel getNextPlayModel() {
        return queue == null ? null : queue.getNextPlayModel();
    }

    @Override
    public PlayModel getPlayModel() {
        return queue == null ? null : queue.getPlayModel();
    }

    @Override
    public void setPlayModel(PlayModel model) {
        if (queue == null) return;
        queue.setPlayModel(model);
    }

    @Override
    public List<MusicListInfoBean.MusicInfo> getMusicList() {
        return queue == null ? null : queue.getMusicList();
    }

    @Override
    public MusicListInfoBean.MusicInfo findMusicInfo(String idSerialNo) {
        return queue == null ? null : queue.findMusicInfo(idSerialNo);
    }

    @Override
    public MusicListInfoBean.MusicInfo getMusicInfoByModel(PlayModel model) {
        return queue == null ? null : queue.getMusicInfoByModel(model);
    }

    @Override
    public PlayTrack getNextTrack() {
        return queue == null ? null : queue.getNextTrack();
    }

    @Override
    public PlayTrack getCurrentTrack() {
        return getNextTrack();
    }

    /**
     * Toggles original/accompaniment on the queue and applies the new track index to the player.
     */
    public PlayTrack switchTrack() {
        // Returns the queue's current track as read before seeking; the player is moved to the
        // index of the queue's next track.
        if (player != null && queue != null) {
            PlayTrack currentTrack = queue.getCurrentTrack();
            player.seekTo2(queue.getNextTrack().getTrackIndex());
            return currentTrack;
        }
        return null;
    }

    @Override
    public MusicListInfoBean.MusicInfo getNextMusic() {
        return queue == null ? null : queue.getNextMusic();
    }

    public void setRestoring(boolean isRestoring) {
        this.restoring = isRestoring;
    }

    public boolean isRestoring() {
        return restoring;
    }

    /**
     * Songs are compared by serial number only, so two MusicInfo objects for the same song match.
     */
    public boolean isCurrentSong(MusicListInfoBean.MusicInfo info) {
        if (info == null) return false;
        MusicListInfoBean.MusicInfo currentMusic = getCurrentMusic();
        if (currentMusic == null) return false;
        return TextUtils.equals(info.getSerialNo(), currentMusic
                .getSerialNo());
    }

    @Override
    public RestorePlay getRestorePlay() {
        // Closing the proxy here stops it serving any proxy URL in use; the next proxied play
        // rebuilds the server through ensureProxyAlive.
        if (player == null) return null;
        RestorePlay play = player.getRestorePlay();
        closeProxyServer();
        return play;
    }

    @Override
    public void setRestorePlay(RestorePlay xRestore) {
        // The snapshot goes to the player first, then the song it names is requested again through
        // requestPlay; a snapshot without a serial number only reaches the player.
        if (player == null) return;
        player.setRestorePlay(xRestore);
        if (xRestore != null && !TextUtils.isEmpty(xRestore.getSerialNo())) {
            requestPlay(xRestore.getSerialNo());
        }
    }

    public void playModel(PlayModel model) {
        // A model that maps to a song pauses playback and requests that song. Otherwise the
        // default queue is reselected and its play model replayed only if the switch succeeded; a
        // second pass through playNextFromQueue finds that queue already active, so the recursion
        // stops after one switch.
        MusicListInfoBean.MusicInfo musicInfo = getMusicInfoByModel(model);
        if (musicInfo != null) {
            pause2();
            requestPlay(musicInfo.getSerialNo());
        } else {
            if (startDefaultDispatcher()) {
                playNextFromQueue();
            }
        }
    }

    @Override
    public void setVolume(float volume) {
        if (player == null) return;
        player.setVolume(volume);
    }

    /**
     * 切换队列，true为调度成功
     */
    public boolean switchDispatcher(PlayListBase list, boolean inherit, boolean keepCurrent) {
        // Only registered lists are accepted, and switching to the type already active returns
        // false without changes. The target is reset to defaults, then, when inherit is set and a
        // queue was active, it takes the old queue's play model and next track; keepCurrent copies
        // the current song from the loop list whatever the old queue was.
        if (list != null && dispatchers.containsKey(list)) {
            PlayDispatcherType type = dispatchers.get(list);
            if (type != this.dispatcherType) {
                list.resetToDefaults();
                if (inherit && queue != null) {
                    list.setPlayModel(queue.getPlayModel());
                    list.setPlayTrack(queue.getNextTrack());
                    if (keepCurrent) list.setCurrentMusic(LoopPlayList.getInstance().getCurrentMusic());
                }
                queue = list;
                dispatcherType = type;
                return true;
            }
        }
        return false;
    }

    public boolean switchToAvailableDispatcher(PlayListBase... lists) {
        // Stops at the first list with music and returns that switch's result even when it is
        // false; later lists are not tried, and the current song is not inherited.
        for (PlayListBase list : lists) {
            if (list.hasMusic())
                return switchDispatcher(list, true, false);
        }
        return false;
    }

    public void recordPlayStart(String idSerialNo) {
        if (queue == null) return;
        // A fresh record replaces the old one even when the song is not in the active queue; its
        // type and music are then left unset here, so createPlay's close-out check will not count
        // it.
        playingRecord = new PlayAdvice();
        MusicListInfoBean.MusicInfo musicInfo = queue.findMusicInfo(idSerialNo);
        if (musicInfo != null) {
            playingRecord.type = dispatcherType;
            playingRecord.music = musicInfo;
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (player == null) return;
        player.setSpeed(speed);
    }

    @Override
    public void setPitch(int pitch) {
        if (player == null) return;
        player.setPitch(pitch);
    }

    @Override
    public PlayerPrepare getPlayerPrepare() {
        return player == null ? null : player.getPlayerPrepare();
    }

    @Override
    public PlayerStatus getPlayerStatus() {
        return player == null ? null : player.getPlayerStatus();
    }

    @Override
    public void pause2() {
        if (player == null) return;
        player.pause2();
    }

    @Override
    public void seekTo2(int position) {
        if (player == null) return;
        player.seekTo2(position);
    }

    public void playNextFromQueue() {
        // Replays the queue's current play model, not getNextPlayModel; playModel decides whether
        // that maps to a song.
        if (queue != null) {
            playModel(queue.getPlayModel());
        }
    }

    public PlayAdvice getPlayingRecord() {
        return playingRecord;
    }

    public void release3() {
        // Clearing initialized lets a later attachPlayer run again and rebuild the queue map.
        // Lists are reset, getRestorePlay is called to shut the proxy down and its snapshot
        // discarded, then the managers and the URL cache are released; the player and active queue
        // fields stay set.
        initialized = false;
        cancelCreateTask();
        for (PlayListBase list : dispatchers.keySet())
            list.reset();
        getRestorePlay();
        PlayHistoryManager.getInstance().release();
        PlayNoticeManager.getInstance().release();
        urlCache.clear();
    }

    public PlayDispatcherType getDispatcherType() {
        return dispatcherType;
    }

    public CreatePlayInfo getCurrentPlayInfo() {
        return currentPlayInfo;
    }

    public String getPlayToken() {
        return playToken;
    }

    /**
     * The accompaniment track with its index checked against the current song.
     */
    public PlayTrack getAccompanyTrack() {
        // The shared ACCOMPANY constant is checked against the current song when there is one, and
        // returned either way.
        MusicListInfoBean.MusicInfo music = getCurrentMusic();
        if (music != null) PlayTrack.ACCOMPANY.checkIndex(music);
        return PlayTrack.ACCOMPANY;
    }

    @Override
    public AudioEffectsController getPlayerEffect() {
        if (player != null) {
            return player.getPlayerEffect();
        }
        return null;
    }
}
