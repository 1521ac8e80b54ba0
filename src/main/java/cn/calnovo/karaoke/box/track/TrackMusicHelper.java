/*
 * Returns the serial number of the music that PlayController currently holds, or null when nothing
 * is current.
 */
package cn.calnovo.karaoke.box.track;

import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.player.core.PlayController;

public class TrackMusicHelper {

    public static String getCurrentSerialNo() {
        MusicListInfoBean.MusicInfo currentMusic = PlayController.getInstance().getCurrentMusic();
        if (currentMusic != null) {
            return currentMusic.getSerialNo();
        }
        return null;
    }
}
