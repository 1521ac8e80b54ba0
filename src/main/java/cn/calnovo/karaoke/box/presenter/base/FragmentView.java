/*
 * A BaseView that can also give its presenter a BaseFragment.
 */
package cn.calnovo.karaoke.box.presenter.base;

import cn.calnovo.karaoke.box.fragment.base.BaseFragment;

public interface FragmentView extends BaseView {
    /**
     * fragment宿主的fragment
     * */
    BaseFragment getFragment();
}
