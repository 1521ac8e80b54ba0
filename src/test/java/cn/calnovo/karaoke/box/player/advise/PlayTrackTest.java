package cn.calnovo.karaoke.box.player.advise;

import android.app.Application;

import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayTrackTest {

    @Test
    public void indexFollowsTheSongOnlyWhenItIsAnAudioTrack() {
        MusicListInfoBean.MusicInfo song = new MusicListInfoBean.MusicInfo();
        song.setOrg(1);
        song.setAcc(0);
        assertEquals(1, check(PlayTrack.ORIGINAL, song));
        assertEquals(0, check(PlayTrack.ACCOMPANY, song));
        song.setOrg(2);
        song.setAcc(-1);
        assertEquals(0, check(PlayTrack.ORIGINAL, song));
        assertEquals(1, check(PlayTrack.ACCOMPANY, song));
    }

    private static int check(PlayTrack track, MusicListInfoBean.MusicInfo song) {
        track.checkIndex(song);
        return track.getTrackIndex();
    }
}
