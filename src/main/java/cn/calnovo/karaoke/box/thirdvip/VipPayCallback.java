package cn.calnovo.karaoke.box.thirdvip;

/**
 * Receives the VipCode outcome that a VIP payment flow reports.
 */
public interface VipPayCallback {
    void onResult(VipCode status);
}
