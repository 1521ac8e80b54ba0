/*
 * Shows a full-screen playback page with two side popups: a music search window that slides in on
 * the left from goBack and a playlist popup on the right from goHome, each reporting a tracking
 * event when opened. Both popups are built on first use, reused afterwards, dismissed whenever the
 * page becomes invisible, and dropped in onDestroy. On each loadData a one-time full-screen guide
 * dialog appears, gated by a stored preference flag. Page open and close tracking runs only while
 * MiStatController reports it is enabled.
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calnovo.karaoke.box.consts.ConstPage;
import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.dialog.effect.FullscreenGuideDialog;
import cn.calnovo.karaoke.box.fragment.base.CubeFragment;
import cn.calnovo.karaoke.box.fragment.base.MediaViewFragmentBase;
import cn.calnovo.karaoke.box.lifecycle.MiStatController;
import cn.calnovo.karaoke.box.database.PreferenceStore;
import cn.calnovo.karaoke.box.track.TrackMusicHelper;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.karaoke.box.view.MusicSearchWindow;
import cn.calnovo.karaoke.box.view.PlayListPopup;
import cn.calnovo.karaoke.box.xiaomi.R;
import cn.calnovo.track.TrackType;

import com.calnovo.ui.dialog.UniversalDialog;

public class PlayerFragment extends CubeFragment implements MediaViewFragmentBase.VisibilityListener {

    /**
     * Created on the first goBack and reused by later calls; set back to null in onDestroy so a
     * later goBack builds a fresh window.
     */
    MusicSearchWindow searchWindow;
    PlayListPopup filterWindow;

    @Override
    protected View getDefaultFocusView() {
        return null;
    }



    /**
     * Dismisses whichever popups have been created so far; the null checks are needed because each
     * popup exists only after its first goBack or goHome.
     */
    private void requestFocusIfNeeded() {
        if (searchWindow != null)
            searchWindow.dismiss();
        if (filterWindow != null)
            filterWindow.dismiss();
    }

    @Override
    public void goBack() {
        if (searchWindow == null) {
            searchWindow = new MusicSearchWindow(getHostActivity());
        }
        // Anchored to the fragment's root view, so getView() must already exist when this runs;
        // the same applies to goHome.
        searchWindow.showAtLocation(getView(), Gravity.LEFT, 0, 0);
        // The event carries this page's code, derived from the class, and the serial number of the
        // song now playing.
        TrackReporter.pushTrackDefault(ConstPage.classToPageCode(PlayerFragment.class), TrackType.song_full_select, TrackMusicHelper.getCurrentSerialNo());
    }

    @Override
    public void goHome() {
        if (filterWindow == null)
            filterWindow = new PlayListPopup(getHostActivity());
        filterWindow.showAtLocation(getView(), Gravity.RIGHT, 0, 0);
        TrackReporter.pushTrackDefault(ConstPage.classToPageCode(PlayerFragment.class), TrackType.song_full_selected, TrackMusicHelper.getCurrentSerialNo());
    }

    @Override
    protected void resetFocus() {
        setNavigable(true);
        setActivityFlag(true);
        // Besides re-enabling navigation and setting the activity flag, resetting focus also
        // pauses playback.
        pausePlayback();
    }

    @Override
    public boolean handleKeyEvent(@NonNull KeyEvent event) {
        return dispatchKeyEvent2(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Popups are dismissed after the superclass teardown, and both references are then cleared
        // so nothing holds the windows past this point.
        requestFocusIfNeeded();

        searchWindow = null;
        filterWindow = null;
    }

    @Override
    public void loadData(@Nullable Bundle bundle) {
        super.loadData(bundle);
        showGuideDialog();
    }

    private void showGuideDialog() {
        PreferenceStore store = PreferenceStore.getInstance();
        // Any stored value other than "0" skips the dialog; a missing key counts as "0", so the
        // guide appears until the flag is written.
        String operational_guide_fullscreen_play = store.getString(Preference.OPERATIONAL_GUIDE_FULLSCREEN_PLAY, "0");
        if (!"0".equals(operational_guide_fullscreen_play))
            return;
        // Uses the child fragment manager, so the dialog belongs to this fragment rather than to
        // the host activity.
        UniversalDialog.Builder builder = new UniversalDialog.Builder(getChildFragmentManager());
        builder.setBackgroundRes(R.color.dialog_music_point_history);
        builder.setFullScreen(true);
        builder.setWidth(-1);
        builder.setHeight(-1);
        builder.setCancelable2(true);
        builder.setWindowAnimation(-1);
        builder.setContenter(new FullscreenGuideDialog());
        builder.build().showDialog();
        // The flag is written right after showDialog(). Cancelling the dialog at once still counts as
        // shown.
        store.putString(Preference.OPERATIONAL_GUIDE_FULLSCREEN_PLAY, "1");
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Hiding the page closes both side popups before the page-close tracking is sent.
        requestFocusIfNeeded();
        if (MiStatController.getInstance().isEnabled())
            trackPageClose();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (MiStatController.getInstance().isEnabled()) {
            // startTime is only refreshed when tracking is enabled; otherwise it keeps its
            // previous value.
            startTime = trackPageOpen();
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisibilityToUser) {
        // Only a popup that is both created and showing has its controller released; the
        // visibility flag passed in is not consulted.
        if (filterWindow != null && filterWindow.isShowing())
            filterWindow.releaseController();
    }

    @Override
    public int getItemType() {
        return R.layout.fragment_player;
    }

}
