/*
 * Launch screen that prepares playback settings, records the app-open event and shows
 * SplashFragment with the decoded launch extras. onCreate runs, in order, a GL surface-texture
 * check, decode-mode selection, the version report, extras parsing, the fragment start and music
 * storage setup. parseOpenExtras must come before showSplashFragment, because the fragment
 * arguments are built from openExtras. When the fragment reports a room number through
 * onDataReady, MainActivity is launched with it and the splash finishes.
 */
package cn.calnovo.karaoke.box.activity;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaPlayer.TrackInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.calnovo.karaoke.box.activity.base.BaseActivity;
import cn.calnovo.karaoke.box.database.PreferenceStore;
import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.fragment.SplashFragment;
import cn.calnovo.karaoke.box.fragment.base.BaseSplashFragment;
import cn.calnovo.karaoke.box.storage.MusicFileManager;
import cn.calnovo.karaoke.box.track.TrackConst;
import cn.calnovo.karaoke.box.track.TrackDot;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.karaoke.box.utils.AppUtils;
import cn.calnovo.karaoke.box.lifecycle.MiStatController;
import cn.calnovo.karaoke.box.xiaomi.R;

import lib.app.core.utils.PackageInfoUtil;
import lib.log.core.Logger;

import java.util.LinkedHashMap;

import support.codec.text.util.extras.ExtrasDecoder;
import tv.danmaku.ijk.media.player.render.opengl.GLSurfaceTextureTool;

public class SplashActivity extends BaseActivity implements BaseSplashFragment.DataCallback {

    private String openExtras;

    /**
     * Picks the player decode mode. A stored user choice of 1 to 3 wins. Otherwise a one-time
     * probe of a bundled sample may force mode 3.
     */
    private void checkDecodeMode() {
        // The stored string is parsed outside the try below. For example, "2" leads straight to
        // setPlayer(this, 2), while "0" or "5" falls through to the probe.
        int apply = Integer.valueOf(PreferenceStore.getInstance().getString(Preference.USER_DECODE_MODE, "0"));
        if ((apply > 0) && (apply < 4)) {
            AppUtils.setPlayer(this, apply);
            return;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // This flag is only written when an earlier probe forced mode 3, so once set, the probe is
        // skipped on later launches.
        if (preferences.getBoolean(getResources().getString(R.string.player_user_define_flag), false)) {
            return;
        }
        try {
            int audioCount = 0;
            // MediaPlayer.create returns null on failure. In that case audioCount stays 0, which
            // also leads to mode 3.
            MediaPlayer player = MediaPlayer.create(this, R.raw.tmp_mp2_264);
            TrackInfo[] trackInfoArr = player != null ? player.getTrackInfo() : null;
            if (trackInfoArr != null) {
                for (TrackInfo trackInfo : trackInfoArr) {
                    if (trackInfo.getTrackType() == TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                        audioCount++;
                    }
                }
            }
            // The probe player is released right after counting so it holds no decoder resources.
            if (player != null) {
                player.reset();
                player.release();
            }
            // If exactly two audio tracks are seen, nothing is stored and the probe runs again on
            // the next launch. Any other count sets mode 3 and records the flag.
            if (audioCount != 2) {
                AppUtils.setPlayer(this, 3);
                preferences.edit().putBoolean(getResources().getString(R.string.player_user_define_flag), true).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseOpenExtras() {
        // The raw value is decoded only when it is non-empty, so openExtras can stay null or empty
        // for the splash arguments.
        this.openExtras = MiStatController.getInstance().parseIntentData(getIntent());
        Logger.debug("OpenExtrasData-1->" + openExtras);
        if (!TextUtils.isEmpty(this.openExtras)) {
            this.openExtras = ExtrasDecoder.decode(this.openExtras);
            Logger.debug("OpenExtrasData-2->" + openExtras);
        }
    }

    private void showSplashFragment() {
        startFragment(SplashFragment.class, BaseSplashFragment.createArguments(this.openExtras));
    }

    @Override
    protected int getContainerId() {
        return R.id.fl_content;
    }

    @Override
    public int getItemType() {
        return R.layout.activity_splash;
    }

    @Override
    public void onDataReady(String roomNo) {
        // Finishing the splash after launching MainActivity removes it from the back stack.
        MainActivity.launchWithData(this, roomNo);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null texture is only logged, and startup continues either way.
        if(null == tv.danmaku.ijk.media.player.render.opengl.GLSurfaceTextureTool.INSTANCE.getSurfaceTexture()){
            Logger.debug("GLSurfaceTextureTool.INSTANCE");
        }
        checkDecodeMode();
        // The double-brace map is an anonymous LinkedHashMap subclass holding a single version
        // entry.
        TrackReporter.report(TrackDot.action_app_open, new LinkedHashMap<TrackConst, Object>() {{
            put(TrackConst.version, PackageInfoUtil.getVersionName(SplashActivity.this, getPackageName()));
        }});
        parseOpenExtras();
        showSplashFragment();
        MusicFileManager.getInstance().storageInitial(this);
    }
}
