/*
 * Holds the fields of one ad as plain mutable properties, filled either field by field through
 * setters or in one step from a SplashPicItem. AdLogBean and AdReportBean.ContentBean read these
 * getters to build log and report records. Any field left unset here reaches those records as null
 * or zero.
 */
package cn.braletor.sdk.advert.bean;

public class AdInfoBean {

    //id of current ad
    private String adId;
    //the name of current ad
    private String name;
    //ad delivery code
    private String dlyCode;
    //the id of ad space
    private String adSpaceId;
    //the type of current ad
    private int adType;
    //the resource url of current ad
    private String sourceUrl;
    //the resource md5 of current ad
    private String sourceMd5;
    //the duration of current ad
    private int timeLen;
    //the link type of current ad
    private int linkType;
    //the link url of current ad
    private String linkUrl;
    /**
     * This and adMasterUrl are copied unchanged from SplashPicItem and passed on into AdLogBean
     * and AdReportBean entries. Nothing here reads or checks them.
     */
    private String miaoZhenUrl;
    private String adMasterUrl;
    //the sequence of current ad
    private long seq;
    /**
     * Neither constructor sets this value, so only setPlaytime fills it.
     */
    private String playtime;
    //the id of advertiser of ad
    private String advertiserId;
    //the id of activity of ad
    private String activityId;

    /**
     * Leaves strings null and numbers zero until setters fill them.
     */
    public AdInfoBean() {
    }

    /**
     * Copies a subset of SplashPicItem, and splashPicItem must not be null because it is
     * dereferenced at once. adType, sourceMd5, linkUrl, seq and playtime are not touched and keep
     * their defaults of 0 or null. A caller that needs linkUrl in AdLogBean or a report entry must
     * call setLinkUrl afterwards.
     */
    public AdInfoBean(SplashPicItem splashPicItem) {
        adId = splashPicItem.getAdId();
        name = splashPicItem.getName();
        dlyCode = splashPicItem.getDlyCode();
        adSpaceId = splashPicItem.getAdSpaceId();
        // The source URL comes from the item's fid value.
        sourceUrl = splashPicItem.getFid();
        // The duration is narrowed to int by a cast. If getDuration returns a floating value, the
        // fraction is dropped, so 5.9 becomes 5.
        timeLen = (int) splashPicItem.getDuration();
        linkType = splashPicItem.getLinkType();
        miaoZhenUrl = splashPicItem.getMiaoZhenUrl();
        adMasterUrl = splashPicItem.getAdMasterUrl();
        advertiserId = splashPicItem.getAdvertiserId();
        activityId = splashPicItem.getActivityId();
    }

    public String getActivityId() {
        return activityId;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdMasterUrl() {
        return adMasterUrl;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }

    public int getAdType() {
        return adType;
    }

    public String getAdvertiserId() {
        return advertiserId;
    }

    public String getDlyCode() {
        return dlyCode;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getMiaoZhenUrl() {
        return miaoZhenUrl;
    }

    public String getName() {
        return name;
    }

    public String getPlaytime() {
        return playtime;
    }

    public long getSeq() {
        return seq;
    }

    public String getSourceMd5() {
        return sourceMd5;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public int getTimeLen() {
        return timeLen;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdMasterUrl(String adMasterUrl) {
        this.adMasterUrl = adMasterUrl;
    }

    public void setAdSpaceId(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAdvertiserId(String advertiserId) {
        this.advertiserId = advertiserId;
    }

    public void setDlyCode(String dlyCode) {
        this.dlyCode = dlyCode;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setMiaoZhenUrl(String miaoZhenUrl) {
        this.miaoZhenUrl = miaoZhenUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaytime(String playtime) {
        this.playtime = playtime;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setSourceMd5(String sourceMd5) {
        this.sourceMd5 = sourceMd5;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setTimeLen(int timeLen) {
        this.timeLen = timeLen;
    }

    @Override
    public String toString() {
        // Quoted string fields print a null as 'null', while advertiserId and activityId are
        // appended without quotes.
        return "AdInfoBean{" +
                "adId='" + adId + '\'' +
                ", name='" + name + '\'' +
                ", dlyCode='" + dlyCode + '\'' +
                ", adSpaceId='" + adSpaceId + '\'' +
                ", adType=" + adType +
                ", sourceUrl='" + sourceUrl + '\'' +
                ", sourceMd5='" + sourceMd5 + '\'' +
                ", timeLen=" + timeLen +
                ", linkType=" + linkType +
                ", linkUrl='" + linkUrl + '\'' +
                ", miaoZhenUrl='" + miaoZhenUrl + '\'' +
                ", adMasterUrl='" + adMasterUrl + '\'' +
                ", seq=" + seq +
                ", advertiserId=" + advertiserId +
                ", activityId=" + activityId +
                '}';
    }
}
