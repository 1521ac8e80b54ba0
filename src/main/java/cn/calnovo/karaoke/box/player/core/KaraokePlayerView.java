/*
 * Wraps an IjkVideoView in a FrameLayout and drives karaoke playback through the PlayerControls
 * methods. createPlay stores the serial number and file path, and startPlayback posts the load to
 * the view's message queue; the player's prepared, info, error and completion callbacks then come
 * back to this view. The shared state is prepareState, the paused flag, the restorePlay snapshot
 * and the progress timer, and most controls do nothing until the view is in a playback state and
 * prepared. getRestorePlay snapshots the player and tears it down, and setRestorePlay rebuilds it
 * so the next prepare can resume from that snapshot. Each lifecycle step is reported through
 * TrackReporter and passed on to a PlayerViewListener and to optional IMediaPlayer listeners.
 */
package cn.calnovo.karaoke.box.player.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.calnovo.karaoke.box.player.control.PlayerControls;
import cn.calnovo.karaoke.box.audio.MusicPlayer;
import cn.calnovo.karaoke.box.database.PreferenceStore;
import cn.calnovo.karaoke.box.fragment.base.Selectable;
import cn.calnovo.karaoke.box.lifecycle.MiStatController;
import cn.calnovo.karaoke.box.lifecycle.PlayerBaseController;
import cn.calnovo.karaoke.box.model.event.EventDialog;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.player.advise.CreatePlayInfo;
import cn.calnovo.karaoke.box.player.advise.PlayTrack;
import cn.calnovo.karaoke.box.player.advise.PlayerFunction;
import cn.calnovo.karaoke.box.player.advise.PlayerPrepare;
import cn.calnovo.karaoke.box.player.advise.PlayerStatus;
import cn.calnovo.karaoke.box.player.advise.RestorePlay;
import cn.calnovo.karaoke.box.player.advise.SingleTrack;
import cn.calnovo.karaoke.box.player.notice.PlayNoticeManager;
import cn.calnovo.karaoke.box.track.TrackConst;
import cn.calnovo.karaoke.box.track.TrackDot;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.karaoke.box.util.ScreenUtilsKt;
import cn.calnovo.karaoke.box.utils.Logger;
import cn.calnovo.karaoke.box.xiaomi.R;
import cn.calnovo.track.TrackType;

import com.danikula.videocache.strategy.Strategy;

import common.base.core.utils.DelayTask;
import lib.log.core.LogPrinter;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.core.IjkVideoView;
import tv.danmaku.ijk.media.player.core.Settings;

/**
 * Registers itself as its own video view's error, completion, prepared and info listener, does its
 * own bookkeeping in each callback, then hands the event to whichever listener was set through the
 * setters below.
 */
public class KaraokePlayerView extends FrameLayout implements PlayerControls,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnInfoListener {

    /**
     * May be null; every use checks it first.
     */
    private PlayerViewListener playerViewListener;

    /**
     * Null between release2 and the next initVideoView; methods check it directly or through
     * isVideoReady before using it.
     */
    private IjkVideoView videoView;

    public KaraokePlayerView(Context context) {
        this(context, null);
    }

    public KaraokePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The video view is built before the timer, so progressTimer is still null while initVideoView
     * runs; initVideoView does not touch it.
     */
    public KaraokePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView();
        initTimer();
    }

    private String filePath;

    private String serialNo;

    /**
     * Set when a load starts; onPrepared subtracts it to get bufferTime, e.g. a start at 10000 ms
     * and a prepare at 12500 ms give 2500.
     */
    private long startTime;

    /**
     * Taken from the current music in startPlayback, together with resolution, and repeated in
     * every tracking report until the next load.
     */
    private int chargeType;

    private int resolution;

    /**
     * Live player fields are read only when a source is in a playback state and prepared.
     * Otherwise track, position and duration are 0 and playing is false, so callers never see
     * values from a half-loaded source. A null function becomes INVALID.
     */
    private PlayerStatus buildPlayerStatus(PlayerFunction function) {
        PlayerStatus playerStatus = new PlayerStatus();
        playerStatus.playerIsNull = videoView == null;
        playerStatus.restoring = restoring;
        playerStatus.videoPath = filePath;
        playerStatus.playerPrepare = prepareState;
        playerStatus.serialNo = serialNo;
        if (isVideoReady() && prepareState.isPrepared()) {
            playerStatus.trackId = videoView.getCurrentAudioTrackIndex();
            playerStatus.playing = videoView.isPlaying();
            playerStatus.currentPosition = videoView.getCurrentPosition();
            playerStatus.duration = videoView.getDuration();
        } else {
            playerStatus.trackId = 0;
            playerStatus.playing = false;
            playerStatus.currentPosition = 0;
            playerStatus.duration = 0;
        }
        playerStatus.playerFunction = function == null ? PlayerFunction.INVALID : function;
        return playerStatus;
    }

    /**
     * Applies the controller's next track index through seekTo2. isStopped returns true only while
     * the video is actually playing, so this acts only during playback.
     */
    private void syncAudioTrack() {
        if (!isVideoReady() || channelSet == null) {
            return;
        }
        if (!isStopped()) {
            return;
        }
        seekTo2(PlayController.getInstance().getNextTrack().getTrackIndex());
    }

    /**
     * Synchronized with release2 and getRestorePlay, so a load cannot interleave with a teardown
     * on the shared fields. The load itself is posted and runs later.
     */
    private synchronized void startPlayback(CreatePlayInfo createPlayInfo) {
        if (videoView == null) {
            return;
        }
        // Marked as preparing before the post, so status queries made before the runnable runs
        // already see a pending load.
        prepareState = PlayerPrepare.PREPARING;
        startTime = System.currentTimeMillis();
        chargeType = 0;
        resolution = 0;
        final MusicListInfoBean.MusicInfo musicInfo = PlayController.getInstance().getCurrentMusic();
        if (musicInfo != null) {
            chargeType = musicInfo.getCharge();
            resolution = musicInfo.getHd();
            // A charge value of -1024 is reported as 0.
            chargeType = chargeType != -1024 ? chargeType : 0;
        }
        TrackReporter.report(TrackDot.play_create, new LinkedHashMap<TrackConst, Object>() {
            {
                put(TrackConst.seriesID, "");
                put(TrackConst.programID, serialNo);
                put(TrackConst.programName, musicInfo!=null?musicInfo.getNameNorm():"");
                put(TrackConst.programUrl, createPlayInfo.getOriginalPath());
                put(TrackConst.chargeType, chargeType);
                put(TrackConst.resolution, resolution);
                put(TrackConst.playID, PlayController.getInstance().getPlayToken());
            }
        });
        LogPrinter.print("player--播放-->" + createPlayInfo.toString());
        try {
            post(() -> {
                progressTimer.stop();
                prepareState = PlayerPrepare.PREPARING;
                // Checked again inside the runnable because release2 may have cleared the view
                // between the post and the run.
                if (videoView != null) {
                    Map<String, String> headers = new HashMap<>();
                    // The headers tell the player's cache layer whether to cache and which name to
                    // file the data under. They can also carry optional disk-usage data and, when
                    // restoring, the position to start reading from.
                    headers.put("CACHE_STRATEGY", createPlayInfo.getStrategy() == Strategy.With ? "CACHE" : "NOCACHE");
                    headers.put("FILE_NAME", serialNo);
                    if (!createPlayInfo.invalidDiskUsage()) {
                        headers.put(createPlayInfo.getDiskUsage(), createPlayInfo.getDiskUsageData());
                    }
                    if (restorePlay != null) {
                        // If the player supports seeking at start, this header alone sets the
                        // resume point; otherwise onPrepared seeks by hand.
                        headers.put("SUPPORT_SEEK_START_TAG", String.valueOf(restorePlay.getPosition()));
                    }
                    LogPrinter.print("player--播放--headers>" + headers.toString());
                    // Stopping first drops any previous source before the new path is set.
                    videoView.stopPlayback();
                    videoView.setVideoPath(filePath, headers);
                    if (playerViewListener != null) {
                        playerViewListener.onPrepareStart();
                    }
                    // Created once per video view and bound to its audio session; release2 frees
                    // it, so a rebuilt view gets a new one.
                    if (playerEffect == null && MiStatController.getInstance().hasEffect()) {
                        playerEffect = new AudioEffectsController(videoView.getAudioSessionId());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogPrinter.print("player---->e:" + e);
        }
    }

    private DelayTask progressTimer;

    /**
     * Each run starts the same task again before reporting progress, so progress keeps reaching
     * the listener until some path calls stop. Buffering start, pause, errors, completion, pause2
     * and release2 all stop it.
     */
    private void initTimer() {
        progressTimer = new DelayTask(500L) {
            @Override
            public void run() {
                progressTimer.start(true);
                reportProgress();
            }
        };
    }

    /**
     * Builds a new video view, adds it as a child and registers this class for all four player
     * callbacks. Called from the constructor and again from setRestorePlay after release2 has
     * removed the old view.
     */
    private void initVideoView() {
        paused = false;
        videoView = new IjkVideoView(getContext());
        Settings mSettings = new Settings(getContext());
        videoView.setRender(mSettings.getRender());
        videoView.setPlayer(mSettings.getPlayer());
        addView(videoView);
        // Aspect-ratio entry 3 is the default; entry 4 is used on 16:9 screens.
        int aspect = IjkVideoView.s_allAspectRatio[3];
        if (ScreenUtilsKt.isSixteenByNine(getContext())) {
            aspect = IjkVideoView.s_allAspectRatio[4];
        }
        ScreenUtilsKt.log("aspectIndex:" + aspect);
        videoView.setAspectRatio(aspect);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnPreparedListener(this);
    }

    private boolean isVideoReady() {
        return (null != videoView && videoView.isInPlaybackState());
    }

    /**
     * Sets paused so that the next resumePlayback reports a pause end. movieLength gets
     * getPosition, the total length, and location gets getDuration, the current position. Always
     * returns true, which isPlaying turns into false.
     */
    private boolean pausePlayback() {
        paused = true;
        TrackReporter.reportMusicEvent(TrackType.song_pause, PlayController.getInstance().getCurrentMusic());
        TrackReporter.report(TrackDot.play_pause_start, new LinkedHashMap<TrackConst, Object>() {
            {
                put(TrackConst.seriesID, "");
                put(TrackConst.programID, serialNo);
                put(TrackConst.chargeType, chargeType);
                put(TrackConst.resolution, resolution);
                put(TrackConst.movieLength, getPosition());
                put(TrackConst.location, getDuration());
                put(TrackConst.playID, PlayController.getInstance().getPlayToken());
            }
        });
        videoView.pause();
        if (playerViewListener != null) {
            playerViewListener.onPlayStateChanged(false);
        }
        progressTimer.stop();
        return true;
    }

    /**
     * Flags and the timer are reset even when no view exists. After this, isVideoReady is false
     * until initVideoView runs again.
     */
    private synchronized void release2() {
        paused = false;
        prepareState = PlayerPrepare.NO_PREPARE;
        progressTimer.stop();
        if (videoView == null) {
            return;
        }
        videoView.stopPlayback();
        removeView(videoView);
        videoView = null;
        if (playerEffect != null) {
            playerEffect.release();
            playerEffect = null;
        }
    }

    /**
     * The pause-end report is sent only when a pause came before. If the controller is locked and
     * the listener says it cannot switch, playback is not started and false is returned, though
     * paused has already been cleared.
     */
    private boolean resumePlayback() {
        if (paused) {
            TrackReporter.reportMusicEvent(TrackType.song_resume, PlayController.getInstance().getCurrentMusic());
            TrackReporter.report(TrackDot.play_pause_end, new LinkedHashMap<TrackConst, Object>() {
                {
                    put(TrackConst.programID, serialNo);
                    put(TrackConst.seriesID, "");
                    put(TrackConst.chargeType, chargeType);
                    put(TrackConst.resolution, resolution);
                    put(TrackConst.movieLength, getPosition());
                    put(TrackConst.location, getDuration());
                    put(TrackConst.playID, PlayController.getInstance().getPlayToken());
                }
            });
        }
        paused = false;
        if (MiStatController.getInstance().isLocked() && playerViewListener != null && !playerViewListener.isSwitchable()) {
            return false;
        }
        videoView.start();
        if (playerViewListener != null) {
            playerViewListener.onPlayStateChanged(true);
        }
        progressTimer.start(true);
        return true;
    }

    /**
     * Snapshot used to resume after a rebuild. Set by getRestorePlay or setRestorePlay, read by
     * startPlayback and onPrepared, and cleared by onPrepared and pause2.
     */
    private RestorePlay restorePlay = null;

    /**
     * True from the rebuild in setRestorePlay until onPrepared. isReady reads it without holding
     * the lock.
     */
    private volatile boolean restoring = false;

    @Override
    public synchronized RestorePlay getRestorePlay() {
        if (isVideoReady() && !TextUtils.isEmpty(serialNo) && !TextUtils.isEmpty(filePath)) {
            restorePlay = new RestorePlay(videoView.getCurrentPosition(), serialNo, filePath, videoView.getCurrentAudioTrackIndex(), videoView.isPlaying());
        }
        release2();
        if (playerViewListener != null) {
            playerViewListener.onStopped();
        }
        return restorePlay;
    }

    /**
     * Pushes the current position and duration to the listener, but only once prepared; the timer
     * calls this on every run.
     */
    public void reportProgress() {
        if (isVideoReady() && prepareState.isPrepared()) {
            int pos = videoView.getCurrentPosition();
            int duration = videoView.getDuration();
            if (playerViewListener != null) {
                playerViewListener.onProgress(pos, duration);
            }
        }
    }

    @Override
    public void setVolume(float volume) {
        if (videoView != null) {
            videoView.setPitch(volume);
        }
    }

    @Override
    public void setPitch(int millisecond) {
        if (isVideoReady() && prepareState.isPrepared()) {
            videoView.seekTo(millisecond);
        }
    }

    @Override
    public void seekTo2(int channel) {
        if (channel != 0 && channel != 1) {
            return;
        }
        if (!isVideoReady() || channelSet == null || !prepareState.isPrepared()) {
            return;
        }
        if (videoView.isMultiAudioTrack()) {
            channelSet.selectAudioChannel(videoView, channel);
        } else {
            if (channel == 1) {
                channelSet.applyTrack(videoView, SingleTrack.RIGHT);
            } else {
                channelSet.applyTrack(videoView, SingleTrack.LEFT);
            }
        }
        if (playerViewListener != null) {
            playerViewListener.onTrackChanged(PlayController.getInstance().getNextTrack());
        }
    }

    @Override
    public void createPlay(CreatePlayInfo createPlayInfo) {
        if (createPlayInfo == null || createPlayInfo.invalid()) {
            return;
        }
        this.serialNo = createPlayInfo.getSerialNo();
        this.filePath = createPlayInfo.getFilePath();
        startPlayback(createPlayInfo);
    }

    @Override
    public void setRestorePlay(RestorePlay restorePlay) {
        this.restorePlay = restorePlay;
        if (videoView == null) {
            restoring = true;
            initVideoView();
        }
    }

    private float playbackRate = 1.0f;

    @Override
    public void setSpeed(float playbackSpeed) {
        if (!isVideoReady() || channelSet == null || !prepareState.isPrepared()) {
            return;
        }
        playbackRate = playbackSpeed;
        channelSet.setPlayerVolume(videoView, playbackSpeed, playbackSpeed);
    }

    @Override
    public void pause2() {
        restorePlay = null;
        progressTimer.stop();
    }

    @Override
    public boolean isPlaying() {
        if (!prepareState.isPrepared() || !isVideoReady()) {
            return false;
        }
        if (videoView.isPlaying()) {
            return !pausePlayback();
        } else {
            return resumePlayback();
        }
    }

    private PlayerPrepare prepareState = PlayerPrepare.NO_PREPARE;

    @Override
    public PlayerPrepare getPlayerPrepare() {
        return prepareState;
    }

    private AudioEffectsController playerEffect;

    @Override
    public AudioEffectsController getPlayerEffect() {
        return playerEffect;
    }

    @Override
    public int getDuration() {
        int del = -1;
        if (isVideoReady() && prepareState.isPrepared()) {
            del = videoView.getCurrentPosition();
        }
        if (del <= 0) {
            del = 0;
        }
        return del;
    }

    @Override
    public boolean isReady() {
        return restoring;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        LogPrinter.print("player---->onCompletion");
        EventBus.getDefault().post(new EventDialog(4));
        prepareState = PlayerPrepare.NO_PREPARE;
        progressTimer.stop();
        if (completionListener != null) {
            completionListener.onCompletion(mp);
        }
        TrackReporter.report(TrackDot.play_end, new LinkedHashMap<TrackConst, Object>() {
            {
                put(TrackConst.seriesID, "");
                put(TrackConst.programID, serialNo);
                put(TrackConst.chargeType, chargeType);
                put(TrackConst.resolution, resolution);
                put(TrackConst.movieLength, mp.getDuration());
                put(TrackConst.location, mp.getDuration());
                put(TrackConst.endType, 0);
                put(TrackConst.playID, PlayController.getInstance().getPlayToken());
            }
        });
        PlayController.getInstance().playNextFromQueue();
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        LogPrinter.print("player---->onError--what:" + what + "\textra:" + extra);
        prepareState = PlayerPrepare.NO_PREPARE;
        progressTimer.stop();
        if (what == 260 || what == 261) {
            return true;
        }
        try {
            long ijkDuration = mp.getDuration();
            long ijkCurrent = mp.getCurrentPosition();
            // an ijk error within the last second is left unhandled here
            if (what == -10000 && ijkDuration > 3000 && mp instanceof IjkMediaPlayer && ijkDuration - 1000 < ijkCurrent) {
                LogPrinter.print("player---->onError--ijk--(what -10000)--ijkCurrent:" + ijkCurrent + "\tijkDuration:" + ijkDuration);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // videoView can be null after release2; the try keeps a failed report from skipping the
        // forwarding below.
        try {
            TrackReporter.report(TrackDot.play_error, new LinkedHashMap<TrackConst, Object>() {
                {
                    put(TrackConst.seriesID, "");
                    put(TrackConst.playErrorCode, what);
                    put(TrackConst.playErrorMsg, getContext().getString(R.string.player_error_log_msg));
                    put(TrackConst.location, videoView.getCurrentPosition());
                    put(TrackConst.resolution, resolution);
                    put(TrackConst.playID, PlayController.getInstance().getPlayToken());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The forwarded listener's answer is only logged. This method returns true in every case,
        // so the player treats the error as handled.
        boolean otherErrorListener = (errorListener != null && errorListener.onError(mp, what, extra));
        Logger.getInstance().writeLog("mediaPlayer:onError-->what:" + what + "\textra:" + extra + "\totherErrorListener:" + otherErrorListener);
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        LogPrinter.print("player---->onInfo-->what:" + what + "\textra:" + extra);
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                reportProgress();
                if (isStopped()) {
                    progressTimer.start(true);
                }
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                progressTimer.stop();
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                reportProgress();
                if (isStopped()) {
                    progressTimer.start(true);
                }
                break;
        }
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                TrackReporter.report(TrackDot.play_buffering_start, new LinkedHashMap<TrackConst, Object>() {
                    {
                        put(TrackConst.programID, serialNo);
                        put(TrackConst.seriesID, "");
                        put(TrackConst.chargeType, chargeType);
                        put(TrackConst.resolution, resolution);
                        // A negative duration is reported as 0 at buffering start.
                        put(TrackConst.movieLength, mp.getDuration() >= 0 ? mp.getDuration() : 0);
                        put(TrackConst.location, mp.getCurrentPosition());
                        put(TrackConst.playID, PlayController.getInstance().getPlayToken());
                    }
                });
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                TrackReporter.report(TrackDot.play_buffering_end, new LinkedHashMap<TrackConst, Object>() {
                    {
                        put(TrackConst.seriesID, "");
                        put(TrackConst.programID, serialNo);
                        put(TrackConst.chargeType, chargeType);
                        put(TrackConst.resolution, resolution);
                        put(TrackConst.movieLength, mp.getDuration());
                        put(TrackConst.location, mp.getCurrentPosition());
                        put(TrackConst.playID, PlayController.getInstance().getPlayToken());
                    }
                });
                break;
        }
        return (infoListener != null && infoListener.onInfo(mp, what, extra));
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        prepareState = PlayerPrepare.PREPARED;
        TrackReporter.report(TrackDot.play_vod_prepare, new LinkedHashMap<TrackConst, Object>() {
            {
                put(TrackConst.seriesID, "");
                put(TrackConst.programID, serialNo);
                put(TrackConst.chargeType, chargeType);
                put(TrackConst.resolution, resolution);
                put(TrackConst.movieLength, mp.getDuration());
                put(TrackConst.playID, PlayController.getInstance().getPlayToken());
            }
        });
        final long bufferTime = System.currentTimeMillis() - startTime;
        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
        prepareState = PlayerPrepare.PREPARED;
        PlayNoticeManager.getInstance().refresh();
        long location = 0;
        if (restorePlay != null) { // 恢复播放
            TrackReporter.reportMusicEvent(TrackType.song_resume, PlayController.getInstance().getCurrentMusic());
            // A snapshot taken while playing resumes through reset; one taken while paused stays
            // paused and tells the listener so.
            if (restorePlay.isPlaying()) {
                reset();
            } else {
                if (playerViewListener != null) {
                    playerViewListener.onPlayStateChanged(false);
                }
            }
            // If the seek-start header already placed the player, no seek is needed. Either way
            // location records the restored position, e.g. 42000 ms.
            if (restorePlay.getPosition() > 0) {
                if (!mp.supportSeekStart()) {
                    videoView.seekTo(restorePlay.getPosition());
                }
                location = restorePlay.getPosition();
            }
        } else {
            TrackReporter.reportMusicEvent(TrackType.song_start, PlayController.getInstance().getCurrentMusic());
            reset();
        }
        final long finalLocation = location;
        // When audio effects are available, the stored pitch preference goes back to 1.0 for each
        // prepared song.
        if (MiStatController.getInstance().hasEffect()) {
            PreferenceStore.getInstance().putString("PITCH", "1.0");
        }
        TrackReporter.report(TrackDot.play_start, new LinkedHashMap<TrackConst, Object>() {
            {
                put(TrackConst.seriesID, "");
                put(TrackConst.programID, serialNo);
                put(TrackConst.chargeType, chargeType);
                put(TrackConst.resolution, resolution);
                put(TrackConst.movieLength, mp.getDuration());
                put(TrackConst.location, finalLocation);
                put(TrackConst.bufferTime, bufferTime);
                put(TrackConst.playID, PlayController.getInstance().getPlayToken());
            }
        });
        // Clearing both ends the restore, so a later prepare without setRestorePlay starts from
        // the beginning.
        restorePlay = null;
        restoring = false;
    }

    @Override
    public void play() {
        if (!isVideoReady() || !prepareState.isPrepared()) {
            return;
        }
        if (videoView.isPlaying()) {
            pausePlayback();
        }
    }

    @Override
    public int getPosition() {
        int del = -1;
        if (isVideoReady() && prepareState.isPrepared()) {
            del = videoView.getDuration();
        }
        if (del <= 0) {
            del = 0;
        }
        return del;
    }

    @Override
    public PlayerStatus getPlayerStatus() {
        PlayerStatus status = buildPlayerStatus(PlayerFunction.INVALID);
        return status;
    }

    /*********************
     * 添加监听
     *******************************/
    private IMediaPlayer.OnErrorListener errorListener;

    private IMediaPlayer.OnCompletionListener completionListener;

    private IMediaPlayer.OnPreparedListener preparedListener;

    private IMediaPlayer.OnInfoListener infoListener;

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener onCompletionListener) {
        completionListener = onCompletionListener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener onPreparedListener) {
        preparedListener = onPreparedListener;
    }

    public void setPlayerViewListener(PlayerViewListener playerViewListener) {
        this.playerViewListener = playerViewListener;
    }

    @Override
    public boolean isStopped() {
        boolean playing = false;
        try {
            if (prepareState.isPrepared() && isVideoReady() && videoView.isPlaying()) {
                playing = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playing;
    }

    @Override
    public void release() {
        MusicListInfoBean.MusicInfo currentItem = PlayController.getInstance().getCurrentMusic();
        LogPrinter.print("player---->重播--getCurrentItem:" + currentItem);
        if (currentItem != null) {
            PlayController.getInstance().requestPlay(currentItem.getSerialNo());
        } else {
            PlayController.getInstance().playNextFromQueue();
        }
    }

    @Override
    public void reset() {
        if (!isVideoReady() || !prepareState.isPrepared()) {
            return;
        }
        if (!videoView.isPlaying()) {
            if (!MusicPlayer.getInstance().isPlaying()) {
                resumePlayback();
            }
            syncAudioTrack();
            if (playerViewListener != null) {
                MusicListInfoBean.MusicInfo musicInfo = PlayController.getInstance().getCurrentMusic();
                if (musicInfo != null) {
                    playerViewListener.onSourceChanged(musicInfo.mediaSrc);
                } else {
                    playerViewListener.onSourceChanged(1);
                }
            }
        }
    }

    private boolean paused = false;

    /**
     * Callbacks to the host UI; isSwitchable, from Selectable, decides whether resume may start
     * playback while the controller is locked.
     */
    public interface PlayerViewListener extends Selectable {
        void onTrackChanged(PlayTrack track);

        void onPlayStateChanged(boolean isPlaying);

        void onSourceChanged(int mediaSrc);

        void onProgress(int current, int duration);

        void onPrepareStart();

        void onStopped();
    }

    /**
     * Used by seekTo2, setSpeed and syncAudioTrack, each of which returns early while it is null.
     */
    private PlayerBaseController channelSet;

    public void setChannelSet(PlayerBaseController channelSet) {
        this.channelSet = channelSet;
    }
}
