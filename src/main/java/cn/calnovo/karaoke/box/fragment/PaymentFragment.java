/*
 * Hosts the VIP payment flow in the fragment_payment_fl container. loadData places the payment
 * list there, and showVipFree swaps in the free-VIP page with the given background image. Both
 * paths first store the new child in currentFragment.
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.calnovo.karaoke.box.fragment.base.BaseFragment;
import cn.calnovo.karaoke.box.xiaomi.R;

/**
 * VIP 会员充值页面容器
 */
public class PaymentFragment extends BaseFragment {

    Fragment currentFragment;

    @Override
    protected View getDefaultFocusView() {
        return null;
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        super.loadData(savedInstanceState);

        currentFragment = new PaymentListFragment();
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction bt = fm.beginTransaction();
        bt.add(R.id.fragment_payment_fl, currentFragment);
        // Only this first add goes on the back stack; the replace in showVipFree does not.
        // commitAllowingStateLoss lets the commit run even after state is saved, at the cost of
        // the change being lost on restore.
        bt.addToBackStack(null);
        bt.commitAllowingStateLoss();

    }

    @Override
    public int getItemType() {
        return R.layout.fragment_payment;
    }

    public void showVipFree(String payBgimg) {
        currentFragment = new VipFreeGetFragment();
        Bundle bundle = new Bundle();
        // The background image travels under PARAM_BGIMG, so the receiving fragment must read that
        // same key.
        bundle.putString("PARAM_BGIMG",payBgimg);
        currentFragment.setArguments(bundle);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction bt = fm.beginTransaction();
        bt.replace(R.id.fragment_payment_fl, currentFragment);
        bt.commitAllowingStateLoss();

    }
}
