/*
 * Plays a product video in an IjkVideoView, loops it on completion and remembers a position per
 * video path so a paused path resumes where it stopped. Callers use playVideo, pausePlayback2 and
 * resumePlayback, and the player's prepared, info, error and completion callbacks then update the
 * loading flag and the buffering overlay. A DelayTask shows that overlay only after its delay, and
 * while the overlay is visible an RxJava interval refreshes a network-speed label once per second.
 * onCreateView must run before any other method, because it binds the lateinit views and creates
 * the delay task.
 */
package cn.calnovo.karaoke.box.fragment

import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.calnovo.karaoke.box.fragment.base.BaseFragment
import cn.calnovo.karaoke.box.utils.AppUtils
import cn.calnovo.karaoke.box.utils.kotlin.NetSpeedUtil
import cn.calnovo.karaoke.box.xiaomi.R

import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.BaseSubscriber

import common.base.core.utils.DelayTask
import lib.log.core.Logger

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap
import java.util.concurrent.TimeUnit

import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.core.IjkVideoView

class ProductDetailMediaPlayerFragment : BaseFragment() {
    /**--------------------  Local Data   ------------------*/
    private val logTag: String = "zl-ProductDetailMediaPlayer--"
    private var currentVideoPath: String = ""
    /**
     * Maps a video path to the player position saved when it was paused; entries are overwritten,
     * never removed, and a missing path reads as 0.
     */
    private var currentPositionMap: HashMap<String, Int> = HashMap()
    /**
     * Only written in pausePlayback2, where it is logged and copied into the map.
     */
    private var currentPosition = 0
    private lateinit var mActionLoading: DelayTask
    private lateinit var videoView: IjkVideoView
    private lateinit var imageView: ImageView
    private lateinit var progressLayout: LinearLayout
    private lateinit var progressTv: TextView
    /**
     * True from setVideoPath until the video prepares or fails; read by callers through isLoading.
     */
    private var loading: Boolean = false
    /**
     * Null until the first timer starts; kept so the running interval can be disposed before a
     * restart, on hide and on destroy.
     */
    private var timerDisposable: Disposable? = null

    /********************************  Local Data   *******************************/


    private fun putPosition(videoPath: String, currentPosition: Int) {
        currentPositionMap.put(videoPath, currentPosition)
    }

    fun getSavedPosition(videoPath: String): Int {
        // A path never paused, or reset by completion, gives 0, which onPrepared treats as
        // starting from the beginning.
        return currentPositionMap[videoPath] ?: 0
    }

    /**
     * Cancelling the pending delayed show first means a hide that arrives before the delay ends
     * keeps the overlay hidden. Exceptions are swallowed, including access to views that are not
     * bound yet.
     */
    private fun updateProgressVisibility(visible: Boolean) {
        try {
            cancelActionLoading()
            if (visible) {
                progressLayout.visibility = View.VISIBLE
                startSpeedTimer()
            } else {
                cancelSpeedTimer()
                progressLayout.visibility = View.GONE
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun startSpeedTimer() {
        // Disposing any earlier subscription keeps a single interval writing to the label.
        cancelSpeedTimer()
        // Without an activity there is no context for the speed reading, so the overlay is hidden
        // instead.
        if (activity == null) {
            progressLayout.visibility = View.GONE
            return
        }

        NetSpeedUtil.instanceLazy.resetSnapshot(activity!!)
        // The first tick comes after one second and then every second after that. Each tick
        // becomes one speed string, and that string is delivered on the main thread. If the
        // activity goes away mid-stream, "0 Kb/s" is shown.
        timerDisposable =
            Observable.interval(1, 1, TimeUnit.SECONDS)
                .flatMap { Observable.create(ObservableOnSubscribe<String> { emitter -> emitter.onNext(if (activity == null) "0 Kb/s" else NetSpeedUtil.instanceLazy.getSpeed(activity!!)); emitter.onComplete() }) }
                .subscribeOn(Schedulers.io()) // “产生”Observable运行在IO线程
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())    //指定Subscriber的回调发生在UI线程
                .subscribeWith(object : BaseSubscriber<String>() {
                    override fun onNext(netSpeed: String) {
                        super.onNext(netSpeed)
                        progressTv.text = netSpeed
                    }

                    override fun onError(e: ApiException) {
                    }

                })
    }


    private fun cancelSpeedTimer() {
        // Does nothing when no timer was ever started or it is already disposed.
        timerDisposable?.let { if (!it.isDisposed) it.dispose() }
    }

    private fun cancelActionLoading() {
        mActionLoading.cancel()
    }

    private fun createActionLoading() {
        // When the delay runs out, it shows the overlay and starts the speed timer. Any call to
        // updateProgressVisibility cancels it before then.
        mActionLoading = object : DelayTask(1500) {
            override fun run() {
                updateProgressVisibility(true)
            }
        }
    }

    private fun setupPlayerListeners() {
        videoView.setOnErrorListener(object : IMediaPlayer.OnErrorListener {
            override fun onError(iMediaPlayer: IMediaPlayer?, what: Int, extra: Int): Boolean {
                when (what) {
                    MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK -> Logger.log("$logTag,MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK")
                    MediaPlayer.MEDIA_ERROR_SERVER_DIED -> Logger.log("$logTag,MEDIA_ERROR_SERVER_DIED")
                    MediaPlayer.MEDIA_ERROR_UNKNOWN -> Logger.log("$logTag,MEDIA_ERROR_UNKNOWN")
                }
                when (extra) {
                    MediaPlayer.MEDIA_ERROR_MALFORMED -> Logger.log("$logTag,MEDIA_ERROR_MALFORMED")
                    MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> Logger.log("$logTag,MEDIA_ERROR_UNSUPPORTED")
                    MediaPlayer.MEDIA_ERROR_TIMED_OUT -> Logger.log("$logTag,MEDIA_ERROR_TIMED_OUT")
                    MediaPlayer.MEDIA_ERROR_IO -> Logger.log("$logTag,MEDIA_ERROR_IO")
                }
                // Clear loading on error too, otherwise isLoading would stay true for a video
                // that never prepares.
                loading = false
                updateProgressVisibility(false)
                return true
            }
        })
        videoView.setOnCompletionListener(object : IMediaPlayer.OnCompletionListener {
            override fun onCompletion(iMediaPlayer: IMediaPlayer?) {
                // Resetting the saved position to 0 first stops onPrepared from seeking back to an
                // old pause point when the loop replays.
                putPosition(currentVideoPath, 0);
                playVideo(currentVideoPath) //自动循环播放
            }
        })
        videoView.setOnPreparedListener(object : IMediaPlayer.OnPreparedListener {
            override fun onPrepared(iMediaPlayer: IMediaPlayer?) {
                updateProgressVisibility(false)
                try {
                    videoView.start()
                    //直接开始播放
                    loading = false
                    // Example: a path paused at 42000 resumes there, while a new or just-completed
                    // path reads 0 and plays from the start without a seek.
                    if ((getSavedPosition(currentVideoPath)) > 0) {
                        videoView.seekTo(getSavedPosition(currentVideoPath))
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        })

        videoView.setOnInfoListener(object : IMediaPlayer.OnInfoListener {
            override fun onInfo(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
                when (what) {
                    // Buffering restarts the delay rather than showing the overlay at once, so a
                    // short stall that ends before the delay shows nothing.
                    IMediaPlayer.MEDIA_INFO_BUFFERING_START -> mActionLoading.restart(true)
                    IMediaPlayer.MEDIA_INFO_BUFFERING_END -> updateProgressVisibility(false)
                }
                // Returning false leaves the info event unconsumed.
                return false

            }

        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The !! relies on the base class returning an inflated view for this fragment.
        val rootView = super.onCreateView(inflater, container, savedInstanceState)!!
        rootView.apply {
            videoView = findViewById(R.id.fragment_product_detail_media_play_vv)
            imageView = findViewById(R.id.fragment_product_detail_media_play_iv)
            progressLayout = findViewById(R.id.fragment_product_detail_media_play_progress_layout)
            progressTv = findViewById(R.id.fragment_product_detail_media_play_progress_tv)

            videoView.isFocusable = false
            videoView.isFocusableInTouchMode = false

            /*********************************  IjkVideoView settings    ****************************************/
            videoView.setAspectRatio(3)
            // Render and player are set before the listeners are attached and before any video
            // path is given.
            videoView.setRender(AppUtils.getRender2(getHostContext()))
            videoView.setPlayer(AppUtils.getPlayer2(getHostContext()))
            setupPlayerListeners()


        }
        createActionLoading()
        // Started at creation so the overlay appears if the first video has not prepared before
        // the delay runs out.
        mActionLoading.start()
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer and delayed show are stopped before playback so neither can touch the views
        // afterwards. Any exception from stopPlayback is ignored.
        cancelSpeedTimer()
        cancelActionLoading()
        try {
            videoView.stopPlayback()
        } catch (e: java.lang.Exception) {
        }
    }

    fun playVideo(path: String) {
        Logger.log("$logTag,-----videoPath:$path")
        if (imageView.visibility == View.VISIBLE) {
            imageView.visibility = View.GONE
        }
        // An empty path only hides the cover image and keeps the current video. The saved position
        // is not cleared, so replaying a paused path resumes it.
        if (path.isNotEmpty()) {
            currentVideoPath = path
            videoView.stopPlayback()
            videoView.setVideoPath(currentVideoPath)
            loading = true
        }

    }

    fun pausePlayback2() {
        // The cover image is shown over the paused frame, and the position is stored under the
        // current path for the next playVideo of it.
        if (imageView.visibility == View.GONE) {
            imageView.visibility = View.VISIBLE
        }
        currentPosition = videoView.currentPosition
        Logger.log("$logTag,pause()---currentPosition:$currentPosition")
        videoView.pause()
        putPosition(currentVideoPath, currentPosition)
    }


    fun resumePlayback() {
        if (imageView.visibility == View.VISIBLE) {
            imageView.visibility = View.GONE
        }
        // Restarts the already loaded video without reloading it or consulting the saved position.
        videoView.start()
    }

    val videoPath: String get() = currentVideoPath

    val isPlaying2: Boolean get() = videoView.isPlaying

    val isLoading: Boolean get() = loading

    override fun getDefaultFocusView(): View? {
        return null
    }


    override fun trackPageOpen(): Long {
        // The open timestamp is simply the current wall-clock time in milliseconds.
        return System.currentTimeMillis()
    }

    override fun trackPageClose() {
    }

    override fun getItemType(): Int {
        // Returns the layout resource id whose views onCreateView looks up.
        return R.layout.fragment_product_detail_media_player_layout
    }
}
