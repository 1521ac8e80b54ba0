/*
 * Declares the operations of a player: creating playback from CreatePlayInfo, and play, pause,
 * seek, volume, speed and pitch changes. It covers state queries (playing, ready, stopped,
 * position, duration, status) and access to preparation info and audio effects. It also covers
 * getting and setting the restore state, and release or reset.
 */
package cn.calnovo.karaoke.box.player.control;

import cn.calnovo.karaoke.box.player.advise.CreatePlayInfo;
import cn.calnovo.karaoke.box.player.advise.PlayerPrepare;
import cn.calnovo.karaoke.box.player.advise.PlayerStatus;
import cn.calnovo.karaoke.box.player.advise.RestorePlay;
import cn.calnovo.karaoke.box.player.core.AudioEffectsController;

public interface PlayerControls {

    RestorePlay getRestorePlay();

    void setVolume(float volume);

    void seekTo2(int time);

    void createPlay(CreatePlayInfo createPlayInfo);

    void setRestorePlay(RestorePlay restorePlay);

    void setSpeed(float speed);

    void setPitch(int pitchIndex);

    void pause2();

    boolean isPlaying();

    /**
     * 播放器准备相关信息
     * */
    PlayerPrepare getPlayerPrepare();

    AudioEffectsController getPlayerEffect();

    int getDuration();

    boolean isReady();

    /**
     * 播放
     * */
    void play();

    int getPosition();

    PlayerStatus getPlayerStatus();

    /**
     * 是否处于停止状态
     * */
    boolean isStopped();

    void release();

    void reset();
}
