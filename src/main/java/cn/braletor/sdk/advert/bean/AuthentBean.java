/*
 * Describes the device and app, filling the hardware part when the bean is built. Screen metrics
 * come from static AdConfig fields, memory and storage sizes from Util, and the two MAC strings
 * from DeviceUtils. The identifier and version strings are left for the caller to fill through
 * setters. All measured values are a snapshot taken once in the constructor and never re-read
 * afterwards.
 */
package cn.braletor.sdk.advert.bean;

import android.content.Context;

import cn.braletor.sdk.advert.config.AdConfig;
import cn.braletor.sdk.advert.utils.DeviceUtils;
import cn.braletor.sdk.advert.utils.Util;

public class AuthentBean {
    /**
     * The constructor fills only the numeric fields and the two MAC fields. The other String
     * fields stay null until their setters run.
     */
    private String appid;
    private String devicemodel;
    private String devicename;
    private String lanMac;
    private String manufact;
    /**
     * os is a String here, while BaseDataBean keeps os as an int starting at 1, so the value
     * cannot be copied between the two beans without conversion.
     */
    private String os;
    private String osver;
    private String projid;
    private String protover;
    private float screendensity;
    private int screenheight;
    private int screensize;
    private int screenwidth;
    private String termtype;
    private String tid;
    private String verno;
    private String wlanMac;
    /**
     * Each size pair holds an available amount and a total, both taken from Util calls during
     * construction in whatever unit those calls return. Nothing here checks that available is at
     * most total.
     */
    private long totalSdSize;
    private long sdSize;
    private long totalRomSize;
    private long romSize;
    private long totalRamSize;
    private long ramSize;
    private String cmdid;
    private String brand;
    private String seqid;
    private String chnid;
    private String sessid;
    private String hid;

    /**
     * This is the only constructor, so every instance needs a Context and repeats all the device
     * queries below. Building many beans runs those queries again each time.
     */
    public AuthentBean(Context context) {

        // Screen values are copied from static AdConfig fields at this moment. If AdConfig has not
        // been filled yet, whatever it holds then is stored, and later changes to AdConfig are not
        // seen by existing beans.
        setScreensize(AdConfig.screenSize);
        setScreendensity(AdConfig.screenDensity);
        setScreenwidth(AdConfig.screenWidth);
        setScreenheight(AdConfig.screenHeight);


        // The RAM queries take the Context, while the ROM and SD queries take no arguments. Each
        // pair stores the available value first, then the total.
        setRamSize(Util.getAvailMemory(context));
        setTotalRamSize(Util.getTotalMemory(context));
        setRomSize(Util.getRomavAilableSize());
        setTotalRomSize(Util.getRomTotalSize());
        setSdSize(Util.getAvailableSDCardSize());
        setTotalSdSize(Util.getSDCardSize());
        // The LAN MAC is read without a Context and the WLAN MAC with one. Whatever string each
        // call returns, null included, is stored as is.
        setLanMac(DeviceUtils.getLanMac());
        setWlanMac(DeviceUtils.getWlanMac(context));
    }

    public String getAppid() {
        return appid;
    }

    public String getBrand() {
        return brand;
    }

    public String getChnid() {
        return chnid;
    }

    public String getCmdid() {
        return cmdid;
    }

    public String getDevicemodel() {
        return devicemodel;
    }

    public String getDevicename() {
        return devicename;
    }

    public String getHid() {
        return hid;
    }

    public String getLanMac() {
        return lanMac;
    }

    public String getManufact() {
        return manufact;
    }

    public String getOs() {
        return os;
    }

    public String getOsver() {
        return osver;
    }

    public String getProjid() {
        return projid;
    }

    public String getProtover() {
        return protover;
    }

    public long getRamSize() {
        return ramSize;
    }

    public long getRomSize() {
        return romSize;
    }

    public float getScreendensity() {
        return screendensity;
    }

    public int getScreenheight() {
        return screenheight;
    }

    public int getScreensize() {
        return screensize;
    }

    public int getScreenwidth() {
        return screenwidth;
    }

    public long getSdSize() {
        return sdSize;
    }

    public String getSeqid() {
        return seqid;
    }

    public String getSessid() {
        return sessid;
    }

    public String getTermtype() {
        return termtype;
    }

    public String getTid() {
        return tid;
    }

    public long getTotalRamSize() {
        return totalRamSize;
    }

    public long getTotalRomSize() {
        return totalRomSize;
    }

    public long getTotalSdSize() {
        return totalSdSize;
    }

    public String getVerno() {
        return verno;
    }

    public String getWlanMac() {
        return wlanMac;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setChnid(String chnid) {
        this.chnid = chnid;
    }

    public void setCmdid(String cmdid) {
        this.cmdid = cmdid;
    }

    public void setDevicemodel(String devicemodel) {
        this.devicemodel = devicemodel;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public void setLanMac(String lanMac) {
        this.lanMac = lanMac;
    }

    public void setManufact(String manufact) {
        this.manufact = manufact;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsver(String osver) {
        this.osver = osver;
    }

    public void setProjid(String projid) {
        this.projid = projid;
    }

    public void setProtover(String protover) {
        this.protover = protover;
    }

    /**
     * Setters store values without checks, so a caller can overwrite the constructor's snapshot;
     * for example, setRamSize(0) replaces the measured value.
     */
    public void setRamSize(long ramSize) {
        this.ramSize = ramSize;
    }

    public void setRomSize(long romSize) {
        this.romSize = romSize;
    }

    public void setScreendensity(float screendensity) {
        this.screendensity = screendensity;
    }

    public void setScreenheight(int screenheight) {
        this.screenheight = screenheight;
    }

    public void setScreensize(int screensize) {
        this.screensize = screensize;
    }

    public void setScreenwidth(int screenwidth) {
        this.screenwidth = screenwidth;
    }

    public void setSdSize(long sdSize) {
        this.sdSize = sdSize;
    }

    public void setSeqid(String seqid) {
        this.seqid = seqid;
    }

    public void setSessid(String sessid) {
        this.sessid = sessid;
    }

    public void setTermtype(String termtype) {
        this.termtype = termtype;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTotalRamSize(long totalRamSize) {
        this.totalRamSize = totalRamSize;
    }

    public void setTotalRomSize(long totalRomSize) {
        this.totalRomSize = totalRomSize;
    }

    public void setTotalSdSize(long totalSdSize) {
        this.totalSdSize = totalSdSize;
    }

    public void setVerno(String verno) {
        this.verno = verno;
    }

    public void setWlanMac(String wlanMac) {
        this.wlanMac = wlanMac;
    }
}
