/*
 * Embeds the play history in a parent AliMineMusicsFragment. It uses its own layout, makes the
 * grid focusable, and declines updateFocus's delayed focus request for the grid. Each newly
 * focused view is recorded in the parent's focusedView2, and an optional FocusCallback is told
 * whether content (true) or the empty notice (false) is showing.
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.calnovo.karaoke.box.xiaomi.R;

public class PlayHistoryFrameFragment extends PlayHistoryFragment {

    private AliMineMusicsFragment.FocusCallback callback;


    @Override
    protected View getDefaultFocusView() {
        return null;
    }

    public void setCallback(AliMineMusicsFragment.FocusCallback callback) {
        this.callback = callback;
    }

    private void makeContentFocusable() {
        fsmContent.setFocusable(true);
        fsmContent.setFocusableInTouchMode(true);
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        super.loadData(savedInstanceState);
        // Applied after the base setup, which has already wired listeners and started loading.
        makeContentFocusable();
    }

    @Override
    public int getItemType() {
        return R.layout.fragment_play_history_frame;
    }

    @Override
    protected boolean requestFocusIfNeeded() {
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        if (hasFocus) {
            final Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof AliMineMusicsFragment) {
                ((AliMineMusicsFragment) parentFragment).focusedView2 = getFocusedView();
            }
        }
    }

    @Override
    public void showContent() {
        super.showContent();
        if (callback != null) {
            callback.onFocusReturn(true);
        }
    }

    @Override
    public void showNotice() {
        super.showNotice();
        if (callback != null) {
            callback.onFocusReturn(false);
        }
    }

    @Override
    protected boolean shouldShowAddAll() {
        return true;
    }
}
