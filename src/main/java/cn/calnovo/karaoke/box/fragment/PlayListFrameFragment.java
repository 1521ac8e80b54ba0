/*
 * Embeds the play list in a parent AliMineMusicsFragment, with its own layout and no default focus
 * view. It declines updateFocus's delayed grid focus, stores each focus gain in the parent's
 * focusedView2, and tells a FocusCallback false when the empty notice appears.
 */
package cn.calnovo.karaoke.box.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import cn.calnovo.karaoke.box.xiaomi.R;

public class PlayListFrameFragment extends PlayListFragment {

    private AliMineMusicsFragment.FocusCallback callback;

    @Override
    protected View getDefaultFocusView() {
        return null;
    }

    public void setCallback(AliMineMusicsFragment.FocusCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getItemType() {
        return R.layout.fragment_play_list_frame;
    }

    @Override
    protected boolean requestFocusIfNeeded() {
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        if (hasFocus) {
            // Only gains are recorded, so the parent remembers the latest view focused here.
            final Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof AliMineMusicsFragment) {
                ((AliMineMusicsFragment) parentFragment).focusedView2 = getFocusedView();
            }
        }
    }

    @Override
    public void showNotice() {
        super.showNotice();
        if (callback != null) {
            callback.onFocusReturn(false);
        }
    }
}
