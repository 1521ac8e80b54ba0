/*
 * Handles one splash image download keyed by fid. On success the bytes are stored in the CIBNAd
 * cache under that fid; on error a message naming the fid is logged.
 */
package cn.braletor.sdk.advert.helper;

import android.text.TextUtils;

import cn.braletor.sdk.advert.CIBNAd;
import cn.braletor.sdk.advert.Listener.AdImageCallBack;

final class SplashImageCallBack extends AdImageCallBack {
    final String fid;

    SplashImageCallBack(final String fid) {
        this.fid = fid;
    }

    @Override
    public void onError(String errorMessage) {
        super.onError(errorMessage);
        StringBuilder sb = new StringBuilder("downLoad splash image fid = ");
        sb.append(fid);
        sb.append(" failed , error is ");
        // A null or empty message is replaced with "invalid" so the log line still ends with a
        // reason.
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = "invalid";
        }
        sb.append(errorMessage);
        AdLogger.error("SplashUtils", sb.toString());
    }

    @Override
    public void onSuccess(byte[] data) {
        // Null data is logged and not cached, so the fid stays absent from the cache.
        if (data == null) {
            AdLogger.error("SplashUtils", "getImageByFid response is null .");
            return;
        }
        CIBNAd.getCache().putFile(fid, data);
        AdLogger.info("SplashUtils", "download success->"+fid);
    }
}
