/*
 * Holds a location lookup result: names and ids for city, province and country, a code, and four
 * capitalised String fields, NatIP, NetIPsrc, Stamp and Status. Every field starts null, and there
 * is no logic beyond getters and setters.
 */
package cn.braletor.sdk.advert.bean;


public class CityCodeBean {

    private String city;
    private String prov;
    private String country;
    private String countryid;
    private String code;
    private String cityid;
    private String provid;

    /**
     * These four fields are capitalised while their getters and setters use ordinary bean names,
     * so anything that matches on field names sees the capitalised spelling.
     */
    private String NatIP;
    private String NetIPsrc;
    private String Stamp;
    private String Status;

    public String getCity() {
        return city;
    }

    public String getCityid() {
        return cityid;
    }

    public String getCode() {
        return code;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryid() {
        return countryid;
    }

    public String getNatIP() {
        return NatIP;
    }

    public String getNetIPsrc() {
        return NetIPsrc;
    }

    public String getProv() {
        return prov;
    }

    public String getProvid() {
        return provid;
    }

    public String getStamp() {
        return Stamp;
    }

    public String getStatus() {
        return Status;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryid(String countryid) {
        this.countryid = countryid;
    }

    /**
     * The parameter is lowercase and does not shadow the field, so the assignment needs no this
     * prefix. Status and Stamp are Strings too, so any numeric value must be parsed by the caller.
     */
    public void setNatIP(String natIP) {
        NatIP = natIP;
    }

    public void setNetIPsrc(String netIPsrc) {
        NetIPsrc = netIPsrc;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public void setProvid(String provid) {
        this.provid = provid;
    }

    public void setStamp(String stamp) {
        Stamp = stamp;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
