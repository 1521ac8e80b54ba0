/*
 * loadData shows the progress layout, starts a one-second RxJava interval that writes
 * NetSpeedUtil's reading into netSpeed, and sets the prepared, error and completion listeners
 * before giving VideoView the path. Prepared and error both dispose the interval and hide the
 * progress layout; completion pops the page.
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import cn.calnovo.karaoke.box.fragment.base.BaseFragment;
import cn.calnovo.karaoke.box.utils.kotlin.NetSpeedUtil;
import cn.calnovo.karaoke.box.xiaomi.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Plays the video at PARAM_URL (an ad, or code 0026) once, then closes the page. The net speed is
 * shown every second until the video is prepared; a failure shows the error text instead.
 */
public class CommonVideoFragment extends BaseFragment {
    VideoView videoView;
    TextView playError;
    ProgressBar progressView;
    LinearLayout progressLay;
    TextView netSpeed;
    private Disposable speedTimer;

    @Override
    public int getItemType() {
        return R.layout.fragment_common_video;
    }

    @Override
    protected View getDefaultFocusView() {
        return null;
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        super.loadData(savedInstanceState);
        progressLay.setVisibility(View.VISIBLE);
        NetSpeedUtil.Companion.getInstanceLazy().resetSnapshot(getActivity());
        // The first reading appears one second after loadData, and observeOn puts each setText on
        // the main thread.
        speedTimer = Observable.interval(1, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> netSpeed.setText(NetSpeedUtil.Companion.getInstanceLazy().getSpeed(getActivity())));
        disposables.add(speedTimer);
        videoView.setOnPreparedListener(mp -> {
            speedTimer.dispose();
            progressLay.setVisibility(View.GONE);
            videoView.start();
        });
        // Returning true marks the error as handled, so VideoView does not call the completion
        // listener and the error text stays on screen.
        videoView.setOnErrorListener((mp, what, extra) -> {
            speedTimer.dispose();
            progressLay.setVisibility(View.GONE);
            playError.setText(R.string.player_error_log_msg);
            playError.setVisibility(View.VISIBLE);
            return true;
        });
        videoView.setOnCompletionListener(mp -> getHostActivity().popBack(null));
        // Setting the path last means the listeners are in place before preparing starts.
        videoView.setVideoPath(getArguments().getString("PARAM_URL"));
    }

    @Override
    public void onDestroy() {
        // Stops and releases the player when the page goes away before the video ends.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
