/*
 * Describes one splash picture entry as a Serializable bean with no logic beyond accessors. It
 * holds ids, tracking URLs, a download path and a download-finished flag. fid is set at
 * declaration, duration starts at 0 and downloadOver at false, and the other fields start null or
 * 0 until set.
 */
package cn.braletor.sdk.advert.bean;

import java.io.Serializable;


public class SplashPicItem implements Serializable {

    private String name;
    /**
     * fid is initialised at declaration, so getFid does not return null unless setFid(null) is
     * called.
     */
    private String fid = "";
    private long duration = 0;
    private int linkType;
    private String adId;
    private String adSpaceId;
    private String activityId;
    private String dlyCode;
    private String advertiserId;
    private String miaoZhenUrl;
    private String adMasterUrl;
    private String downloadPath;
    /**
     * downloadOver is kept apart from downloadPath, so setting a path does not change the flag and
     * callers must call setDownloadOver themselves.
     */
    private boolean downloadOver = false;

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

    public String getAdvertiserId() {
        return advertiserId;
    }

    public String getDlyCode() {
        return dlyCode;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public long getDuration() {
        return duration;
    }

    public String getFid() {
        return fid;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getMiaoZhenUrl() {
        return miaoZhenUrl;
    }

    public String getName() {
        return name;
    }

    public boolean isDownloadOver() {
        return downloadOver;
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

    public void setAdvertiserId(String advertiserId) {
        this.advertiserId = advertiserId;
    }

    public void setDlyCode(String dlyCode) {
        this.dlyCode = dlyCode;
    }

    public void setDownloadOver(boolean downloadOver) {
        this.downloadOver = downloadOver;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setMiaoZhenUrl(String miaoZhenUrl) {
        this.miaoZhenUrl = miaoZhenUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Only fid and duration are printed, and the ids and URLs are left out. For example, fid a and
     * duration 3 give SplashPicItem{fid='a', duration=3}.
     */
    @Override
    public String toString() {
        return "SplashPicItem{" +
                "fid='" + fid + '\'' +
                ", duration=" + duration +
                '}';
    }
}
