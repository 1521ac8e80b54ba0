/*
 * Binds the five splash views to their fields by layout id when constructed, and clears them again
 * in unbind.
 */
package cn.calnovo.karaoke.box.fragment.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.xiaomi.R;

import tv.danmaku.ijk.media.player.core.IjkVideoView;

public class BaseSplashFragment_ViewBinding implements Unbinder {
    private BaseSplashFragment target;

    @UiThread
    public BaseSplashFragment_ViewBinding(BaseSplashFragment target, View source) {
        this.target = target;

        // Each lookup is required, so a missing or wrongly typed view in the layout fails the bind
        // at once.
        target.splashImage = Utils.findRequiredViewAsType(source, R.id.splash_loading, "field 'splashImage'", ImageView.class);
        target.testTip = Utils.findRequiredViewAsType(source, R.id.splash_test_tip, "field 'testTip'", TextView.class);
        target.cibnLayout = Utils.findRequiredViewAsType(source, R.id.splash_cibn_request, "field 'cibnLayout'", LinearLayout.class);
        target.advertTime = Utils.findRequiredViewAsType(source, R.id.ad_time, "field 'advertTime'", TextView.class);
        target.advertVideo = Utils.findRequiredViewAsType(source, R.id.splash_ad_video, "field 'advertVideo'", IjkVideoView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        BaseSplashFragment target = this.target;
        // A second unbind throws, since target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.splashImage = null;
        target.testTip = null;
        target.cibnLayout = null;
        target.advertTime = null;
        target.advertVideo = null;
    }
}
