/*
 * Tracks which karaoke features are forbidden, holding the list in memory and mirroring it as JSON
 * in PreferenceStore, and answers one yes/no question per feature. Each check treats a missing
 * list as everything allowed, and otherwise allows a feature only if its constant is not in the
 * list.
 */
package cn.calnovo.karaoke.box.utils.misc;

import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.database.PreferenceStore;
import cn.calnovo.karaoke.box.model.net.ForbiddenBean;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class ForbiddenManager {

    /**
     * Each constant carries a code, a label and "0"; List.contains compares with
     * ForbiddenBean.equals, so a stored entry blocks a feature only when that method finds it
     * equal to the matching constant.
     */
    public static final ForbiddenBean ORIGINAL_SONG = new ForbiddenBean("0003", "原唱", "0");
    public static final ForbiddenBean REPEAT_SONG = new ForbiddenBean("0002", "重唱", "0");
    public static final ForbiddenBean CUT_SONG = new ForbiddenBean("0005", "切歌", "0");
    public static final ForbiddenBean PAUSE = new ForbiddenBean("0004", "暂停", "0");
    public static final ForbiddenBean ALREADY_ORDERED = new ForbiddenBean("0006", "已点", "0");
    public static final ForbiddenBean SONG_LIST = new ForbiddenBean("0007", "点歌台", "0");
    public static final ForbiddenBean LOOP = new ForbiddenBean("0001", "循环", "0");
    public static final ForbiddenBean RECORD_SHARE = new ForbiddenBean("0008", "录音分享", "0");
    public static final ForbiddenBean SOUND_EFFECT = new ForbiddenBean("0009", "音效", "0");
    private List<ForbiddenBean> forbiddenBeans;

    /**
     * Loads from preferences only while nothing is cached. With no stored value it returns null
     * and reads again on each call; once a list is loaded, later preference writes from elsewhere
     * are not seen until setForbiddenBeans replaces the cache.
     */
    public List<ForbiddenBean> getForbiddenBeans() {
        if (forbiddenBeans == null) {
            String fuc = PreferenceStore.getInstance().getString(Preference.FORBIDDEN_FUC, null);
            if (fuc != null) {
                forbiddenBeans = JSON.parseArray(fuc, ForbiddenBean.class);
            }
        }
        return forbiddenBeans;
    }

    /**
     * Passing null clears both the cache and the stored key, which makes every feature allowed; an
     * empty list is stored as it is and also allows everything.
     */
    public void setForbiddenBeans(List<ForbiddenBean> forbiddenBeans) {
        this.forbiddenBeans = forbiddenBeans;
        if (forbiddenBeans == null) {
            PreferenceStore.getInstance().remove(Preference.FORBIDDEN_FUC);
        } else {
            PreferenceStore.getInstance().putString(Preference.FORBIDDEN_FUC, JSON.toJSONString(forbiddenBeans));
        }
    }

    /**
     * 是否允许音效
     *
     * @return
     */
    public boolean isSoundEffectAllowed() {
        List<ForbiddenBean> list = getForbiddenBeans();
        // For example, a stored list holding only PAUSE leaves sound effects allowed but makes
        // isPauseAllowed return false.
        return list == null || !list.contains(SOUND_EFFECT);
    }

    /**
     * 是否允许重唱
     *
     * @return
     */
    public boolean isRepeatAllowed() {
        List<ForbiddenBean> list = getForbiddenBeans();
        return list == null || !list.contains(REPEAT_SONG);
    }


    /**
     * 是否允许已点
     *
     * @return
     */
    public boolean isAlreadyOrderedAllowed() {
        List<ForbiddenBean> list = getForbiddenBeans();
        return list == null || !list.contains(ALREADY_ORDERED);
    }

    /**
     * 是否允许切歌
     *
     * @return
     */
    public boolean isCutAllowed() {
        List<ForbiddenBean> list = getForbiddenBeans();
        return list == null || !list.contains(CUT_SONG);
    }

    /**
     * 是否允许暂停
     *
     * @return
     */
    public boolean isPauseAllowed() {
        List<ForbiddenBean> list = getForbiddenBeans();
        return list == null || !list.contains(PAUSE);
    }

    /**
     * 是否允许点歌台
     *
     * @return
     */
    public boolean isSongListAllowed() {
        List<ForbiddenBean> list = getForbiddenBeans();
        return list == null || !list.contains(SONG_LIST);
    }

    /**
     * 是否允许录制分享
     *
     * @return
     */
    public boolean isRecordShareAllowed() {
        List<ForbiddenBean> list = getForbiddenBeans();
        return list == null || !list.contains(RECORD_SHARE);
    }

    /**
     * 是否允许点播循环
     *
     * @return
     */
    public boolean isLoopAllowed() {
        List<ForbiddenBean> list = getForbiddenBeans();
        return list == null || !list.contains(LOOP);
    }

    /*
    是否允许原唱
    @return
     */
    public boolean isOriginalAllowed() {
        List<ForbiddenBean> list = getForbiddenBeans();
        // Follows the same rule as the other checks: original vocals are blocked only when
        // ORIGINAL_SONG is in a loaded list.
        return list == null || !list.contains(ORIGINAL_SONG);
    }
}
