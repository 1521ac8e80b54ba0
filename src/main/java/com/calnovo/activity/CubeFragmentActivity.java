/*
 * Hosts fragment navigation in one container: startFragment wraps a class and its arguments in a
 * request, and showFragment reuses or creates one instance per class, hides the previous one and
 * records a back-stack entry named by the fragment's tag. currentFragment is the shared state that
 * the navigation methods, back handling and key dispatch all read. Popping methods use the top
 * entry's name to find which fragment to make current again. A visible current fragment gets the
 * first chance at key events and back presses.
 */
package com.calnovo.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calnovo.fragment.CubeBaseFragment;
import com.calnovo.fragment.FragmentRequest;

import java.util.List;

public abstract class CubeFragmentActivity extends AppCompatActivity {
    /**
     * The fragment last shown; it is set by showFragment and restoreCurrentFragment, and cleared
     * by resetTo before a fresh start.
     */
    public CubeBaseFragment currentFragment;

    /**
     * The tag is the class's string form, so each fragment class maps to at most one tag, and a
     * later request for the same class finds and reuses the existing instance.
     */
    private String createTag(FragmentRequest request) {
        final StringBuffer sb = new StringBuffer(request.fragmentClass.toString());
        return sb.toString();
    }

    /**
     * Hook that subclasses may override to configure the transaction; it is called before any
     * hide, show or add is queued on it.
     */
    public void prepareTransaction(FragmentRequest request,
                                   FragmentTransaction transaction) {
    }

    /**
     * Two non-null values count as equal when their classes and hash codes match; a null and a
     * non-null value never match.
     */
    private boolean objectsEqual(Object a, Object b) {
        if (a == b)
            return true;
        if (a != null && b == null) {
            return false;
        } else if (a == null && b != null) {
            return false;
        }

        try {
            if (a != null && b != null && a.getClass() != b.getClass()) {
                return false;
            }
            if (a != null && b != null && a.hashCode() != b.hashCode()) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * If the requested fragment is already current, only its data is refreshed and the method
     * returns without committing or adding a back-stack entry. Any exception, such as a failed
     * newInstance or a cast to CubeBaseFragment, is printed and leaves currentFragment unchanged.
     */
    private synchronized void showFragment(FragmentRequest request) {
        int containerId = getContainerId();
        if (request.fragmentClass == null) return;
        try {
            String tag = createTag(request);
            FragmentManager fragmentManager = getSupportFragmentManager();
            CubeBaseFragment fragment = (CubeBaseFragment) fragmentManager
                    .findFragmentByTag(tag);
            if (null == fragment) {
                fragment = (CubeBaseFragment) request.fragmentClass.newInstance();
            }
            FragmentTransaction ft = fragmentManager.beginTransaction();
            prepareTransaction(request, ft);
            if (currentFragment != null && currentFragment != fragment) {
                currentFragment.onLazyStop();
                ft.hide(currentFragment);
            } else if (currentFragment != null && currentFragment == fragment) {
                if (!objectsEqual(fragment.data, request.arguments)) {
                    fragment.setData(request.arguments);
                }
                return;
            }
            if (fragment.isAdded()) {
                ft.show(fragment);
                if (!objectsEqual(fragment.data, request.arguments)) {
                    fragment.setData(request.arguments);
                    if (request.arguments instanceof Bundle) {
                        fragment.initArguments((Bundle) request.arguments);
                    }
                }
                fragment.onLazyCreate();
            } else {
                fragment.data = request.arguments;
                if (request.arguments instanceof Bundle) {
                    fragment.setArguments((Bundle) request.arguments);
                }
                ft.add(containerId, fragment, tag);
            }
            // The entry is named by the tag, which restoreCurrentFragment later uses to find the
            // fragment behind the new top entry.
            ft.addToBackStack(tag);
            ft.commitAllowingStateLoss();
            currentFragment = fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startFragment(Class<?> clazz, Object args) {
        FragmentRequest request = new FragmentRequest();
        request.fragmentClass = clazz;
        request.arguments = args;
        showFragment(request);
    }

    /**
     * Calls popBack until one entry remains, so each intermediate fragment that becomes current
     * receives data through onDataReady.
     */
    public void popBackTo(Object data) {
        FragmentManager manager = getSupportFragmentManager();
        while (manager.getBackStackEntryCount() > 1) {
            popBack(data);
        }
    }

    public void resetTo(Class<?> clazz, Object data) {
        try {
            FragmentManager manager = getSupportFragmentManager();
            // onStateNotSaved runs before each immediate pop so the pop is allowed even after
            // state has been saved.
            while (manager.getBackStackEntryCount() > 0) {
                onStateNotSaved();
                manager.popBackStackImmediate();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Fallback when popping throws: every fragment the manager holds is removed in one
                // transaction.
                FragmentManager manager = getSupportFragmentManager();
                List<Fragment> fragments = manager.getFragments();
                if (fragments.size() > 0) {
                    FragmentTransaction transaction = manager.beginTransaction();
                    for (Fragment fragment : fragments) {
                        transaction.remove(fragment);
                    }
                    transaction.commit();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Cleared so that showFragment hides nothing and treats the new fragment as a fresh start.
        currentFragment = null;
        startFragment(clazz, data);
    }

    public void popBack(Object data) {
        FragmentManager manager = getSupportFragmentManager();
        // With one entry or none left, nothing is popped; the call goes to onBackPressed, which
        // may finish the activity.
        if (manager.getBackStackEntryCount() > 1) {
            onStateNotSaved();
            manager.popBackStackImmediate();
            if (restoreCurrentFragment() && currentFragment != null) {
                currentFragment.onDataReady(data);
            }
            return;
        } else {
            onBackPressed();
        }
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    private void popOrFinish() {
        FragmentManager manager = getSupportFragmentManager();
        // The last remaining entry is never popped; the activity finishes instead, so the
        // container is never left empty.
        if (manager.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            onStateNotSaved();
            manager.popBackStackImmediate();
            if (restoreCurrentFragment() && currentFragment != null) {
                currentFragment.onLazyCreate();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event == null) return false;
        // A visible current fragment consumes the event when its handler returns true; otherwise
        // normal dispatch follows.
        if (currentFragment != null && currentFragment.isVisible()) {
            if (currentFragment.handleKeyEvent(event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides from the decor window only when the visibility check reports a gap, then also
        // hides from the focused window if there is one.
        if (isKeyboardVisible()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void showKeyboardAtView(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * A nonzero gap between the decor view's height and the visible frame's bottom is read as an
     * open keyboard; for example, a height of 1080 and a bottom of 700 leave 380.
     */
    private boolean isKeyboardVisible() {
        int diffHeight = getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        diffHeight -= rect.bottom;
        return diffHeight != 0;
    }

    protected abstract int getContainerId();

    /**
     * Subclasses return true to take over back handling completely.
     */
    protected boolean interceptBack() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (interceptBack()) return;
        boolean handledByFragment = false;
        if (currentFragment != null) {
            handledByFragment = currentFragment.isBackHandled();
        }
        if (!handledByFragment) {
            popOrFinish();
        }
    }

    /**
     * Returns true whenever back-stack entries remain, even if no CubeBaseFragment matches the top
     * name; in that case currentFragment keeps its earlier value.
     */
    private boolean restoreCurrentFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        int count = fragmentManager.getBackStackEntryCount();
        if (count > 0) {
            String name = fragmentManager.getBackStackEntryAt(count - 1).getName();
            Fragment fragment = fragmentManager.findFragmentByTag(name);
            if (null != fragment && fragment instanceof CubeBaseFragment) {
                currentFragment = (CubeBaseFragment) fragment;
                ft.show(currentFragment);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (currentFragment != null && currentFragment.isVisible()) {
            if (currentFragment.handleKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
