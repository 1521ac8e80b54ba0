/*
 * Holds one payment response as plain data: a purchase status, a free-activation flag, a list of
 * products, one image record, a remark, an activity id and a rest-days display flag. There is no
 * logic here. Each getter returns the stored value and each setter overwrites it, so callers make
 * every check on these values. The outer class and both nested types implement Serializable. Java
 * serialization of a whole PaymentBean needs that because products and payimg are stored as
 * fields.
 */
package cn.calnovo.karaoke.box.model.net;

import java.io.Serializable;
import java.util.List;

/**
 * Without an explicit serialVersionUID the JVM derives one from the class shape. Adding, removing
 * or retyping a field therefore changes it, and copies serialized before that change then fail to
 * read back.
 */
public class PaymentBean implements Serializable {

    /**
     * Starts at 0 until set, and this class gives no meaning to any value and checks no range.
     */
    private int                  purchaseStatus;
    private int                  isFreeActivation; // 是否限时免费活动
    /**
     * Null until set. The getter hands back this same list, not a copy, so edits made through it
     * change this bean.
     */
    private List<ProductsBean>   products;
    private PayimgBean           payimg;
    private String               remark;
    private String               activityUuid;
    private boolean              showRestDays;

    public String getActivityUuid() {
        return activityUuid;
    }

    public int getIsFreeActivation() {
        return isFreeActivation;
    }

    /**
     * Returns null if payimg was never set, so callers must check it before reading its fields.
     */
    public PayimgBean getPayimg() {
        return payimg;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    public int getPurchaseStatus() {
        return purchaseStatus;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isShowRestDays() {
        return showRestDays;
    }

    public void setActivityUuid(String activityUuid) {
        this.activityUuid = activityUuid;
    }

    public void setIsFreeActivation(int isFreeActivation) {
        this.isFreeActivation = isFreeActivation;
    }

    public void setPayimg(PayimgBean payimg) {
        this.payimg = payimg;
    }

    public void setProducts(List<ProductsBean> products) {
        this.products = products;
    }

    public void setPurchaseStatus(int purchaseStatus) {
        this.purchaseStatus = purchaseStatus;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setShowRestDays(boolean showRestDays) {
        this.showRestDays = showRestDays;
    }
    
    /**
     * One purchasable product entry inside products. It is Serializable so the enclosing list can
     * be serialized along with PaymentBean.
     */
    public static class ProductsBean implements Serializable {

        private String contentid;
        /**
         * Price is a binary double, while priceDollar is a separate string. Nothing here links the
         * two, so updating one leaves the other unchanged.
         */
        private double price;
        private String productid;
        private String productName;
        private String productDescription;
        private int    purchaseType;
        private String priceDollar;
        private String appImg;
        private int    isRecommend; //是否显示到升级VIP提示语class
        private int    groupActiveCode;
        /**
         * productid and myProductId are independent strings, and no relation between them is
         * enforced here.
         */
        private String myProductId;

        public String getAppImg() {
            return appImg;
        }

        public String getContentid() {
            return contentid;
        }

        public int getGroupActiveCode() {
            return groupActiveCode;
        }

        public int getIsRecommend() {
            return isRecommend;
        }

        public String getMyProductId() {
            return myProductId;
        }

        public double getPrice() {
            return price;
        }

        public String getPriceDollar() {
            return priceDollar;
        }

        public String getProductDescription() {
            return productDescription;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductid() {
            return productid;
        }

        public int getPurchaseType() {
            return purchaseType;
        }

        public void setAppImg(String appImg) {
            this.appImg = appImg;
        }

        public void setContentid(String contentid) {
            this.contentid = contentid;
        }

        public void setGroupActiveCode(int groupActiveCode) {
            this.groupActiveCode = groupActiveCode;
        }

        public void setIsRecommend(int isRecommend) {
            this.isRecommend = isRecommend;
        }

        public void setMyProductId(String myProductId) {
            this.myProductId = myProductId;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setPriceDollar(String priceDollar) {
            this.priceDollar = priceDollar;
        }

        public void setProductDescription(String productDescription) {
            this.productDescription = productDescription;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setProductid(String productid) {
            this.productid = productid;
        }

        public void setPurchaseType(int purchaseType) {
            this.purchaseType = purchaseType;
        }
    }

    /**
     * Image record nested in PaymentBean, made of one string and four int values that are each 0
     * until set. Nothing here checks that the ints are non-negative or consistent with each other.
     */
    public static class PayimgBean implements Serializable {

        private String payBgimg;
        private int    x;
        private int    y;
        private int    w;
        private int    h;

        public int getH() {
            return h;
        }

        public String getPayBgimg() {
            return payBgimg;
        }

        public int getW() {
            return w;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public void setH(int h) {
            this.h = h;
        }

        public void setPayBgimg(String payBgimg) {
            this.payBgimg = payBgimg;
        }

        public void setW(int w) {
            this.w = w;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }
    }
}
