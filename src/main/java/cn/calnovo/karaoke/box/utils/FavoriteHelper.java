/*
 * Toggles whether a song is a favorite. toggleFavorite checks network and login, flips the song's
 * favorite flag and saves it, rolling the flag back if saving fails; on success it shows a result
 * dialog and uploads the change for users with a uuid. The public entry points then copy the new
 * flag onto the currently playing song when its serial number matches, and post an
 * EventStarChanged so other screens update. updateDownloadState separately marks songs as
 * downloaded from the local music database.
 */
package cn.calnovo.karaoke.box.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.database.MusicDao;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.lifecycle.MiStatController;
import cn.calnovo.karaoke.box.model.event.EventLogin;
import cn.calnovo.karaoke.box.model.event.EventStarChanged;
import cn.calnovo.karaoke.box.model.net.UserBean;
import cn.calnovo.karaoke.box.model.net.post.PostMusicCollect;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.player.core.PlayController;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.sdk.view.multiview.IFocusStateItemInnerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import common.base.core.util.NetworkUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 收藏操作类,用于执行收藏
 */
public class FavoriteHelper {

    /**
     * The view is updated and the event posted only when the toggle was saved and the view is an
     * IFocusStateItemInnerView; onStarChangedView posts the event only in the other cases.
     */
    private static void toggleFavoriteView(View view, MusicListInfoBean.MusicInfo musicInfo) {
        if (toggleFavorite(view.getContext(), musicInfo)) {
            if (view instanceof IFocusStateItemInnerView) {
                ((IFocusStateItemInnerView) view).setChecked(musicInfo.isCollected());
                EventUtils.post(new EventStarChanged(musicInfo.getSerialNo(), musicInfo.isCollected()));
            }
        }
    }

    // action: 1 收藏, 2 取消收藏
    private static void syncCollect(MusicListInfoBean.MusicInfo musicInfo, int action) {
        // The upload runs only for a logged-in user with a non-empty uuid and is asynchronous. Its
        // response and failure are both ignored, so the local save stands even if the server never
        // hears of it.
        UserBean user = UserSession.getInstance().getUser();
        if (user != null && !TextUtils.isEmpty(user.uuid)) {
            PostMusicCollect.MusicCollect musicCollect = new PostMusicCollect.MusicCollect(musicInfo.getSerialNo());
            BoxApi.getInstance().uploadMusicCollect(musicCollect, action, user.uuid).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
        }

    }

    public static void updateDownloadState(List<MusicListInfoBean.MusicInfo> musicInfos) {
        // When MiStatController is disabled the list is left untouched, and each song keeps its
        // previous mDownState.
        if (!MiStatController.getInstance().isEnabled()) {
            return;
        }
        for (MusicListInfoBean.MusicInfo musicInfo : musicInfos) {
            int mDownState = 0;
            // A serial number present in MusicDao yields state 3, and the song row is inserted
            // first when it does not exist yet; otherwise the state is reset to 0.
            if (MusicDao.hasMusicId(musicInfo.getSerialNo())) {
                if (!musicInfo.exists()) {
                    musicInfo.insert();
                }
                mDownState = 3;
            }
            musicInfo.mDownState = mDownState;
        }
    }

    /**
     * Returns true only when the favorite flag actually changed and was saved. False covers no
     * network, not logged in (an EventLogin is posted) and a failed save; in all of these the flag
     * ends as it started.
     */
    private static boolean toggleFavorite(Context context, MusicListInfoBean.MusicInfo musicInfo) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            DialogManager.getInstance().showMessage(context, Integer.valueOf(R.string.network_lose));
            return false;
        }
        if (!UserSession.getInstance().isLoggedIn()) {
            EventBus.getDefault().post(new EventLogin());
            return false;
        }
        if (musicInfo.isCollected()) {
            // The flag is changed before save so the stored row carries the new value; on failure
            // it is set back so memory matches storage. Example: a collected song is set to 0,
            // saved, then syncCollect is called with action 2.
            musicInfo.setMediaIsFavorite(0);
            if (!musicInfo.save()) {
                musicInfo.setMediaIsFavorite(1);
                DialogManager.getInstance().show(context, Gravity.CENTER, context.getText(R.string.pointed_unstar_failed).toString());
                return false;
            } else {
                syncCollect(musicInfo, 2);
                DialogManager.getInstance().show(context, Gravity.CENTER, context.getText(R.string.pointed_unstar_succeed).toString());
                return true;
            }
        } else {
            musicInfo.setMediaIsFavorite(1);
            if (!musicInfo.save()) {
                musicInfo.setMediaIsFavorite(0);
                DialogManager.getInstance().show(context, Gravity.CENTER, context.getText(R.string.pointed_star_failed).toString());
                return false;
            } else {
                syncCollect(musicInfo, 1);
                DialogManager.getInstance().show(context, Gravity.CENTER, context.getText(R.string.pointed_star_succeed).toString());
                return true;
            }
        }

    }

    public static void onStarChanged(Context context, final MusicListInfoBean.MusicInfo musicInfo) {
        FavoriteHelper.toggleFavorite(context, musicInfo);
        // The playing song may be a separate object with the same serial number, so its flag is
        // copied to keep the player and the list in step.
        MusicListInfoBean.MusicInfo currentMusic = PlayController.getInstance().getCurrentMusic();
        if (currentMusic != null) {
            if (musicInfo.getSerialNo().equals(currentMusic.getSerialNo())) {
                currentMusic.setMediaIsFavorite(musicInfo.getMediaIsFavorite());
            }
        }
        // Posted whether or not the toggle succeeded, carrying the resulting state, which after a
        // failure is the unchanged one.
        EventUtils.post(new EventStarChanged(musicInfo.getSerialNo(), musicInfo.isCollected()));

    }

    public static void onStarChangedView(View view, final MusicListInfoBean.MusicInfo musicInfo) {
        boolean wasCollected = musicInfo.isCollected();
        FavoriteHelper.toggleFavoriteView(view, musicInfo);
        MusicListInfoBean.MusicInfo currentMusic = PlayController.getInstance().getCurrentMusic();
        if (currentMusic != null) {
            if (musicInfo.getSerialNo().equals(currentMusic.getSerialNo())) {
                currentMusic.setMediaIsFavorite(musicInfo.getMediaIsFavorite());
            }
        }
        // wasCollected equals the current state exactly when toggleFavorite returned false,
        // because every failure path restores the flag, so each call posts a single event.
        if (!(view instanceof IFocusStateItemInnerView) || wasCollected == musicInfo.isCollected()) {
            EventUtils.post(new EventStarChanged(musicInfo.getSerialNo(), musicInfo.isCollected()));
        }

    }

    public static void onListUpdated(List<MusicListInfoBean.MusicInfo> mMusicInfos) {

    }

}
