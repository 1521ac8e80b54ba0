/*
 * Each setVideoPath builds a new player, wires its events to the view's listeners and fields, and
 * prepares it in the background; prepared then gates every call that needs a ready player.
 * setRender swaps the child view that supplies the surface, and setSurface hands each new surface
 * to the current player. Video size changes feed onMeasure, which shrinks the render view to the
 * chosen aspect ratio inside this view.
 */
package tv.danmaku.ijk.media.player.core;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.render.opengl.GLPlayerSurfaceView;
import tv.danmaku.ijk.media.player.render.opengl.GLSurfaceTextureTool;

/**
 * A video view: one player for the current path, drawn on a SurfaceView, a TextureView or, for
 * render 3, a GLPlayerSurfaceView fed from GLSurfaceTextureTool's shared texture (which also feeds
 * the other views registered there). Calls that need a prepared player are ignored before it.
 */
public class IjkVideoView extends FrameLayout {
    /**
     * The aspect ratios: 0 fit the video's own, 1 fill, 2 wrap content, 3 match the view, 4 16:9,
     * 5 4:3. All but 3, 4 and 5 fit the video's own ratio here.
     */
    public static final int[] s_allAspectRatio = {0, 1, 2, 3, 4, 5};

    private IjkMediaPlayer player;
    /**
     * Set by the player's prepared event and cleared by an error or by stopPlayback; together with
     * a non-null player it makes isInPlaybackState true.
     */
    private boolean prepared;
    /**
     * A start asked for before preparation, which the prepared listener carries out; pause and
     * stopPlayback drop it.
     */
    private boolean startWhenPrepared;
    private View renderView;
    private Surface surface;
    /**
     * 3 by default, so the render view fills this view until another ratio is set.
     */
    private int aspectRatio = 3;
    private int videoWidth;
    private int videoHeight;
    /** The audio track, or with a single track the channel (0 left, 1 right), last selected. */
    private int audioTrack;

    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnInfoListener infoListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A plain SurfaceView is the render view until setRender picks another.
        setRender(1);
    }

    /** The one player here, MediaPlayer, serves every player choice. */
    public void setPlayer(int player) {
    }

    public void setRender(int render) {
        // A GL view that leaves this layout is also unregistered from the shared texture tool it
        // was added to.
        if (renderView instanceof GLPlayerSurfaceView) {
            GLSurfaceTextureTool.INSTANCE.removeGLSurfaceView((GLPlayerSurfaceView) renderView);
        }
        removeView(renderView);
        // This runs while renderView still points at the old view, so setSurface can recognise a
        // SurfaceView's own holder surface and leave it unreleased.
        setSurface(null);
        if (render == 3) {
            GLPlayerSurfaceView glView = new GLPlayerSurfaceView(getContext());
            GLSurfaceTextureTool.INSTANCE.addGlSurfaceView(glView);
            SurfaceTexture texture = GLSurfaceTextureTool.INSTANCE.getSurfaceTexture();
            // The tool may have no texture yet, in which case the player gets no surface here.
            setSurface(texture == null ? null : new Surface(texture));
            renderView = glView;
        } else if (render == 2) {
            TextureView textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    setSurface(new Surface(texture));
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    setSurface(null);
                    // Returning true lets the TextureView release its SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }
            });
            renderView = textureView;
        } else {
            SurfaceView surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    setSurface(holder.getSurface());
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // The holder's surface belongs to the SurfaceView, so setSurface(null) only
                    // detaches it from the player.
                    setSurface(null);
                }
            });
            renderView = surfaceView;
        }
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private void setSurface(Surface surface) {
        Surface old = this.surface;
        this.surface = surface;
        if (player != null) {
            // The player follows every surface change, including null, so it stops drawing on a
            // surface before that surface is released.
            player.setSurface(surface);
        }
        // Only a surface made here with new Surface(...) is released: never one the new value
        // still uses, and never the surface a SurfaceView's holder hands out.
        if (old != null && old != surface && !(renderView instanceof SurfaceView
                && old == ((SurfaceView) renderView).getHolder().getSurface())) {
            old.release();
        }
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Modes 0, 1 and 2 use the video's own ratio, which is 0 until a size is known; a ratio of
        // 0 leaves the render view at the full size that super measured.
        float ratio = aspectRatio == 3 ? 0 : aspectRatio == 4 ? 16f / 9 : aspectRatio == 5 ? 4f / 3
                : videoHeight > 0 ? videoWidth * 1f / videoHeight : 0;
        if (ratio > 0) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // The render view keeps the full length of the side that fits and shrinks the other
            // side; e.g. a 2000x900 view at 16:9 gets width 1600, and a 1920x1200 view gets height
            // 1080.
            if (width > height * ratio) {
                width = (int) (height * ratio);
            } else {
                height = (int) (width / ratio);
            }
            renderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    public void setVideoPath(String path) {
        setVideoPath(path, null);
    }

    /** Opens path at once, passing the headers with its request; the player prepares in the background. */
    public void setVideoPath(String path, Map<String, String> headers) {
        // Releasing the previous player also clears a pending start, so start must be called after
        // this to play the new path.
        stopPlayback();
        player = new IjkMediaPlayer();
        audioTrack = 0;
        // On preparation the user's listener runs before the deferred start, so it can still
        // change settings first.
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (preparedListener != null) {
                preparedListener.onPrepared(player);
            }
            if (startWhenPrepared) {
                start();
            }
        });
        player.setOnCompletionListener(mp -> {
            if (completionListener != null) {
                completionListener.onCompletion(player);
            }
        });
        // False lets MediaPlayer report a completion after the error.
        player.setOnErrorListener((mp, what, extra) -> {
            // After an error every playback call does nothing again until prepared is set once
            // more.
            prepared = false;
            return errorListener != null && errorListener.onError(player, what, extra);
        });
        player.setOnInfoListener((mp, what, extra) -> infoListener != null && infoListener.onInfo(player, what, extra));
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        });
        try {
            player.setDataSource(getContext(), Uri.parse(path), headers);
            // The current surface, which may be null, is attached before preparing; a later
            // surface arrives through setSurface.
            player.setSurface(surface);
            player.prepareAsync();
        } catch (Exception e) {
            // A failed open is reported like a player error, with extra 0; the player stays in
            // place until the next setVideoPath or stopPlayback.
            if (errorListener != null) {
                errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void stopPlayback() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        startWhenPrepared = false;
    }

    public boolean isInPlaybackState() {
        return player != null && prepared;
    }

    public void start() {
        // Before preparation the request is remembered and run by the prepared listener; after
        // preparation the player starts at once.
        startWhenPrepared = !isInPlaybackState();
        if (isInPlaybackState()) {
            player.start();
        }
    }

    public void pause() {
        // Clearing the flag means a pause before preparation cancels a start that was asked for
        // earlier.
        startWhenPrepared = false;
        if (isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && player.isPlaying();
    }

    public void seekTo(int millisecond) {
        if (isInPlaybackState()) {
            player.seekTo(millisecond);
        }
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        // A negative duration, which MediaPlayer returns when no duration is known, such as for a
        // live stream, is shown as 0.
        return isInPlaybackState() ? Math.max(player.getDuration(), 0) : 0;
    }

    public int getAudioSessionId() {
        return player == null ? 0 : player.getAudioSessionId();
    }

    public void setVolume(float left, float right) {
        if (player != null) {
            // This sets the same left and right volumes as the single-track channel choice in
            // selectAudioTrack, so whichever call comes later wins.
            player.setVolume(left, right);
        }
    }

    public void setPitch(float pitch) {
        if (isInPlaybackState()) {
            PlaybackParams params = player.getPlaybackParams().setPitch(pitch);
            if (!player.isPlaying()) {
                // Applying params with a non-zero speed starts playback, so a paused player gets
                // speed 0 to stay paused.
                params.setSpeed(0f);
            }
            player.setPlaybackParams(params);
        }
    }

    /** Indexes of the audio tracks among all tracks of the source. */
    private int[] audioTracks() {
        MediaPlayer.TrackInfo[] tracks = player.getTrackInfo();
        // The array is sized for the worst case, then trimmed; e.g. tracks video, audio, video,
        // audio give [1, 3].
        int[] audio = new int[tracks.length];
        int count = 0;
        for (int i = 0; i < tracks.length; i++) {
            if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                audio[count++] = i;
            }
        }
        return java.util.Arrays.copyOf(audio, count);
    }

    public boolean isMultiAudioTrack() {
        return isInPlaybackState() && audioTracks().length > 1;
    }

    /** With several audio tracks selects the index-th; with one, plays only channel index (0 left, 1 right). */
    public void selectAudioTrack(int index) {
        if (!isInPlaybackState()) {
            return;
        }
        int[] tracks = audioTracks();
        if (tracks.length > 1) {
            // index counts audio tracks only, so with audio at [1, 3] index 1 selects track 3;
            // index must be below the audio track count.
            player.selectTrack(tracks[index]);
        } else {
            // With one track, 0 plays the left channel only, 1 the right channel only, and any
            // other index mutes both.
            player.setVolume(index == 0 ? 1 : 0, index == 1 ? 1 : 0);
        }
        audioTrack = index;
    }

    public int getCurrentAudioTrackIndex() {
        return audioTrack;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }
}
