/*
 * Holds a generated purchase order and is Serializable, so it can be stored or passed whole. Most
 * fields are private with a getter and setter each. tradeNo and notifyURL are public with no
 * setters and act as fallbacks: getOrderNo returns orderNo when it is non-empty and otherwise
 * tradeNo, and getNotifyUrl does the same with notifyUrl and notifyURL.
 */
package cn.calnovo.karaoke.box.model.net;

import android.text.TextUtils;

import java.io.Serializable;

public class GenerateOrderBean implements Serializable {

    private String contractNotifyUrl;
    private String createTime;
    private String productId;
    private String wxPic;
    private String productName;
    private String ottPic;
    private String uuid;
    /**
     * Read by getOrderNo only when orderNo is null or empty.
     */
    public String tradeNo;
    private int groupActiveCode;
    private String pollingId;
    /**
     * Differs from the private notifyUrl only in letter case; they are two separate fields, and
     * this one is read only as the fallback in getNotifyUrl.
     */
    public String notifyURL;
    private String myProductId;
    private double price;
    private String unsubNotifyURL;
    private String contentId;

    private String orderNo;
    private String notifyUrl;

    public String getContentId() {
        return contentId;
    }

    public String getContractNotifyUrl() {
        return contractNotifyUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getGroupActiveCode() {
        return groupActiveCode;
    }

    public String getMyProductId() {
        return myProductId;
    }

    /**
     * TextUtils.isEmpty covers both null and ""; with notifyUrl "" and notifyURL "x" the result is
     * "x", and if both are empty the result is notifyURL as it stands, possibly null.
     */
    public String getNotifyUrl() {
        return TextUtils.isEmpty(notifyUrl) ? notifyURL : notifyUrl;
    }

    /**
     * Same fallback: orderNo null and tradeNo "T1" gives "T1", while orderNo "O1" wins whatever
     * tradeNo holds.
     */
    public String getOrderNo() {
        return TextUtils.isEmpty(orderNo) ? tradeNo : orderNo;
    }

    public String getOttPic() {
        return ottPic;
    }

    public String getPollingId() {
        return pollingId;
    }

    public double getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getUnsubNotifyURL() {
        return unsubNotifyURL;
    }

    public String getUuid() {
        return uuid;
    }

    public String getWxPic() {
        return wxPic;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContractNotifyUrl(String contractNotifyUrl) {
        this.contractNotifyUrl = contractNotifyUrl;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setGroupActiveCode(int groupActiveCode) {
        this.groupActiveCode = groupActiveCode;
    }

    public void setMyProductId(String myProductId) {
        this.myProductId = myProductId;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOttPic(String ottPic) {
        this.ottPic = ottPic;
    }

    public void setPollingId(String pollingId) {
        this.pollingId = pollingId;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setUnsubNotifyURL(String unsubNotifyURL) {
        this.unsubNotifyURL = unsubNotifyURL;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWxPic(String wxPic) {
        this.wxPic = wxPic;
    }
}
