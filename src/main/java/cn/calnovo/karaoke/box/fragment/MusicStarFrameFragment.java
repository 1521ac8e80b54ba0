/*
 * Adapts the starred-music list for use inside an AliMineMusicsFragment. It restores its own focus
 * unless the parent's menu holds focus, and copies its focused view into the parent's
 * focusedView2. It also tells an optional FocusCallback whether the grid (true) or the empty state
 * (false) is shown.
 */
package cn.calnovo.karaoke.box.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import cn.calnovo.karaoke.box.xiaomi.R;

public class MusicStarFrameFragment extends MusicStarFragment {

    private AliMineMusicsFragment.FocusCallback callback;

    public void setCallback(AliMineMusicsFragment.FocusCallback callback) {
        this.callback = callback;
    }

    @Override
    protected View getDefaultFocusView() {
        return null;
    }

    @Override
    protected boolean canShowAddAll() {
        return true;
    }

    @Override
    public int getItemType() {
        return R.layout.fragment_music_star_frame;
    }

    /**
     * Returns false only when the parent is an AliMineMusicsFragment whose fslMenus has focus, so
     * focus is not pulled away from that menu; any other parent, or none, gives true.
     */
    @Override
    protected boolean shouldRestoreFocus() {
        Fragment fragment = getParentFragment();
        if (!(fragment instanceof AliMineMusicsFragment) || !((AliMineMusicsFragment) fragment).fslMenus.hasFocus()) {
            return true;
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // Only gaining focus is recorded; losing it leaves the parent's last saved view as it was.
        if (hasFocus) {
            Fragment fragment = getParentFragment();
            if (fragment instanceof AliMineMusicsFragment) {
                ((AliMineMusicsFragment) fragment).focusedView2 = getFocusedView();
            }
        }
    }

    @Override
    public void showGridView() {
        super.showGridView();
        // The callback is optional; until setCallback is called, these overrides only run the base
        // behavior.
        if (callback != null) {
            callback.onFocusReturn(true);
        }
    }

    @Override
    public void showEmptyState() {
        super.showEmptyState();
        if (callback != null) {
            callback.onFocusReturn(false);
        }
    }
}
