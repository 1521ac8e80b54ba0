/*
 * Hosts an update screen chosen from the launching intent's extras. When the "class" extra is
 * empty it shows AppUpdateFragment, otherwise the fragment class named by that extra, passing the
 * whole extras bundle either way. It finishes when there are no extras, when both "update" and
 * "class" are empty, or when the named class cannot be loaded.
 */
package cn.calnovo.karaoke.box.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.calnovo.karaoke.box.activity.base.CubeActivity;
import cn.calnovo.karaoke.box.fragment.AppUpdateFragment;
import cn.calnovo.karaoke.box.model.net.ConfigBean;
import cn.calnovo.karaoke.box.xiaomi.R;

public class ActivityUpdate extends CubeActivity {
    private ConfigBean.UpdateBean updateInfo;

    protected void showUpdate() {
        if (getIntent().getExtras() == null) {
            finish();
            return;
        }
        // updateInfo is only used here to decide whether to finish, and the fragment gets the
        // update data through the extras bundle instead.
        updateInfo = getIntent().getExtras().getParcelable("update");
        String aClass = getIntent().getExtras().getString("class");
        if (updateInfo == null && TextUtils.isEmpty(aClass)) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(aClass)) {
            startFragment(AppUpdateFragment.class, getIntent().getExtras());
        } else {
            try {
                // Class.forName needs the fully qualified class name. An unknown name prints the
                // exception and closes the activity.
                startFragment(Class.forName(aClass), getIntent().getExtras());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_update_content;
    }

    @Override
    public int getItemType() {
        return R.layout.activity_update;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exceptions from showUpdate are printed and not rethrown.
        try {
            showUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
