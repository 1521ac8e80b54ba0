package cn.calnovo.karaoke.box.player.advise;

import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;

/**
 * Original or accompaniment voice. The audio track index (0 or 1) defaults to the ordinal and
 * follows the song's org / acc value after checkIndex.
 */
public enum PlayTrack {
    ORIGINAL, ACCOMPANY;

    private int trackIndex = ordinal();

    /**
     * Takes the song's index for this track when it is 0 or 1, else falls back to the default.
     */
    public void checkIndex(MusicListInfoBean.MusicInfo info) {
        int index = this == ORIGINAL ? info.getOrg() : info.getAcc();
        trackIndex = index == 0 || index == 1 ? index : ordinal();
    }

    public int getTrackIndex() {
        return trackIndex;
    }
}
