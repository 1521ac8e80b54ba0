/*
 * Maps each player control query onto one of ForbiddenManager's allow checks. saveModelFunctions
 * stores the boot config's function list as the deny list that these checks read. Several method
 * pairs share one check: track switch and support, recorder and upload, and effect and enabled.
 * The two methods in each pair therefore always agree.
 */
package cn.calnovo.karaoke.box.utils;

import cn.calnovo.karaoke.box.model.net.ForbiddenBean;
import cn.calnovo.karaoke.box.utils.misc.ForbiddenManager;

import java.util.List;

/**
 * The player's control switches: the boot config's model functions kept as ForbiddenManager's deny
 * list, each switch on unless its function is listed.
 */
public class ConfigManager extends ForbiddenManager {
    /**
     * A single shared instance, so the list saved at boot is the one every query reads.
     */
    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    public void saveModelFunctions(List<ForbiddenBean> modelFunctions) {
        setForbiddenBeans(modelFunctions);
    }

    // 原唱/伴唱
    public boolean isTrackSwitchEnabled() {
        return isOriginalAllowed();
    }

    public boolean isSupported() {
        return isOriginalAllowed();
    }

    public boolean isReplayEnabled() {
        return isRepeatAllowed();
    }

    /**
     * Skipping to the next song is gated by the cut check.
     */
    public boolean isNextEnabled() {
        return isCutAllowed();
    }

    public boolean isPauseEnabled() {
        return isPauseAllowed();
    }

    /**
     * The ordered list uses the already-ordered check, and choosing songs uses the song-list
     * check.
     */
    public boolean isOrderedListEnabled() {
        return isAlreadyOrderedAllowed();
    }

    public boolean isChooseSongEnabled() {
        return isSongListAllowed();
    }

    public boolean isLoopEnabled() {
        return isLoopAllowed();
    }

    // 录音及其上传分享
    public boolean isRecorderEnabled() {
        return isRecordShareAllowed();
    }

    public boolean isOssEnabled() {
        return isRecordShareAllowed();
    }

    // 音效
    public boolean isEffectEnabled() {
        return isSoundEffectAllowed();
    }

    public boolean isEnabled() {
        return isSoundEffectAllowed();
    }
}
