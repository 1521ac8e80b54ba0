/*
 * Holds common identity and location fields as plain settable properties with no logic. Every
 * String starts null and os starts at 1, so a bean used without setOs keeps that value.
 */
package cn.braletor.sdk.advert.bean;


public class BaseDataBean {
    /**
     * appid, hid, tid, projid and chnid share names with fields in AuthentBean, but the two beans
     * keep separate copies, and setting one does not update the other.
     */
    private String appid;
    private String ip;
    private String mac;
    private String hid;
    /**
     * countryid, provid and cityid match the id fields in CityCodeBean and are Strings in both, so
     * they can be copied across without conversion.
     */
    private String countryid;
    private String provid;
    private String cityid;
    private String tid;
    private String termid;
    private String projid;
    private String chnid;
    private String term;
    /**
     * Set to 1 at construction and replaced only by setOs; unlike AuthentBean.os, this field is an
     * int.
     */
    private int os = 1;
    private String appver;

    public String getAppid() {
        return appid;
    }

    public String getAppver() {
        return appver;
    }

    public String getChnid() {
        return chnid;
    }

    public String getCityid() {
        return cityid;
    }

    public String getCountryid() {
        return countryid;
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

    public String getProjid() {
        return projid;
    }

    public String getProvid() {
        return provid;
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

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppver(String appver) {
        this.appver = appver;
    }

    public void setChnid(String chnid) {
        this.chnid = chnid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public void setCountryid(String countryid) {
        this.countryid = countryid;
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

    public void setProjid(String projid) {
        this.projid = projid;
    }

    public void setProvid(String provid) {
        this.provid = provid;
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
}
