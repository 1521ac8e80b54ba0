/*
 * Singleton holding the playback speed as a scale of a maximum of 1, read and set as a percent.
 * setPercent turns a percent into the scale, passes it to PlayController.setSpeed and returns the
 * percent read back.
 */
package cn.calnovo.karaoke.box.utils;

import cn.calnovo.karaoke.box.player.core.PlayController;

public class ProgressScale {

    private static volatile ProgressScale instance;
    /**
     * Starts at 1, which getPercent reports as 100.
     */
    private float scale = 1;

    public static ProgressScale getInstance() {
        if (instance == null) {
            synchronized (ProgressScale.class) {
                if (instance == null) {
                    instance = new ProgressScale();
                }
            }
        }
        return instance;
    }

    public int getPercent() {
        return (int) (getValue() * 100 / getMax());
    }

    /**
     * For example, 150 gives 150 × 1 / 100 = 1.5f, which is sent as speed 1.5, and getPercent then
     * returns 150.
     */
    public int setPercent(int percent) {
        scale = percent * getMax() / 100;
        PlayController.getInstance().setSpeed(scale);
        return getPercent();
    }

    public float getValue() {
        return scale;
    }

    public float getMax() {
        return 1;
    }
}
