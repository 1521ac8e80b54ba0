/*
 * Runs a VIP purchase through the Xiaomi TV OSS pay SDK. pay creates and pays an order through
 * ThirdPayProxy, and when the SDK reports success it hands over to the inherited server polling
 * that confirms the order. SDK errors are mapped straight to a VipCode for the callback. One
 * shared instance is obtained through getInstance.
 */
package cn.calnovo.karaoke.box.thirdvip;

import android.content.Context;

import cn.calnovo.karaoke.box.consts.AppConstants;
import cn.calnovo.karaoke.box.consts.ConstPage;
import cn.calnovo.karaoke.box.fragment.base.BaseFragment;
import cn.calnovo.karaoke.box.model.net.GenerateOrderBean;
import cn.calnovo.karaoke.box.model.net.PaymentBean;

import com.xiaomi.mitv.osspay.sdk.data.PayOrder;
import com.xiaomi.mitv.osspay.sdk.proxy.PayCallback;
import com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy;

import lib.log.core.Logger;

public class XiaomiPayManager extends VipPayBase {

    private static volatile XiaomiPayManager instance = null;

    /**
     * Uses double-checked locking. The volatile field keeps other threads from seeing a partly
     * built instance.
     */
    public static XiaomiPayManager getInstance() {
        if (instance == null) {
            synchronized (XiaomiPayManager.class) {
                if (instance == null) {
                    instance = new XiaomiPayManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, VipPayMarker payimpl) {

    }

    /**
     * The SDK receives the order number and the price multiplied by 100 and cast to long, so a
     * price of 12.5 is sent as 1250. A null callback is allowed and simply gets no result.
     */
    public void pay(BaseFragment fragment, GenerateOrderBean order, PaymentBean.ProductsBean bean, ConstPage uuid, VipPayCallback callback) {
        //回调添加支付结果验证
        ThirdPayProxy.instance(fragment.getContext()).createOrderAndPay(AppConstants.appId, order.getOrderNo(), bean.getProductName(), (long) (order.getPrice() * 100), bean.getProductDescription(), "", new PayCallback() {
            @Override
            public void onSuccess(PayOrder payOrder) {
                Logger.info("bill - payOrder = " + payOrder.toString());
                // Server polling uses the order's uuid, not the order number given to the SDK.
                startPaymentPolling(fragment, order.getUuid(), callback);
            }

            @Override
            public void onError(int i, String s) {
                Logger.info("bill - i = " + i);
                Logger.info("bill - s = " + s);
                if (callback != null) {
                    // Error code 40004 is reported as CANCLE_PAY, and every other code as
                    // PAY_PROCESS_ERROR.
                    callback.onResult(i == 40004 ? VipCode.CANCLE_PAY : VipCode.PAY_PROCESS_ERROR);
                }
            }
        });
    }


}
