/*
 * Plays back a finished recording inside a dialog and shows its progress. startListen posts an
 * EventRecorder with code 5, makes this object the MusicPlayer listener, and starts playback
 * either at once or after polling PlayController. playAudio defers to the recorder while its file
 * is still busy. MusicPlayer callbacks then drive the time labels and wave view, and finishing,
 * failing or stopListen each post code 6, which this registered dialog also receives back through
 * handleEvent.
 */
package cn.calnovo.karaoke.box.dialog.effect;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calnovo.karaoke.box.audio.MusicPlayer;
import cn.calnovo.karaoke.box.dialog.recorder.RecorderDialogManager;
import cn.calnovo.karaoke.box.model.event.EventRecorder;
import cn.calnovo.karaoke.box.player.core.PlayController;
import cn.calnovo.karaoke.box.utils.TimeUtils;
import cn.calnovo.karaoke.box.view.avloading.AVLoadingIndicatorView;
import cn.calnovo.karaoke.box.view.avloading.indicators.LoadingIndicator;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.jaygoo.widget.wlv.WaveLineView;
import com.calnovo.karaoke.recorder.BaseRecorder;
import com.calnovo.karaoke.recorder.Mp3Recorder;
import com.calnovo.ui.dialog.DialogContent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ListenTestDialog extends DialogContent<Object> implements MusicPlayer.PlayerListener {

    TextView nowTimeView;
    TextView totalTimeView;
    View contentView;
    private WaveLineView waveLineView;
    /**
     * Handle of the polling interval from startListen; it is disposed when a new poll starts, when
     * the poll succeeds and in onDetach.
     */
    private Disposable timerDisposable;
    AVLoadingIndicatorView loadingView;


    /**
     * Both positions go through TimeUtils; when the position equals the duration, for example
     * 180000 of 180000, the wave volume drops to 0, and stopListen's call with 0 and 0 hits the
     * same case.
     */
    private void updateTimeViews(long nowTime, long totalTime) {
        nowTimeView.setText(TimeUtils.getInstance().formatDuration(nowTime));
        totalTimeView.setText(TimeUtils.getInstance().formatDuration(totalTime));
        if (nowTime == totalTime) {
            waveLineView.setVolume(0);
        }
    }


    /**
     * Starts MusicPlayer on path at once only when there is no Mp3Recorder instance, its file is
     * free, or reaching it throws; otherwise it returns and the listener set below starts playback
     * later.
     */
    private void playAudio(final String path) {
        try {
            final BaseRecorder recorder = BaseRecorder.getInstance(Mp3Recorder.class);
            if (recorder != null) {
                // play once the recorder has stopped or failed
                recorder.setListener(new BaseRecorder.RecordListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onVolumeChanged(final int db) {

                    }

                    @Override
                    public void onProgress(long progress) {

                    }

                    @Override
                    public void onStop() {
                        // Playback is posted to the main looper rather than started on whatever
                        // thread delivers this callback.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                MusicPlayer.getInstance().play(path);
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                MusicPlayer.getInstance().play(path);
                            }
                        });
                    }
                });
                // While the file is still in use the method returns here, leaving the start to
                // onStop or onError; the listener is set before this check so the callback that
                // follows is caught.
                if (!recorder.isFileFree()) {
                    return;
                }
            }
            MusicPlayer.getInstance().play(path);
        } catch (Exception e) {
            MusicPlayer.getInstance().play(path);
        }

    }


    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_contenter_recordslisten, parent, false);
        nowTimeView = view.findViewById(R.id.dialog_listentest_nowtime);
        totalTimeView = view.findViewById(R.id.dialog_listentest_totletime);
        contentView = view.findViewById(R.id.listener_content);
        loadingView = view.findViewById(R.id.listener_loading);
        loadingView.setIndicator(new LoadingIndicator());
        waveLineView = view.findViewById(R.id.waveLineView);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onFinished() {
        EventBus.getDefault().post(new EventRecorder(6));
    }

    @Override
    public void onError2(int errorCode) {
        // On a playback error the content is hidden and the loading indicator shown again, the
        // same state stopListen leaves.
        contentView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new EventRecorder(6));
    }

    @Override
    public void onProgress(long currentPosition, long duration) {
        updateTimeViews(currentPosition, duration);
    }

    /**
     * If PlayController reports it is not stopped, the audio starts first and play() follows;
     * otherwise play() is called first and a 600 ms poll waits until isStopped turns false before
     * starting the audio.
     */
    public void startListen(final String path) {
        EventBus.getDefault().post(new EventRecorder(5));
        MusicPlayer.getInstance().setListener(this);
        if (!PlayController.getInstance().isStopped()) {
            playAudio(path);
            PlayController.getInstance().play();
        } else {
            PlayController.getInstance().play();
            // Disposing any earlier poll keeps repeated calls from running two timers that would
            // each start playback.
            if (timerDisposable != null) {
                timerDisposable.dispose();
            }
            // poll until playback has stopped, then start listening
            Observable.interval(600, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                @Override
                public void onSubscribe(Disposable d) {
                    timerDisposable = d;
                }

                @Override
                public void onNext(Long aLong) {
                    // Runs on the main thread because of observeOn; the first tick where the
                    // controller is no longer stopped cancels the timer and plays the file, so
                    // each poll starts playback at most once.
                    if (!PlayController.getInstance().isStopped()) {
                        timerDisposable.dispose();
                        timerDisposable = null;
                        playAudio(path);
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
    }

    @Override
    public void onPrepared2() {
        contentView.setVisibility(View.VISIBLE);
        waveLineView.setVisibility(View.VISIBLE);
        waveLineView.setVolume(100);
        waveLineView.c();
        loadingView.setVisibility(View.INVISIBLE);
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }


    @Override
    public void onDetach() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        EventBus.getDefault().unregister(this);
        waveLineView.d();
        // The wave view's final call runs on a new thread, and the field is cleared there too.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    waveLineView.b();
                    waveLineView = null;
                } catch (Exception e) {
                }
            }
        }).start();
    }


    public void stopListen() {
        try {
            // The player is stopped and this listener detached before the labels are reset, so no
            // later progress callback refills them.
            MusicPlayer.getInstance().stop();
            MusicPlayer.getInstance().setListener(null);
            updateTimeViews(0, 0);
            contentView.setVisibility(View.INVISIBLE);
            waveLineView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Being in finally, code 6 is posted even if resetting the views throws.
            EventBus.getDefault().post(new EventRecorder(6));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void handleEvent(EventRecorder recordingEvent) {
        // MAIN_ORDERED queues delivery on the main thread, so RecorderDialogManager sees events in
        // posting order.
        RecorderDialogManager.getInstance().onRecorderEvent(recordingEvent);
    }
}
