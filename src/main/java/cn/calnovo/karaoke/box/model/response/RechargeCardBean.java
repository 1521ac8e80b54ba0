package cn.calnovo.karaoke.box.model.response;

/**
 * Result of a card recharge: status "5" is success, "1" to "7" otherwise name the failure.
 */
public class RechargeCardBean {
    public String status;
}
