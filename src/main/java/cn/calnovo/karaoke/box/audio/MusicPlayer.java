/*
 * Plays one audio file at a time through a single shared MediaPlayer and reports its progress to
 * one PlayerListener. play resets the player and prepares the file asynchronously; onPrepared
 * starts playback, reads the duration and starts a timer that posts the position on the main
 * thread each second. Completion, errors and explicit stop all go through stop, which cancels the
 * timer, sends a final progress update, drops the listener and releases the player. Because stop
 * clears the listener, setListener must be called again before each play that needs callbacks.
 */
package cn.calnovo.karaoke.box.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class MusicPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Created lazily by getInstance; every caller shares the same player and the same listener
     * slot.
     */
    private static volatile MusicPlayer instance;

    private MediaPlayer mediaPlayer;
    private PlayerListener listener;

    /**
     * Milliseconds read in onPrepared; reset to 0 by stop, so the final progress update from a
     * stopped player reports 0 of 0.
     */
    private long duration;//总时长
    /**
     * Becomes true only after start succeeds in onPrepared, and gates progress ticks so the
     * position is never read from an unprepared player.
     */
    private boolean prepared;// 准备就绪
    Disposable progressDisposable;
    /**
     * With 3, onPrepared retries while the count is above 1: 3 to 2, 2 to 1, then the third
     * failure reports an error, giving at most two retries; stop restores 3.
     */
    private int retryCount = 3;
    /**
     * Kept so onPrepared can replay the same path on retry; null after stop, which also disables
     * retrying.
     */
    private String currentPath;

    private MusicPlayer() {
        // This player has no listeners yet; resetPlayer attaches them before any data source is
        // set.
        mediaPlayer = new MediaPlayer();
    }

    public static synchronized MusicPlayer getInstance() {
        if (instance == null) {
            synchronized (MusicPlayer.class) {
                if (instance == null) {
                    instance = new MusicPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Reuses the current player when there is one, or creates a new one after releasePlayer has
     * nulled it, then re-attaches the callbacks that reset or a new instance would not have.
     */
    private void resetPlayer() {
        if (mediaPlayer != null) {
            try {
                // isPlaying can throw IllegalStateException in some player states; it is caught
                // here so reset still runs.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
            mediaPlayer.reset();
        } else {
            mediaPlayer = new MediaPlayer();
        }

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    /**
     * Returns -1 when there is no player; onPrepared treats any negative value as a failed
     * duration read.
     */
    private int getDuration() {
        if (mediaPlayer != null) return mediaPlayer.getDuration();
        return -1;
    }

    private void startProgressTimer() {
        if (progressDisposable != null) progressDisposable.dispose();
        // Any earlier timer is disposed first so only one runs; the first tick comes after 50 ms
        // and then one every 1000 ms, delivered on the main thread where the listener is called.
        progressDisposable = Observable
                .interval(50, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        // A tick can still arrive after stop has cleared the listener, so it is
                        // dropped here.
                        if (listener == null) {
                            // recycle listener 回收时已经停止, 紧急停止
                            return;
                        }
                        if (mediaPlayer != null && prepared) {
                            try {
                                int currentPosition = mediaPlayer.getCurrentPosition();
                                if (duration >= 0 && currentPosition >= 0) {
                                    listener.onProgress(currentPosition, duration);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Stop and reset only run while playing; release always runs in the finally block and leaves
     * the field null, which is what makes the next resetPlayer build a fresh player.
     */
    private void releasePlayer() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Returns right after starting preparation; success arrives later in onPrepared, while a
     * failure while setting the source is reported at once as onError2(-1).
     */
    public void play(String path) {
        currentPath = path;
        try {
            resetPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // stop() 会清空 listener，先保留
            PlayerListener errorListener = listener;
            stop();
            if (errorListener != null) errorListener.onError2(-1);
        }
    }

    public boolean isPlaying() {
        try {
            if (mediaPlayer != null) return mediaPlayer.isPlaying();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * The timer is disposed first so no tick can follow the final full-progress update; the
     * listener is then cleared, and the finally block releases the player and resets all playback
     * state even if a listener call throws.
     */
    public void stop() {
        try {
            if (progressDisposable != null) {
                progressDisposable.dispose();
                progressDisposable = null;
            }
            if (listener != null) {
                listener.onProgress(duration, duration); // 收尾更新一下进度
                listener = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            releasePlayer();
            duration = 0;
            prepared = false;
            retryCount = 3;
            currentPath = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // onFinished is called before stop because stop clears the listener.
        if (listener != null) listener.onFinished();
        stop();
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // The listener is taken before stop clears it, so the error can still be reported
        // afterwards.
        PlayerListener errorListener = listener;
        stop();
        if (errorListener != null) errorListener.onError2(-1);
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        try {
            // Playback starts before the duration is checked, so a retry follows a start that was
            // already made.
            mediaPlayer.start();

            prepared = true;

            if ((duration = getDuration()) < 0) throw new IllegalStateException("getDuration failed!");

            if (listener != null) listener.onPrepared2();
            startProgressTimer();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Only the duration failure is retried, and only while a path is known and retryCount
            // is above 1; every other exception stops the player and reports onError2(-1).
            if (ex instanceof IllegalStateException && "getDuration failed!".equals(ex.getMessage()) && currentPath != null && retryCount > 1) {
                // 重试
                retryCount -= 1;
                resetPlayer();
                // play does not call stop, so the lowered retryCount carries into the next
                // attempt.
                play(currentPath);
            } else {
                PlayerListener errorListener = listener;
                stop();
                if (errorListener != null) errorListener.onError2(-1);
            }
        }
    }

    public interface PlayerListener {
        void onPrepared2();

        void onProgress(long current, long duration);

        void onFinished();

        void onError2(int what);
    }
}
