package cn.calnovo.karaoke.box.fragment.base;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests runtime permissions with request code 100 and calls notifyVisible once all are granted.
 */
public class RightFragment extends RxLifecycleFragment {
    /**
     * Returns the permissions whose current state equals grantState, in input order.
     */
    private List<String> filterPermissions(int grantState, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(getContext(), permission) == grantState) {
                denied.add(permission);
            }
        }
        return denied;
    }

    protected void notifyVisible() {
    }

    /**
     * Only missing permissions are requested. If none are missing, notifyVisible runs at once with
     * no system dialog.
     */
    protected void requestPermissionsIfNeeded(String... permissions) {
        List<String> denied = filterPermissions(PackageManager.PERMISSION_DENIED, permissions);
        if (denied.isEmpty()) {
            notifyVisible();
        } else {
            requestPermissions(denied.toArray(new String[denied.size()]), 100);
        }
    }

    protected void onPermissionsDenied(String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                boolean denied = false;
                // Any result other than 0 (granted) counts as a denial. An empty result array
                // leaves denied false, so notifyVisible runs.
                for (int result : grantResults) {
                    if (result != 0) {
                        denied = true;
                        break;
                    }
                }
                if (denied) {
                    onPermissionsDenied(permissions, grantResults);
                    return;
                } else {
                    notifyVisible();
                    return;
                }
            default:
                return;
        }
    }
}
