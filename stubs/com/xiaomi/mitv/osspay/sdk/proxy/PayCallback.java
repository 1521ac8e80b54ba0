package com.xiaomi.mitv.osspay.sdk.proxy;

import com.xiaomi.mitv.osspay.sdk.data.PayOrder;

/** Stand-in for the Xiaomi TV pay SDK's result callback. */
public interface PayCallback {
    void onSuccess(PayOrder order);

    void onError(int code, String message);
}
