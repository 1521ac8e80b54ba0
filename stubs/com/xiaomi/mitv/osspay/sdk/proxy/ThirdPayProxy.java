package com.xiaomi.mitv.osspay.sdk.proxy;

import android.content.Context;

import com.xiaomi.mitv.osspay.sdk.data.PayOrder;

/**
 * Stand-in for the Xiaomi TV pay SDK (billing). There is no Xiaomi pay service here, so every order
 * is answered unpaid, with error -1. Only a test's own call to setAnswerForTest changes the answer:
 * 0 pays the orders, any other value is the error code given (40004: the user cancelled).
 */
public class ThirdPayProxy {
    private static int answer = -1;

    public static void setAnswerForTest(int code) {
        answer = code;
    }

    public static ThirdPayProxy instance(Context context) {
        return new ThirdPayProxy();
    }

    public void createOrderAndPay(long appId, String orderNo, String productName, long price, String description, String extra, PayCallback callback) {
        if (answer == 0) {
            callback.onSuccess(new PayOrder(orderNo, price));
        } else {
            callback.onError(answer, "no Xiaomi TV pay service on this machine");
        }
    }
}
