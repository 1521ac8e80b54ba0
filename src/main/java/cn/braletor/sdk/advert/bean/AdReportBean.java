/*
 * Collects terminal identity fields from a BaseDataBean together with a growing list of per-ad
 * entries. Each entry is a ContentBean snapshot of an AdInfoBean, taken when it is added. A report
 * is built with the BaseDataBean constructor, then addContent is called once per ad, and
 * getContent returns the accumulated list. Unlike AdLogBean, ip and hid come from the BaseDataBean
 * here rather than from AdConfig.
 */
package cn.braletor.sdk.advert.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告统计相关参数设置bean类
 */
public class AdReportBean  {

    private int os;

    private String hid;

    private String mac;

    private String ip;

    private String termid;

    private String term;

    private String chnid;

    private String tid;

    /**
     * Created lazily by addContent, so it is null for a new report until the first add or a
     * setContent call.
     */
    private List<ContentBean> content;

    public AdReportBean() {
    }

    /**
     * A null argument is tolerated: the report keeps os 0 and null strings instead of throwing.
     */
    public AdReportBean(BaseDataBean baseDataBean) {
        if (baseDataBean == null) {
            return;
        }
        os = baseDataBean.getOs();
        hid = baseDataBean.getHid();
        mac = baseDataBean.getMac();
        ip = baseDataBean.getIp();
        termid = baseDataBean.getTermid();
        term = baseDataBean.getTerm();
        chnid = baseDataBean.getChnid();
        tid = baseDataBean.getTid();
    }

    /**
     * Each call appends a new ContentBean, so adding the same AdInfoBean twice yields two entries
     * whose timestamps may differ. adInfoBean must not be null, because ContentBean reads it
     * directly.
     */
    public void addContent(AdInfoBean adInfoBean) {
        if (content == null) {
            content = new ArrayList<>();
        }
        content.add(new ContentBean(adInfoBean));
    }

    public String getChnid() {
        return chnid;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public String getHid() {
        return hid;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public int getOs() {
        return os;
    }

    public String getTerm() {
        return term;
    }

    public String getTermid() {
        return termid;
    }

    public String getTid() {
        return tid;
    }

    public void setChnid(String chnid) {
        this.chnid = chnid;
    }

    /**
     * Stores the given list itself, so later addContent calls append to the caller's list. Passing
     * null makes the next addContent start a fresh list.
     */
    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public void setTermid(String termid) {
        this.termid = termid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * One ad entry of the report, holding a subset of AdInfoBean fields plus two timestamps taken
     * at creation.
     */
    public static class ContentBean {


        private String adspaceid;
        private String advertiserId;
        private String activityId;
        private String dlycode;
        private String adid;
        private int linktype;
        private String linkurl;
        private String dispid;
        private String miaozhenurl;
        private String admasterurl;
        private String actiontime;

        public ContentBean() {
        }

        /**
         * linkurl is copied as is, so it stays null when the source AdInfoBean was built from a
         * SplashPicItem without a later setLinkUrl call.
         */
        public ContentBean(AdInfoBean adInfoBean) {
            adspaceid = adInfoBean.getAdSpaceId();
            advertiserId = adInfoBean.getAdvertiserId();
            activityId = adInfoBean.getActivityId();
            dlycode = adInfoBean.getDlyCode();
            adid = adInfoBean.getAdId();
            linktype = adInfoBean.getLinkType();
            linkurl = adInfoBean.getLinkUrl();
            // dispid is the creation time in milliseconds as text, so entries created in the same
            // millisecond share a dispid.
            dispid = ""+System.currentTimeMillis();
            miaozhenurl = adInfoBean.getMiaoZhenUrl();
            admasterurl = adInfoBean.getAdMasterUrl();
            // This is a second clock read, so actiontime can be one millisecond later than dispid
            // if the clock ticks between the two calls.
            actiontime = ""+System.currentTimeMillis();
        }

        public String getActiontime() {
            return actiontime;
        }

        public String getActivityId() {
            return activityId;
        }

        public String getAdid() {
            return adid;
        }

        public String getAdmasterurl() {
            return admasterurl;
        }

        public String getAdspaceid() {
            return adspaceid;
        }

        public String getAdvertiserId() {
            return advertiserId;
        }

        public String getDispid() {
            return dispid;
        }

        public String getDlycode() {
            return dlycode;
        }

        public int getLinktype() {
            return linktype;
        }

        public String getLinkurl() {
            return linkurl;
        }

        public String getMiaozhenurl() {
            return miaozhenurl;
        }

        public void setActiontime(String actiontime) {
            this.actiontime = actiontime;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public void setAdid(String adid) {
            this.adid = adid;
        }

        public void setAdmasterurl(String admasterurl) {
            this.admasterurl = admasterurl;
        }

        public void setAdspaceid(String adspaceid) {
            this.adspaceid = adspaceid;
        }

        public void setAdvertiserId(String advertiserId) {
            this.advertiserId = advertiserId;
        }

        public void setDispid(String dispid) {
            this.dispid = dispid;
        }

        public void setDlycode(String dlycode) {
            this.dlycode = dlycode;
        }

        public void setLinktype(int linktype) {
            this.linktype = linktype;
        }

        public void setLinkurl(String linkurl) {
            this.linkurl = linkurl;
        }

        public void setMiaozhenurl(String miaozhenurl) {
            this.miaozhenurl = miaozhenurl;
        }
    }
}
