package tv.danmaku.ijk.media.player.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The player and renderer choice, kept in the default shared preferences. Player: 1 Android
 * MediaPlayer, 2 ijk, 3 Exo. Render: 1 SurfaceView, 2 TextureView, 3 GLSurfaceView. Both default
 * to 1.
 */
public class Settings {
    private final SharedPreferences preferences;

    public Settings(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getPlayer() {
        return preferences.getInt("player", 1);
    }

    public void setPlayer(int player) {
        preferences.edit().putInt("player", player).apply();
    }

    public int getRender() {
        return preferences.getInt("render", 1);
    }

    public void setRender(int render) {
        preferences.edit().putInt("render", render).apply();
    }
}
