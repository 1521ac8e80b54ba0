/*
 * Holds the state every play list shares: the queued songs, the song being played, and the play
 * mode and track. Subclasses fill musicList and override the hook methods onAddToList,
 * insertAtHead, loadList and onPlaying, which do nothing here. getMusicInfoByModel is the core
 * step. Under a lock it applies the mode to choose the next song, and it removes or requeues the
 * finished song through those hooks. Changes are announced by posting an EventPlayListUpdate
 * tagged with the list's dispatcher type. clearList and reset post nothing, so callers must notify
 * after refilling.
 */
package cn.calnovo.karaoke.box.player.core;

import cn.calnovo.karaoke.box.database.MusicDao;
import cn.calnovo.karaoke.box.player.control.PlayQueue;
import cn.calnovo.karaoke.box.model.dao.TablePlayList;
import cn.calnovo.karaoke.box.model.dao.TablePlayList_Table;
import cn.calnovo.karaoke.box.model.event.EventPlayListUpdate;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean.MusicInfo;
import cn.calnovo.karaoke.box.player.advise.PlayDispatcherType;
import cn.calnovo.karaoke.box.player.advise.PlayModel;
import cn.calnovo.karaoke.box.player.advise.PlayTrack;
import cn.calnovo.karaoke.box.utils.EventUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description  $播放列表基类
 */
public abstract class PlayListBase implements PlayQueue {
    private PlayDispatcherType dispatcherType;
    private PlayModel playModel;
    private PlayTrack playTrack;

    /**
     * A CopyOnWriteArrayList, so it can be iterated on one thread while background loads clear and
     * refill it. It is package-private so that subclasses in this package write to it directly.
     */
    List<MusicInfo> musicList;
    /**
     * The song picked by the last getMusicInfoByModel call. The next ORDER pick removes it from
     * the list, and getNextMusic skips entries that match it.
     */
    private MusicInfo currentMusic;

    PlayListBase(PlayDispatcherType dispatcherType, PlayModel model, PlayTrack track) {
        this.dispatcherType = dispatcherType;
        this.playModel = model;
        this.playTrack = track;
        this.musicList = new CopyOnWriteArrayList<>();
    }

    /**
     * 删除指定position上的歌曲
     *
     * @param selectedIndex 歌曲位置
     */
    private void removeAt(int selectedIndex) {
        // The index must be valid for the current list; an update event goes out for every single
        // removal.
        musicList.remove(selectedIndex);
        notifyPlayListUpdate();
    }

    /**
     * Description  $查找指定音乐
     *
     * @param serialNo 音乐id
     */
    @Override
    public MusicInfo findMusicInfo(String serialNo) {
        if (musicList == null) {
            return null;
        }

        // A linear scan that returns the first entry whose serial number matches.
        for (MusicInfo musicInfo : musicList) {
            if (musicInfo.serialNoEquals(serialNo)) {
                return musicInfo;
            }
        }

        return null;
    }

    /**
     * Description  $获取播放模式
     */
    @Override
    public PlayModel getPlayModel() {
        return playModel;
    }

    /**
     * 保存到数据库
     */
    public void onAddToList(TablePlayList table) {

    }

    protected void setCurrentMusic(MusicInfo currentMusic) {
        this.currentMusic = currentMusic;
    }

    @Override
    public void setPlayModel(PlayModel playModel) {
        this.playModel = playModel;
    }

    public void setPlayTrack(PlayTrack playTrack) {
        this.playTrack = playTrack;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 数据
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Description  $根据模式获取音乐
     */
    @Override
    public MusicInfo getMusicInfoByModel(PlayModel playModel) {
        // Locked on this so that two concurrent picks cannot both remove and advance the current
        // song.
        synchronized (this) {
            if (playModel == null || musicList == null || musicList.size() == 0) {
                return null;
            }
            switch (playModel) {
                case ORDER:
                    // Example: with list [A, B, C] and current A, A is dropped from the list and
                    // from its play-list rows, and current is cleared. getNextMusic then returns
                    // B, leaving [B, C].
                    if (currentMusic != null) {
                        removeBySerialNo(currentMusic.getSerialNo());
                        currentMusic = null;
                    }
                    // Removing the current song may have emptied the list, and in that case null
                    // is returned.
                    if (musicList.size() > 0) {
                        currentMusic = getNextMusic();
                        return currentMusic;
                    }
                    break;
                case SINGLE:
                    // The same song is returned on every call until the current song is cleared.
                    if (currentMusic == null) {
                        currentMusic = musicList.get(0);
                    }
                    return currentMusic;
                case RECYCLE:
                    if (currentMusic != null) {
                        // With one song there is nothing else to move to, so it repeats.
                        if (musicList.size() == 1) {
                            return currentMusic;
                        }
                        // The finished song is handed to onAddToList so a subclass can requeue it.
                        // The base hook ignores it, and getNextMusic skips the current song, so
                        // [A, B] alternates A, B, A.
                        TablePlayList table = new TablePlayList(currentMusic.getSerialNo());
                        table.musicInfo = currentMusic;
                        onAddToList(table);
                    }
                    currentMusic = getNextMusic();
                    return currentMusic;
            }
            return null;
        }
    }

    /**
     * Description  $获取下一个播放模式
     */
    @Override
    public PlayModel getNextPlayModel() {
        PlayModel model;
        // Cycles ORDER to SINGLE to RECYCLE and back to ORDER, with any other value falling back
        // to ORDER. The new mode is stored before it is returned.
        switch (getPlayModel()) {
            case ORDER:
                model = PlayModel.SINGLE;
                break;
            case SINGLE:
                model = PlayModel.RECYCLE;
                break;
            default:
                model = PlayModel.ORDER;
                break;
        }
        setPlayModel(model);
        return model;
    }

    /**
     * 添加歌曲到播放列表头部
     */
    public void insertAtHead(MusicInfo musicInfo) {

    }

    /**
     * 根据serialNo删除指定条目
     */
    public void removeBySerialNo(String serialNo) {
        // Only the first in-memory match is removed, yet every database row with this serial
        // number is deleted, even when none was in memory.
        for (int i = 0; i < musicList.size(); i++) {
            MusicInfo item = musicList.get(i);
            if (item.serialNoEquals(serialNo)) {
                removeAt(i);
                break;
            }
        }
        MusicDao.deleteWhere(TablePlayList.class, TablePlayList_Table.serialNo.is(serialNo));
    }

    /**
     * Description  $清空播放列表
     */
    public void clearList() {
        // No update event is posted here; callers refill the list and notify on their own.
        if (musicList != null) {
            musicList.clear();
        }
    }

    public boolean containsSerialNo(String serialNo) {
        if (musicList == null) {
            return false;
        }
        for (MusicInfo info : musicList) {
            if (info.serialNoEquals(serialNo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Description  $获取播放列表
     */
    @Override
    public List<MusicInfo> getMusicList() {
        return musicList;
    }


    /**
     * 加载播放列表
     */
    public void loadList() {

    }

    public void onPlaying(String musicId) {
    }

    /**
     * Description  $重置
     */
    protected void reset() {
        // resetToDefaults dispatches to the subclass override, so subclass defaults such as track
        // syncing apply as well. The list is then emptied without an event.
        resetToDefaults();
        currentMusic = null;
        if (musicList != null) {
            musicList.clear();
        }
    }

    public boolean hasMusic() {
        return musicList != null && musicList.size() > 0;
    }

    protected void notifyPlayListUpdate() {
        // The dispatcher type tells listeners which list changed.
        EventPlayListUpdate eventPlayListUpdate = new EventPlayListUpdate(dispatcherType);
        EventUtils.post(eventPlayListUpdate);
    }


    /**
     * Description  $获取当前歌曲
     */
    @Override
    public MusicInfo getCurrentMusic() {
        return currentMusic;
    }

    /**
     * Description  $切换原唱/伴唱声道并返回切换后的声道
     */
    @Override
    public PlayTrack getCurrentTrack() {
        // Each call changes state, so two calls in a row return to the starting track.
        switch (playTrack) {
            case ORIGINAL:
                playTrack = PlayTrack.ACCOMPANY;
                break;
            case ACCOMPANY:
                playTrack = PlayTrack.ORIGINAL;
                break;
        }
        return playTrack;
    }

    /**
     * Description  $获取下一首歌曲
     */
    @Override
    public MusicInfo getNextMusic() {
        if (musicList == null) {
            return null;
        }
        // With no current song the first entry is returned; otherwise it returns the first entry
        // with a different serial. The result is null when the list is empty or holds only the
        // current song, for example [A, A] with current A.
        for (MusicInfo item : musicList) {
            if (currentMusic == null) {
                return item;
            }
            if (!item.serialNoEquals(currentMusic.getSerialNo())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Description  $重置到默认播放模式
     */
    public void resetToDefaults() {
        // currentMusic is cleared as well, so the next ORDER pick removes nothing.
        playModel = PlayModel.ORDER;
        playTrack = PlayTrack.ORIGINAL;
        currentMusic = null;
    }

    /**
     * Description  $按当前歌曲校验声道后返回声道
     */
    @Override
    public PlayTrack getNextTrack() {
        // The track is checked against the current song only when both exist; otherwise it is
        // returned unchanged.
        if (playTrack != null && currentMusic != null) {
            playTrack.checkIndex(currentMusic);
        }
        return playTrack;

    }

}
