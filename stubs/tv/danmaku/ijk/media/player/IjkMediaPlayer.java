package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;

/**
 * Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player, a native player, not
 * served): android.media.MediaPlayer under the IMediaPlayer interface. It always starts from the
 * beginning, so a start position is left to the caller to seek to.
 */
public class IjkMediaPlayer extends MediaPlayer implements IMediaPlayer {
    @Override
    public boolean supportSeekStart() {
        return false;
    }
}
