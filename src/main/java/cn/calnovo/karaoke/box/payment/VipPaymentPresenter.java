/*
 * Supplies the VIP parts of the shared payment flow: the order parameters, the hand-off to the
 * third-party pay manager, and a login gate. Order creation in the base class calls buildParams
 * before the request and startPay after it succeeds. The pay callback's result is then turned into
 * one of three view outcomes.
 */
package cn.calnovo.karaoke.box.payment;

import cn.calnovo.karaoke.box.consts.ConstPage;
import cn.calnovo.karaoke.box.lifecycle.MiStatController;
import cn.calnovo.karaoke.box.model.net.GenerateOrderBean;
import cn.calnovo.karaoke.box.model.net.PaymentBean;
import cn.calnovo.karaoke.box.payment.base.BasePaymentPresenter;
import cn.calnovo.karaoke.box.thirdvip.ThirdVipPayManager;
import cn.calnovo.karaoke.box.thirdvip.VipCode;
import cn.calnovo.karaoke.box.thirdvip.VipPayCallback;
import cn.calnovo.karaoke.box.utils.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 *点歌权限Fragment的P
 */
public class VipPaymentPresenter<V extends PaymentView> extends BasePaymentPresenter<V> {
    @Override
    protected Map buildParams(PaymentBean.ProductsBean products) {
        // The order request carries only the chosen product id and the session user's uuid, so the
        // session must hold a user at this point.
        Map<String, Object> params = new HashMap<>();
        params.put("productId", products.getProductid());
        params.put("userId", UserSession.getInstance().getUser().uuid);
        return params;
    }

    @Override
    protected void startPay(GenerateOrderBean data, PaymentBean item, int position) {
        // The manager receives the fragment, the created order, the product at the selected
        // position, and ConstPage.MINE_PAY as the page constant.
        ThirdVipPayManager.getInstance().pay(getView().getFragment(), data, item.getProducts().get(position), ConstPage.MINE_PAY, new VipPayCallback() {
            @Override
            public void onResult(VipCode switchCode) {
                // Any code other than cancel or success is shown as a failure. Each branch checks
                // the view first because the result can arrive after the view has detached.
                switch (switchCode) {
                    case CANCLE_PAY:
                        if (!isViewAttached())
                            return;
                        getView().showPayCancelled();
                        break;
                    case SUCCESS:
                        if (!isViewAttached())
                            return;
                        getView().showPaySuccess();
                        break;
                    default:
                        if (!isViewAttached())
                            return;
                        getView().showPayFailed();
                        break;
                }
            }
        });
    }

    @Override
    public boolean checkPurchasable(PaymentBean data, int position) {
        //需要登录但尚未登录时，提示登录
        if (MiStatController.getInstance().isLoginRequired() && !UserSession.getInstance().isLoggedIn()) {
            // A purchase is blocked only when login is required and no user is logged in;
            // otherwise every product is allowed.
            getView().showVipRequired();
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        // The same login check runs on every resume, so returning to the fragment without logging
        // in shows the prompt again.
        super.onResume();
        //需要登录但尚未登录时，提示登录
        if (MiStatController.getInstance().isLoginRequired() && !UserSession.getInstance().isLoggedIn()) {
            getView().showVipRequired();

        }
    }

}
