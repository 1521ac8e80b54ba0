/*
 * A SurfaceView that owns a MediaPlayer for streaming video, with audio focus held while the
 * player exists. setupSurface creates a new player and links it to the surface, at once or through
 * VideoSurfaceCallback once the surface exists. playUrl or setDataSource then prepares a stream
 * asynchronously. The controls forward to the player and do nothing, or return false or 0, when it
 * is absent. release frees the player and gives up audio focus.
 */
package cn.braletor.sdk.advert.d;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class VideoView2 extends SurfaceView {
    private String TAG = "NVideoView";
    private Context context;
    /**
     * Package-private so VideoSurfaceCallback can attach it to the surface.
     */
    MediaPlayer mediaPlayer;
    SurfaceHolder surfaceHolder = null;

    public VideoView2(Context context) {
        super(context);
        this.context = context;
    }

    public VideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public VideoView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    /**
     * Releases any earlier player first, so each setup starts from a new one in the idle state.
     */
    private void initPlayer() {
        release();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested with no listener, so focus changes from other apps are not handled
        // here.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Must run before playUrl or setDataSource, because those do nothing while mediaPlayer is
     * null.
     */
    public void setupSurface() {
        initPlayer();
        if (surfaceHolder == null) {
            surfaceHolder = getHolder();

            surfaceHolder.addCallback(new VideoSurfaceCallback(this));
        } else if (surfaceHolder.getSurface().isValid()) {
            mediaPlayer.setDisplay(surfaceHolder);
        }

        // This type is deprecated and ignored from API 11, where the platform sets it
        // automatically.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }


    public void seekTo(int milliseconds) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(milliseconds);
        }
    }

    /**
     * Stop and reset return the player to idle so a new source can be set. Playback does not begin
     * here: start must be called after preparation completes, for example from a listener set
     * through getMediaPlayer.
     */
    public void playUrl(String url) {
        if (mediaPlayer != null && !TextUtils.isEmpty(url)) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Leaves the player idle; a new data source and preparation are needed before playing again.
     */
    public void resetPlayer() {

        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    /**
     * Abandons focus with the same null listener used in the request, pairing with initPlayer.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(null);
        }
    }

    public void start() {
        if (mediaPlayer != null)
            mediaPlayer.start();
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {

        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Unlike playUrl, there is no stop or reset, so the player must be idle; otherwise the
     * exception is caught and printed.
     */
    public void setDataSource(String url) {
        if (mediaPlayer != null && !TextUtils.isEmpty(url)) {
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
