/*
 * Holds the flow shared by the payment modes: load products, create a preorder for a chosen
 * product, then hand the order to the subclass to pay. Subclasses supply the request parameters,
 * the payment step and the purchase check. While a view is attached the presenter is registered on
 * the EventBus, so user-info events can refresh the view and report a completed payment.
 */
package cn.calnovo.karaoke.box.payment.base;

import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.model.event.EventUserInfo;
import cn.calnovo.karaoke.box.model.net.GenerateOrderBean;
import cn.calnovo.karaoke.box.model.net.PaymentBean;
import cn.calnovo.karaoke.box.presenter.base.BasePresenter;
import cn.calnovo.karaoke.box.payment.PaymentPresenter;
import cn.calnovo.karaoke.box.payment.PaymentView;

import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 点歌权限Fragment的P层基类，包含不同模式通用的内容
 */
public abstract class BasePaymentPresenter<V extends PaymentView> extends BasePresenter<V> implements PaymentPresenter<V> {
    /**
     * Uuid of the last successfully created order; each new order overwrites it.
     */
    protected String orderId;

    public BasePaymentPresenter() {
        super(new CompositeDisposable());
    }

    protected abstract Map buildParams(PaymentBean.ProductsBean products);

    @Override
    public void detachView() {
        // Registration spans exactly the time a view is attached: attachView registers after
        // super.attachView, and this unregisters before super.detachView.
        EventBus.getDefault().unregister(this);
        super.detachView();
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);
        EventBus.getDefault().register(this);
    }

    protected abstract void startPay(GenerateOrderBean data, PaymentBean item, int position);

    public abstract boolean checkPurchasable(PaymentBean data, int position);

    public void createOrder(final PaymentBean item, final int position) {
        // This runs without an attach check, so a view must be attached, and position must be a
        // valid index into the bean's products.
        getView().onRequestPrepared(false);
        Map<String, Object> params = buildParams(item.getProducts().get(position));
        getDisposables().add(BoxApi.getInstance().createPreorder(params, new ErrorEventCallBack<GenerateOrderBean>() {

            @Override
            public void onSuccess(GenerateOrderBean data) {
                if (!isViewAttached())
                    return;
                //成功收起loading
                getView().onRequestSuccess();
                // The order id is stored before startPay runs.
                orderId = data.getUuid();

                //有关支付的SDK逻辑，由子类来实现
                startPay(data, item, position);
            }

            @Override
            public void onError(ApiException e) {
                // The callback's own error handling runs first, then the view shows the error if
                // it is still attached.
                super.onError(e);
                if (!isViewAttached())
                    return;
                getView().showPayError(e);
            }
        }));

    }

    public void onLoaded() {
        // Only shows the loading state; no request is made here.
        getView().showLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventUserInfo(EventUserInfo eventBean) {
        // Delivered on the main thread in posting order. Only event type 20 is handled: it always
        // refreshes user info, and only the action USER_GET_COMPLETED_PAYMENT also shows payment
        // success.
        if (eventBean.mEventType == 20) {
            getView().refreshUserInfo();
            switch (eventBean.mActionFrom) {
                case "USER_GET_COMPLETED_PAYMENT":
                    getView().showPaySuccess();
                    break;
            }
        }
    }

    /**
     * Empty hook for subclasses; VipPaymentPresenter overrides it to repeat its login check.
     */
    public void onResume() {

    }


    public void loadProducts() {
        if (!isViewAttached())
            return;
        // Unlike createOrder, this passes true to onRequestPrepared.
        getView().onRequestPrepared(true);
        getDisposables().add(BoxApi.getInstance().getProductList(new ErrorEventCallBack<PaymentBean>() {
            @Override
            public void onSuccess(PaymentBean data) {
                if (!isViewAttached())
                    return;
                // The same bean goes to showOrder and then to showProducts.
                getView().showOrder(data);
                getView().showProducts(data);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                if (!isViewAttached())
                    return;
                // A failed product load is reported through showGenerateFailed, not showPayError.
                getView().showGenerateFailed();
            }
        }));
    }
}
