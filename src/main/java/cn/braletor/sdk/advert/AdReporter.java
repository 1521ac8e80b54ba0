/*
 * Sends ad playback logs. reportStart posts a start log, fires the third-party tracking URLs and
 * adds the ad to a batched report. reportEnd posts an end log with the play time, and flushReport
 * posts the batch and drops it. Base device and region data are copied from AdConfig once, on the
 * first start or end, so later AdConfig changes are not seen. currentAd, startTime and adSpaceType
 * carry state from reportStart to reportEnd, and setContext supplies cid, sid and ctype for every
 * later log.
 */
package cn.braletor.sdk.advert;

import android.text.TextUtils;

import cn.braletor.sdk.advert.bean.AdInfoBean;
import cn.braletor.sdk.advert.bean.AdLogBean;
import cn.braletor.sdk.advert.bean.AdReportBean;
import cn.braletor.sdk.advert.bean.BaseDataBean;
import cn.braletor.sdk.advert.config.AdConfig;
import cn.braletor.sdk.advert.config.ApiUrls;
import cn.braletor.sdk.advert.helper.Md5Utils;
import cn.braletor.sdk.advert.utils.HttpUtils;

import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

//报告格式、策略
public class AdReporter {

    /**
     * Built lazily once and shared by every log and report bean made afterwards.
     */
    private BaseDataBean baseData;
    /**
     * Collects ads started since the last flush; null means nothing is pending.
     */
    private AdReportBean reportBean;
    private AdInfoBean currentAd;
    private AdLogBean logBean;
    /**
     * Also used as the display id, which pairs an end log with its start log.
     */
    private long startTime;
    String cid, sid, ctype;
    private String adSpaceType;


    // Fills the macros of the third-party tracking URLs and requests them
    private void sendTrackingUrls(AdLogBean logBean) {
        if (!TextUtils.isEmpty(logBean.getMiaozhenurl())) {
            String url = logBean.getMiaozhenurl();
            url = url.replace("__IP__", AdConfig.ip);
            url = url.replace("__TDT__", android.os.Build.MODEL);
            // When the MAC is empty, the __M6O__ macro stays in the URL unreplaced.
            if (!TextUtils.isEmpty(AdConfig.mac)) {
                url = url.replace("__M6O__", AdConfig.mac);
            }
            logBean.setMiaozhenurl(url);
            HttpUtils.getInstance().getJson(url, null);
        }
        if (!TextUtils.isEmpty(logBean.getAdmasterurl())) {
            String url = logBean.getAdmasterurl();
            // The __OS__ macro is always filled with 0.
            int platform = 0;
            url = url.replace("__IP__", AdConfig.ip);
            if (!TextUtils.isEmpty(AdConfig.mac)) {
                // The MAC is uppercased and stripped of colons before hashing, so "aa:bb:cc" is
                // hashed as "AABBCC".
                url = url.replace("__MACR__", Md5Utils.md5(AdConfig.mac.toUpperCase().replaceAll(":", "")));
            }
            url = url.replace("__OS__", platform + "");
            // The timestamp is in seconds, not milliseconds.
            url = url.replace("__TS__", (System.currentTimeMillis() / 1000) + "");
            try {
                // If encoding throws, __TERM__ is left unreplaced.
                url = url.replace("__TERM__", URLEncoder.encode(android.os.Build.MODEL, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            logBean.setAdmasterurl(url);
            HttpUtils.getInstance().getJson(url, null);
        }
    }

    private void fillBaseData() {
        baseData.setTermid(AdConfig.termId);
        baseData.setChnid(AdConfig.chnId);
        // An empty hid is reported as "-1".
        baseData.setHid(TextUtils.isEmpty(AdConfig.hid) ? "-1" : AdConfig.hid);
        baseData.setIp(AdConfig.ip);
        baseData.setMac(AdConfig.mac);
        baseData.setTerm(android.os.Build.MODEL);
        baseData.setTid(AdConfig.tid);
        baseData.setProjid(AdConfig.projId);
        baseData.setAppver(AdConfig.appVer + "");
        baseData.setCountryid(AdConfig.countryId);
        baseData.setProvid(AdConfig.provId);
        baseData.setCityid(AdConfig.cityId);
        baseData.setAppid(AdConfig.appId);
    }

    public void flushReport() {
        if (reportBean == null) {
            return;
        }
        HttpUtils.getInstance().postJson(ApiUrls.logReportUrl, JSON.toJSONString(reportBean), null);
        // Resetting the batch makes the next reportStart begin a new report.
        reportBean = null;

    }

    /**
     * A null ad falls back to the ad of the last reportStart. The fallback is cleared after each
     * end, so a second reportEnd(null) sends nothing.
     */
    public void reportEnd(AdInfoBean ad) {
        if (baseData == null) {
            baseData = new BaseDataBean();
            fillBaseData();
        }
        if (ad == null) {
            ad = currentAd;
        }
        if (ad == null) {
            return;
        }
        logBean = new AdLogBean(baseData, ad);
        logBean.setAdspacetype(adSpaceType);
        logBean.setCid(cid);
        logBean.setSid(sid);
        logBean.setCtype(ctype);

        logBean.setDispevent("end");
        logBean.setDispid(startTime + "");
        // Elapsed whole seconds since the start, so a start at 10000 ms and an end at 25500 ms
        // gives "15"; a non-empty play time on the ad replaces it.
        logBean.setPlaytime(((System.currentTimeMillis() - startTime) / 1000) + "");
        if (!TextUtils.isEmpty(ad.getPlaytime())) {
            logBean.setPlaytime(ad.getPlaytime());
        }

        HttpUtils.getInstance().postJson(ApiUrls.logUrl, JSON.toJSONString(logBean), null);

        logBean = null;
        currentAd = null;
    }

    /**
     * Records the ad, its space type and the start time for reportEnd, and fires tracking URLs
     * only here. Only the start log carries actiontime.
     */
    public void reportStart(AdInfoBean ad, String spaceType) {
        if (baseData == null) {
            baseData = new BaseDataBean();
            fillBaseData();
        }
        if (reportBean == null) {
            reportBean = new AdReportBean(baseData);
        }
        reportBean.addContent(ad);

        currentAd = ad;
        adSpaceType = spaceType;
        startTime = System.currentTimeMillis();

        logBean = new AdLogBean(baseData, ad);

        logBean.setAdspacetype(spaceType);
        logBean.setCid(cid);
        logBean.setSid(sid);
        logBean.setCtype(ctype);
        logBean.setDispevent("start");
        logBean.setDispid(startTime + "");
        logBean.setActiontime(startTime + "");
        sendTrackingUrls(logBean);
        HttpUtils.getInstance().postJson(ApiUrls.logUrl, JSON.toJSONString(logBean), null);
        logBean = null;
    }

    /**
     * Applies to logs sent after this call, not to logs already posted.
     */
    public void setContext(String cid, String sid, String ctype) {
        this.cid = cid;
        this.sid = sid;
        this.ctype = ctype;
    }


}
