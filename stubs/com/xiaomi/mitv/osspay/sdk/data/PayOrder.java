package com.xiaomi.mitv.osspay.sdk.data;

/** Stand-in for the Xiaomi TV pay SDK's paid order. */
public class PayOrder {
    private final String orderNo;
    private final long price;

    public PayOrder(String orderNo, long price) {
        this.orderNo = orderNo;
        this.price = price;
    }

    @Override
    public String toString() {
        return "PayOrder{orderNo=" + orderNo + ", price=" + price + "}";
    }
}
