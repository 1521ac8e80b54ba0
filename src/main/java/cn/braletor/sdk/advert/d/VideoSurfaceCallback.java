/*
 * Tracks VideoView2's drawing surface, attaching the player to it when it is created and pausing
 * playback when it is destroyed.
 */
package cn.braletor.sdk.advert.d;

import android.view.SurfaceHolder;

class VideoSurfaceCallback implements SurfaceHolder.Callback {
    final VideoView2 videoView;

    VideoSurfaceCallback(VideoView2 videoView) {
        this.videoView = videoView;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is stored even with no player, so a later setupSurface can attach to it
        // directly.
        videoView.surfaceHolder = holder;
        if (videoView.mediaPlayer != null) {
            videoView.mediaPlayer.setDisplay(videoView.surfaceHolder);
            // Keeps the screen on during playback through both the player and the holder.
            videoView.mediaPlayer.setScreenOnWhilePlaying(true);
            videoView.surfaceHolder.setKeepScreenOn(true);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder makes the next setupSurface register a fresh callback.
        videoView.surfaceHolder = null;
        if (videoView.mediaPlayer != null && videoView.mediaPlayer.isPlaying()) {
            // Playback in progress pauses when the surface goes away, and surfaceCreated does not restart it.
            videoView.mediaPlayer.pause();
        }
    }
}
