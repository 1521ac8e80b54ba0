package cn.calnovo.karaoke.box.api;

import cn.calnovo.karaoke.box.model.net.KaraokeData;
import cn.calnovo.karaoke.box.model.net.KaraokeTrackResult;
import cn.calnovo.karaoke.box.model.net.post.PostMusicCollect;
import cn.calnovo.track.TrackEvent;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Paths are relative to the Retrofit base URL; getMusicUrl returns an Observable, the others a
 * Call the caller must run.
 */
public interface KaraokeApi {

    @POST("music/url") Observable<KaraokeData> getMusicUrl(@Query("id") String id);

    @POST("favorite/favoriteOrCancelOTT") Call<String> collectMusic(@Body PostMusicCollect params);

    @POST("log/collect")
    Call<KaraokeTrackResult> uploadTrackEvents(@Body List<TrackEvent> events);
}
