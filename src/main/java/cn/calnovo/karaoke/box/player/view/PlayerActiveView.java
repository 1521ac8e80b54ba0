/*
 * Extends the base active view with a handle to the ad content container, so callers can place ad
 * views inside it.
 */
package cn.calnovo.karaoke.box.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.calnovo.karaoke.box.xiaomi.R;

public class PlayerActiveView extends PlayerActiveViewBase {
    protected RelativeLayout rltAdContent;

    public PlayerActiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Looked up after super.initViews so the base views are set first.
        rltAdContent = (RelativeLayout) findViewById(R.id.rlt_ad_content);
    }

    public RelativeLayout getRltAdContent() {
        return rltAdContent;
    }
}
