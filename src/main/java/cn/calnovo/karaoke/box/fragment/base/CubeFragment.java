package cn.calnovo.karaoke.box.fragment.base;

import android.view.KeyEvent;

import androidx.annotation.NonNull;

/**
 * Reports back, key-down and key events as unhandled, leaving them to the caller.
 */
public abstract class CubeFragment extends BaseFragment {
    @Override
    public boolean isBackHandled() {
        return false;
    }

    @Override
    public boolean handleKeyDown(int keyCode, @NonNull KeyEvent event) {
        return false;
    }

    @Override
    public boolean handleKeyEvent(@NonNull KeyEvent event) {
        return false;
    }
}
