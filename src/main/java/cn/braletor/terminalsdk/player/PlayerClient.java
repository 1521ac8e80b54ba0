/*
 * Lazily created singleton that turns player callbacks into calls on one PlayerLogCatchTools
 * session. setPlayDataSource stops any earlier session, starts a new one and pushes disc info
 * stored by setVideoDisc. Completion, error and destroy each record the final position, stop the
 * session and drop it. In between, start, pause, seek, prepare and buffering calls update the
 * session, and they do nothing while no session exists.
 */
package cn.braletor.terminalsdk.player;

import android.text.TextUtils;
import android.util.Log;

import cn.braletor.terminalsdk.base.config.SystemConfig;
import cn.braletor.terminalsdk.base.lib.ThreadExecutor;
import cn.braletor.terminalsdk.base.utils.Lg;
import cn.braletor.terminalsdk.bean.PlayerClientBean;

public class PlayerClient {
    private static final String TAG = "PlayerClient";
    boolean bufpause;
    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile PlayerClient mClient;
    PlayerLogCatchTools logTools;
    /**
     * Play status saved when buffering starts and restored when it ends.
     */
    private String lastStatus;
    /**
     * These match Android MediaPlayer's buffering info codes, and setOnInfo uses them as case
     * labels.
     */
    public final int MEDIA_INFO_BUFFERING_START = 701;
    public final int MEDIA_INFO_BUFFERING_END = 702;
    //----------------log需要的变量---------------------
    private String vid = "null";
    private String sid = "null";
    private String vname = "null";
    private int videoKind;
    private int category;
    private String videotype = "null";
    /**
     * Set by setVideoDisc and cleared once pushed, so each disc update reaches only the next
     * session that setPlayDataSource creates.
     */
    private boolean hasNewDisc = false;//log需要的变量----判断是否有更新视频信息
    private int playType;

    public PlayerClient() {
        bufpause = false;
    }

    public static PlayerClient getInstance() {
        // The second null check inside the lock stops two racing threads from each creating an
        // instance.
        if (mClient == null) {
            synchronized (PlayerClient.class) {
                if (mClient == null) {
                    mClient = new PlayerClient();
                }
            }
        }
        return mClient;
    }

    //---------------暴露给的播放器获取播放器从切集找到回传视频碟信息的接口(用于统计)----------------
    public void setVideoDisc(PlayerClientBean bean) {
        hasNewDisc = true;
        this.vid = bean.getVid() != null ? bean.getVid() : "null";
        this.sid = bean.getSid() != null ? bean.getSid() : "null";
        this.vname = bean.getVname() != null ? bean.getVname() : "null";
        this.videoKind = bean.getVideoKind();
        this.category = bean.getCategory();
        this.videotype = bean.getVideoType() != null ? bean.getVideoType() : "null";

    }

    //-----------------------判断是否有回传碟信息,有则写入log抓取工具------------------------
    private void getVideoDisc() {
        if (logTools == null || !hasNewDisc) {
            return; //若没有新的碟信息,返回即可。
        }
        hasNewDisc = false;
        logTools.setPlayerVid(vid);
        logTools.setPlayerSid(sid);
        logTools.setPlayerVideoName(vname);
        logTools.setVideoKind(videoKind);
        logTools.setCategory(category);
        logTools.setVideoType(videotype);
        logTools.setPlayType(playType);
        logTools.setFid("");
        logTools.setChId("");
        logTools.setYoukuVideoCode("");
    }

    //---------------------重启log抓取工具-------------------
    private void reLogCatch(long position) {
        // The old session gets its last duration and position and is stopped before it is
        // replaced, so its log closes before the new session starts.
        if (logTools != null) {
            logTools.realBeforeSeekOrPreMinTime(position);
            logTools.setPlayerCurrentPosition(position);
            logTools.stopCatch();
            logTools = null;
            logTools = new PlayerLogCatchTools(SystemConfig.getContext());
        } else {
            logTools = new PlayerLogCatchTools(SystemConfig.getContext());
        }
        logTools.startCatch();
    }

    public void onPlayerDestroy(long l) {
        if (logTools != null) {
            logTools.realBeforeSeekOrPreMinTime(l);//播放器销毁插入最后一条dur值
            logTools.setPlayerCurrentPosition(l);
            logTools.stopCatch();
            logTools = null;
        }
    }

    //-------------------播放接口----------------
    public void start() {
        // Status codes used here: "2" playing, "3" paused, "4" buffering.
        if (logTools != null) logTools.setPlayStatus("2");//开始播放
    }

    //-------------------暂停接口----------------
    public void pause() {
        if (logTools != null) logTools.setPlayStatus("3");//暂停播放
    }

    //------------- seekto--------------
    public void seekTo(long toPosition, long fromPosition) {
        if (logTools != null) {
            // Time up to fromPosition is closed out first, then status returns to playing and the
            // new position is recorded.
            logTools.realBeforeSeekOrPreMinTime(fromPosition);
            logTools.setPlayStatus("2");//开始播放
            logTools.realAfterSeek(toPosition);
        }

    }

    //-------------------设置播放地址接口----------------
    public void setPlayDataSource(String url, long position) {
        // A null or empty URL returns early and leaves the current session untouched.
        if (TextUtils.isEmpty(url)) {
            Log.e("54007", "setPlayDataSource----null");
            return;
        }
        reLogCatch(position);
        // This must run after reLogCatch so that the disc info goes into the new session, not the
        // stopped one.
        getVideoDisc(); //log需要的碟数据
        if (logTools != null) {
            logTools.setPlayerUrl(url);
        }

    }

    //-----------------播放完成接口------------
    public void setOnCompletion(long l) {
        if (logTools != null) {
            logTools.realBeforeSeekOrPreMinTime(l);//播完最后一次插入dur值
            logTools.setPlayerCurrentPosition(l);
            logTools.stopCatch();
            logTools = null;
        }
    }

    //----------------错误接口--------------
    public void setErrorLogCatch(String error, String errorDetail, long position) {
        if (logTools != null) {
            // The error is set before the final duration and the stop, so it becomes part of the
            // session's closing log.
            logTools.setPlayerError(error, errorDetail);
            logTools.realBeforeSeekOrPreMinTime(position);
            logTools.setPlayerCurrentPosition(position);
            logTools.stopCatch();
            logTools = null;
        }
    }

    //-------------------prepare接口----------------
    public void setOnPrepared(long l) {
        if (logTools != null) {
            logTools.setStartBufferTime();
            logTools.setPlayerDuration(l);
        }
    }

    //-------------------buffer接口----------------
    public void setOnInfo(int status) {
        switch (status) {
            case MEDIA_INFO_BUFFERING_START:
                Lg.d(TAG, "BUFFERING_START");
                long start = System.currentTimeMillis();
                if (logTools == null) return;
                logTools.playerLoadingNum_start_B();
                logTools.playerLoadingNum_start_A();
                // Saved before being overwritten with "4"; for example, paused "3" becomes "4"
                // while buffering and "3" again at buffering end.
                lastStatus = logTools.getPlayStatus();
                logTools.setPlayStatus("4");//缓冲
                break;
            case MEDIA_INFO_BUFFERING_END:
                Lg.d(TAG, "BUFFERING_end");
                if (logTools == null) return;
                logTools.playerLoadingTime_end_B();
                logTools.playerLoadingTime_end_A();
                // If buffering ends without a saved status, the session falls back to playing.
                if (!TextUtils.isEmpty(lastStatus)) {
                    logTools.setPlayStatus(lastStatus); //恢复缓冲前的状态
                } else {
                    logTools.setPlayStatus("2"); //开始播放
                }
                break;
            default:
                break;

        }
    }

    //---------------------获取实时时间接口-----------------------
    public void setTimeTick(final long l) {
        // The tick is handed to ThreadExecutor as a TimeTickTask that holds this client and the
        // time value.
        ThreadExecutor.getInstance().excute(new TimeTickTask(this, l));
    }
}
