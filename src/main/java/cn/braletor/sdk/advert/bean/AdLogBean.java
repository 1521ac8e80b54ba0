/*
 * Builds one flat log record for an ad event by merging terminal data from a BaseDataBean with the
 * ad fields of an AdInfoBean. It then stamps the action time, the ip and hid held in AdConfig, and
 * an MD5 auth value. The two-argument constructor does all the work in a fixed order, because auth
 * hashes actiontime and ip, which must already be set. The event fields cid, ctype, dispevent,
 * dispid, playtime, sid, subid and subtype, plus adspacetype, are filled only through setters. No
 * setter recomputes auth.
 */
package cn.braletor.sdk.advert.bean;

import cn.braletor.sdk.advert.config.AdConfig;
import cn.braletor.sdk.advert.config.AdConfig2;
import cn.braletor.sdk.advert.helper.Md5Utils;

public class AdLogBean {

    /**
     * Event fields that no constructor sets; each stays null until its setter is called.
     */
    private String cid;
    private String ctype;
    private String dispevent;
    private String dispid;
    private String playtime;
    private String sid;
    private String subid;
    private String subtype;

    /**
     * Terminal and location fields, copied from BaseDataBean by the two-argument constructor;
     * otherwise os stays 0 and the strings stay null.
     */
    private int os;
    private String mac;
    private String termid;
    private String term;
    private String chnid;
    private String tid;
    private String projid;
    private String appver;
    private String countryid;
    private String provinceid;
    private String cityid;
    private String appid;

    /**
     * Ad fields copied from AdInfoBean; adspacetype is the only one in this group that the
     * constructor does not fill.
     */
    private String adid;
    private String name;
    private String dlycode;
    private String adspaceid;
    private String adspacetype;
    private int adtype;
    private int timelen;
    private int linktype;
    private String linkurl;
    private String miaozhenurl;
    private String admasterurl;
    private String advertiserid;
    private String activityid;

    /**
     * Values stamped at construction. actiontime is the wall-clock time in milliseconds as a
     * decimal string, ip and hid are read from AdConfig at that moment, sdktype is fixed at "1",
     * and auth is a digest over several of these.
     */
    private String actiontime;
    private String ip;
    private String hid;
    private String sdktype;
    private String auth;

    /**
     * Leaves every field at its default, including auth, so a record built this way carries no
     * digest unless setAuth is called.
     */
    public AdLogBean() {
    }

    /**
     * Both arguments must be non-null, since each is dereferenced without a check. AdConfig.ip and
     * hid are read once here, so changing them later does not affect a record already built.
     */
    public AdLogBean(BaseDataBean baseData, AdInfoBean currentAdInfoBean) {
        os = baseData.getOs();
        mac = baseData.getMac();
        termid = baseData.getTermid();
        term = baseData.getTerm();
        chnid = baseData.getChnid();
        tid = baseData.getTid();
        projid = baseData.getProjid();
        appver = baseData.getAppver();
        countryid = baseData.getCountryid();
        // BaseDataBean names this value provid; it is stored here as provinceid.
        provinceid = baseData.getProvid();
        cityid = baseData.getCityid();
        appid = baseData.getAppid();
        adid = currentAdInfoBean.getAdId();
        name = currentAdInfoBean.getName();
        dlycode = currentAdInfoBean.getDlyCode();
        adspaceid = currentAdInfoBean.getAdSpaceId();
        adtype = currentAdInfoBean.getAdType();
        timelen = currentAdInfoBean.getTimeLen();
        linktype = currentAdInfoBean.getLinkType();
        linkurl = currentAdInfoBean.getLinkUrl();
        miaozhenurl = currentAdInfoBean.getMiaoZhenUrl();
        admasterurl = currentAdInfoBean.getAdMasterUrl();
        advertiserid = currentAdInfoBean.getAdvertiserId();
        activityid = currentAdInfoBean.getActivityId();

        // Concatenating with an empty string turns the millisecond count into text, so 1000
        // becomes "1000". This step must run before auth because the digest includes it.
        actiontime = "" + System.currentTimeMillis();
        ip = AdConfig.ip;
        hid = AdConfig.hid;
        sdktype = "1";
        auth = Md5Utils.md5(tid+":"+projid+":"+actiontime+":"+ip+":"+appver+":"+ AdConfig2.signSalt);
    }

    public String getActiontime() {
        return actiontime;
    }

    public String getActivityid() {
        return activityid;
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

    public String getAdspacetype() {
        return adspacetype;
    }

    public int getAdtype() {
        return adtype;
    }

    public String getAdvertiserid() {
        return advertiserid;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppver() {
        return appver;
    }

    public String getAuth() {
        return auth;
    }

    public String getChnid() {
        return chnid;
    }

    public String getCid() {
        return cid;
    }

    public String getCityid() {
        return cityid;
    }

    public String getCountryid() {
        return countryid;
    }

    public String getCtype() {
        return ctype;
    }

    public String getDispevent() {
        return dispevent;
    }

    public String getDispid() {
        return dispid;
    }

    public String getDlycode() {
        return dlycode;
    }

    public String getHid() {
        return hid;
    }

    public String getIp() {
        return ip;
    }

    public int getLinktype() {
        return linktype;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public String getMac() {
        return mac;
    }

    public String getMiaozhenurl() {
        return miaozhenurl;
    }

    public String getName() {
        return name;
    }

    public int getOs() {
        return os;
    }

    public String getPlaytime() {
        return playtime;
    }

    public String getProjid() {
        return projid;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public String getSdktype() {
        return sdktype;
    }

    public String getSid() {
        return sid;
    }

    public String getSubid() {
        return subid;
    }

    public String getSubtype() {
        return subtype;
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

    public int getTimelen() {
        return timelen;
    }

    /**
     * Replacing actiontime leaves auth computed from the old value. setAuth must be given a new
     * digest if the two are to agree.
     */
    public void setActiontime(String actiontime) {
        this.actiontime = actiontime;
    }

    public void setActivityid(String activityid) {
        this.activityid = activityid;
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

    public void setAdspacetype(String adspacetype) {
        this.adspacetype = adspacetype;
    }

    public void setAdtype(int adtype) {
        this.adtype = adtype;
    }

    public void setAdvertiserid(String advertiserid) {
        this.advertiserid = advertiserid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppver(String appver) {
        this.appver = appver;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setChnid(String chnid) {
        this.chnid = chnid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public void setCountryid(String countryid) {
        this.countryid = countryid;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public void setDispevent(String dispevent) {
        this.dispevent = dispevent;
    }

    public void setDispid(String dispid) {
        this.dispid = dispid;
    }

    public void setDlycode(String dlycode) {
        this.dlycode = dlycode;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLinktype(int linktype) {
        this.linktype = linktype;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMiaozhenurl(String miaozhenurl) {
        this.miaozhenurl = miaozhenurl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public void setPlaytime(String playtime) {
        this.playtime = playtime;
    }

    public void setProjid(String projid) {
        this.projid = projid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public void setSdktype(String sdktype) {
        this.sdktype = sdktype;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSubid(String subid) {
        this.subid = subid;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public void setTermid(String termid) {
        this.termid = termid;
    }

    /**
     * auth is not recomputed from the new tid.
     */
    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTimelen(int timelen) {
        this.timelen = timelen;
    }
}
