/*
 * Base for VIP payment managers. After a platform payment step succeeds, a subclass calls
 * startPaymentPolling, which asks the server every 3 seconds whether the order is paid and reports
 * SUCCESS or PAY_PROCESS_ERROR to a VipPayCallback. A confirmed payment also refreshes the user
 * through startUserService, which sends an ACTION_GETUSER intent to MainService with the given
 * action as its extra.
 */
package cn.calnovo.karaoke.box.thirdvip;

import android.content.Context;
import android.content.Intent;

import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.fragment.base.BaseFragment;
import cn.calnovo.karaoke.box.service.MainService;

import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public abstract class VipPayBase {


    /**
     * The action argument goes out as the "extra" string. Any exception from starting the service
     * is swallowed, so a failed refresh never reaches the payment callback.
     */
    public void startUserService(Context context, String action) {
        try {
            Intent intent = new Intent(context, MainService.class);
            intent.setAction("ACTION_GETUSER");
            intent.putExtra("extra", action);
            context.startService(intent);
        } catch (Exception ignore) {

        }
    }

    /**
     * 开启支付查询
     *
     * @param fragment 启示碎片
     * @param orderId  查询订单Id
     * @param callback 验证结果回调
     */
    protected void startPaymentPolling(final BaseFragment fragment, final String orderId, final VipPayCallback callback) {
        // A one-element array lets the anonymous subscriber flip the flag. onComplete reads it to
        // decide whether polling ended without a payment.
        final boolean[] success = {false};

        // The first check fires immediately and then every 3 s. take(30) caps this at 30 checks,
        // the last one at 87 s (29 × 3).
        Observable.interval(0, 3, TimeUnit.SECONDS)
            .take(30)
            .flatMap(new Function<Long, ObservableSource<?>>() {
                @Override
                public ObservableSource<String> apply(Long aLong) {
                    // Each tick issues a new verifyPayment request, and flatMap merges the replies
                    // into one stream.
                    return BoxApi.getInstance().verifyPayment("pay", orderId);
                }
            })
            .compose(fragment.notifyInvisible())
            .subscribeWith(new BaseSubscriber<Object>() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    if (!success[0] && callback != null) {
                        callback.onResult(VipCode.PAY_PROCESS_ERROR);
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // A request error ends polling the same way as running out of checks:
                    // PAY_PROCESS_ERROR, unless a paid reply was already seen.
                    onComplete();
                }

                @Override
                public void onNext(Object result) {
                    super.onNext(result);
                    try {
                        // The reply is read as an integer. 0 means not paid yet and polling
                        // continues, while any other value counts as paid. A non-numeric reply
                        // throws and is printed, and the next check still runs.
                        int order = Integer.valueOf(result.toString());
                        if (order != 0) {
                            success[0] = true;
                            if (callback != null) {
                                callback.onResult(VipCode.SUCCESS);
                            }
                            // 只有支付了才需要去刷新
                            startUserService(fragment.getContext(), "USER_GET_COMPLETED_PAYMENT");
                            // Stops the interval so no further checks run after a confirmed
                            // payment.
                            dispose();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }
}
