/*
 * Callers fill both PlayLogBean instances through the setters, call startCatch, then report
 * buffering, seeks and ticks while playing, and call stopCatch at the end, which sends the play
 * log through HttpRequest as ReportPlayLog. The metadata setters write the same value into both
 * beans, while status, position, errors, speeds and counters reach only playLogBean. setPlayerUrl
 * hands this instance to LogUrlEncodeTask on ThreadExecutor, and finalUrl makes blocking network
 * calls, which Android does not allow on the main thread. Stored rows report back to this object's
 * onSuccess and onError, which only log.
 */
package cn.braletor.terminalsdk.player;

import android.content.Context;

import cn.braletor.terminalsdk.base.config.Constant;
import cn.braletor.terminalsdk.base.jni.HttpRequest;
import cn.braletor.terminalsdk.base.jni.HttpResponseListener;
import cn.braletor.terminalsdk.base.lib.ThreadExecutor;
import cn.braletor.terminalsdk.base.utils.Lg;
import cn.braletor.terminalsdk.bean.PlayLogBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;

/**
 * One playback session's quality log. Buffering counts go to the session (A) and to the current
 * play-time segment (B); a segment closes on a seek or the minute tick and is stored as a "dur"
 * row. The start log is stored once the CDN address is resolved, the play log is reported when
 * the session stops.
 */
public class PlayerLogCatchTools implements HttpResponseListener {
    private static final String TAG = "PlayerLogCatchTools";
    final Context context;
    final PlayLogBean playLogBean = new PlayLogBean();
    final PlayLogBean startLogBean = new PlayLogBean();
    /**
     * Starts as the player URL from setPlayerUrl and is replaced by the last address finalUrl
     * reached.
     */
    String cdnPostAddress;
    int cdnPostNum;
    int speedSampleCount;
    int speedTotal;
    private Timer speedTimer;
    /**
     * Time setStartBufferTime was called; 0 means no start-up wait is being measured.
     */
    private long preparedTime;
    /**
     * Start times of the open session (A) and segment (B) buffering; 0 means none is open.
     */
    private long bufferStartA;
    private long bufferStartB;
    /**
     * Position where the current play-time segment began, in the same unit as the positions passed
     * in.
     */
    private long segmentStart;
    private int segmentLoadingNum;
    private long segmentLoadingTime;

    public PlayerLogCatchTools(Context context) {
        this.context = context;
    }

    public void startCatch() {
        playLogBean.startTime = startLogBean.startTime = System.currentTimeMillis();
        // The timer runs on a daemon thread named after TAG; NetSpeedTask gets this instance and
        // first runs one second after start, then every second.
        speedTimer = new Timer(TAG, true);
        speedTimer.schedule(new NetSpeedTask(this), 1000, 1000);
    }

    public void stopCatch() {
        if (speedTimer != null) speedTimer.cancel();
        playLogBean.endTime = System.currentTimeMillis();
        HttpRequest.getInstance().excute("ReportPlayLog", JSON.toJSONString(playLogBean));
    }

    /**
     * Follows the address's redirects (at most 5) to the CDN node that serves it, counting them.
     */
    void finalUrl(String url) {
        try {
            // A 3xx with a Location header moves on; any other code, or a 3xx without Location,
            // stops at the current URL. With 302 then 200, url advances once and cdnPostNum
            // becomes 1.
            for (int hops = 0; hops < 5; hops++) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("HEAD");
                String location = connection.getHeaderField("Location");
                int code = connection.getResponseCode();
                connection.disconnect();
                if (code / 100 != 3 || location == null) break;
                // Location may be relative, so it is resolved against the URL it came from.
                url = new URL(new URL(url), location).toString();
                cdnPostNum = hops + 1;
            }
        } catch (Exception e) {
            Lg.e(TAG, "finalUrl " + e);
        }
        // Reached even after an exception, so cdnPostAddress holds the last URL resolved before
        // the failure.
        cdnPostAddress = url;
    }

    void writeStartLogToDb() {
        // Stored under Constant.REPORT_NAME with the kind "start"; the outcome comes back to
        // onSuccess or onError.
        HttpRequest.getInstance().excute("addLocalData", Constant.REPORT_NAME, "start", JSON.toJSONString(startLogBean), this);
    }

    public void setPlayerUrl(String url) {
        playLogBean.url = startLogBean.url = cdnPostAddress = url;
        ThreadExecutor.getInstance().excute(new LogUrlEncodeTask(this));
    }

    public void setPlayerVid(String vid) {
        playLogBean.vid = startLogBean.vid = vid;
    }

    public void setPlayerSid(String sid) {
        playLogBean.sid = startLogBean.sid = sid;
    }

    public void setPlayerVideoName(String name) {
        playLogBean.vname = startLogBean.vname = name;
    }

    public void setVideoKind(int videoKind) {
        playLogBean.videoKind = startLogBean.videoKind = videoKind;
    }

    public void setCategory(int category) {
        playLogBean.category = startLogBean.category = category;
    }

    public void setVideoType(String videoType) {
        playLogBean.videoType = startLogBean.videoType = videoType;
    }

    public void setPlayType(int playType) {
        playLogBean.playType = startLogBean.playType = playType;
    }

    public void setFid(String fid) {
        playLogBean.fid = startLogBean.fid = fid;
    }

    public void setChId(String chId) {
        playLogBean.chid = startLogBean.chid = chId;
    }

    public void setYoukuVideoCode(String code) {
        playLogBean.youkuVideoCode = startLogBean.youkuVideoCode = code;
    }

    public String getPlayStatus() {
        return playLogBean.status;
    }

    /**
     * The first "2" (playing) after prepare gives the start-up wait.
     */
    public void setPlayStatus(String status) {
        // Example: setStartBufferTime at 10000 ms and the first "2" at 12500 ms give
        // startBufferTime 2500; clearing preparedTime keeps later pauses and resumes from
        // overwriting it.
        if ("2".equals(status) && preparedTime > 0) {
            playLogBean.startBufferTime = System.currentTimeMillis() - preparedTime;
            preparedTime = 0;
        }
        playLogBean.status = status;
    }

    public void setStartBufferTime() {
        preparedTime = System.currentTimeMillis();
    }

    public void setPlayerDuration(long duration) {
        playLogBean.duration = startLogBean.duration = duration;
    }

    public void setPlayerCurrentPosition(long position) {
        playLogBean.position = position;
    }

    public void setPlayerError(String error, String errorDetail) {
        playLogBean.error = error;
        playLogBean.errorDetail = errorDetail;
    }

    public void setPlayerIspeed(int speed) {
        playLogBean.ispeed = speed;
    }

    public void setPlayerAvgspeed(int speed) {
        playLogBean.avgspeed = speed;
    }

    public void playerLoadingNum_start_A() {
        // A counts the whole session's buffering; B below counts only the current segment, which
        // realBeforeSeekOrPreMinTime reports and clears.
        playLogBean.loadingNum++;
        bufferStartA = System.currentTimeMillis();
    }

    public void playerLoadingNum_start_B() {
        segmentLoadingNum++;
        bufferStartB = System.currentTimeMillis();
    }

    public void playerLoadingTime_end_A() {
        // An end with no open start adds nothing, and clearing the start keeps a repeated end from
        // counting the same wait twice.
        if (bufferStartA > 0) playLogBean.loadingTime += System.currentTimeMillis() - bufferStartA;
        bufferStartA = 0;
    }

    public void playerLoadingTime_end_B() {
        if (bufferStartB > 0) segmentLoadingTime += System.currentTimeMillis() - bufferStartB;
        bufferStartB = 0;
    }

    /**
     * Closes the play-time segment that began at the last seek or tick, and stores it.
     */
    public synchronized void realBeforeSeekOrPreMinTime(long position) {
        // Example: segmentStart 60000 and a tick at 120000 give dur 60000, which is added to
        // playTime and stored with the segment's buffering counts.
        long dur = position - segmentStart;
        playLogBean.playTime += dur;
        JSONObject row = new JSONObject();
        row.put("vid", playLogBean.vid);
        row.put("position", position);
        row.put("dur", dur);
        row.put("loadingNum", segmentLoadingNum);
        row.put("loadingTime", segmentLoadingTime);
        row.put("ispeed", playLogBean.ispeed);
        HttpRequest.getInstance().excute("addLocalData", Constant.REPORT_NAME, "dur", row.toJSONString(), this);
        // The closed segment's end becomes the next one's start, and its buffering counters
        // restart at zero.
        segmentStart = position;
        segmentLoadingNum = 0;
        segmentLoadingTime = 0;
    }

    /**
     * This and the segment close both hold this instance's lock, so a tick and a seek cannot
     * interleave their segmentStart updates. Call realBeforeSeekOrPreMinTime before the seek;
     * otherwise the play since the last close is never added to playTime.
     */
    public synchronized void realAfterSeek(long position) {
        playLogBean.seekNum++;
        segmentStart = position;
    }

    @Override
    public void onSuccess(String response) {
        Lg.d(TAG, "log stored " + response);
    }

    @Override
    public void onError(String errorMsg) {
        Lg.e(TAG, "log not stored " + errorMsg);
    }
}
