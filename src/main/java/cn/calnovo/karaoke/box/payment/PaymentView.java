/*
 * Callbacks a payment presenter drives on its fragment: loading and product display, order and pay
 * errors, pay outcomes, a login prompt and a user info refresh.
 */
package cn.calnovo.karaoke.box.payment;

import cn.calnovo.karaoke.box.model.net.PaymentBean;
import cn.calnovo.karaoke.box.presenter.base.FragmentView;

import com.zhouyou.http.exception.ApiException;

/**
 * 点歌权限Fragment的V
 */
public interface PaymentView extends FragmentView {
    void showLoading();

    void showPayError(ApiException e);

    /**
     * loadProducts passes the same bean to showOrder and then to this method.
     */
    void showProducts(PaymentBean data);

    void showOrder(PaymentBean data);

    void showGenerateFailed();

    void showPayCancelled();

    /**
     * 需要登录
     */
    void showVipRequired();

    /**
     * 用户状态变更时触发刷新
     */
    void refreshUserInfo();

    /**
     * 支付订单出现失败
     */
    void showPayFailed();

    /**
     * 支付订单出现成功
     */
    void showPaySuccess();
}
