/*
 * Shows CommonVideoFragment in the activity_commomvideo layout's container and passes it the
 * launching intent's extras unchanged.
 */
package cn.calnovo.karaoke.box.activity;

import android.os.Bundle;

import cn.calnovo.karaoke.box.activity.base.CubeActivity;
import cn.calnovo.karaoke.box.fragment.CommonVideoFragment;
import cn.calnovo.karaoke.box.xiaomi.R;

public class CommonVideoActivity extends CubeActivity {
    @Override
    protected int getContainerId() {
        return R.id.activity_commonvideo_container;
    }

    @Override
    public int getItemType() {
        return R.layout.activity_commomvideo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() returns null when the intent carries no extras, and that null is passed on
        // as the fragment arguments.
        this.startFragment(CommonVideoFragment.class, this.getIntent().getExtras());
    }
}
