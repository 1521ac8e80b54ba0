/*
 * Guide dialog for the fullscreen-playback operation guide, giving GuideDialog only its image
 * resource.
 */
package cn.calnovo.karaoke.box.dialog.effect;

import cn.calnovo.karaoke.box.dialog.choose.GuideDialog;
import cn.calnovo.karaoke.box.xiaomi.R;

/**
 * 全屏播放引导弹框
 */
public class FullscreenGuideDialog extends GuideDialog{

    @Override
    protected int getImageResId() {
        return R.drawable.fullscreen_play_operational_guide;
    }
}
