/*
 * A single shared SurfaceTexture, backed by an external OES texture, has its frame-available
 * callbacks passed on to every registered GLPlayerSurfaceView. One handler thread handles three
 * message kinds in order: create the texture, release and recreate it, or ask each live view to
 * requestRender. Each view's GL thread then calls draw, which attaches the shared texture to that
 * view's texture id, takes the newest frame, draws it and detaches again, so no GL context holds
 * it between draws. Views are held weakly and dropped once collected. After stop, the handler is
 * gone, so clean and frame callbacks do nothing.
 */
package tv.danmaku.ijk.media.player.render.opengl;

import static android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

public enum GLSurfaceTextureTool implements SurfaceTexture.OnFrameAvailableListener {
    INSTANCE;

    private SurfaceTexture mSurfaceTexture;

    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Copy-on-write lets the loops below remove entries while iterating over a snapshot. It also
     * lets the handler thread and callers of add or remove use the list at the same time.
     */
    private List<WeakReference<GLPlayerSurfaceView>> renderList = new CopyOnWriteArrayList<>();

    GLSurfaceTextureTool() {
        handlerThread = new HandlerThread("GLSurfaceTextureTool-HandlerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {

            // 1: frame available, 2: create the texture, 3: release and recreate the texture
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Release takes the same lock as draw, so no view can be drawing from the old
                // texture. The finally block recreates the texture even if release throws.
                if (msg.what == 3 && mSurfaceTexture != null) {
                    synchronized (GLSurfaceTextureTool.this) {
                        try {
                            mSurfaceTexture.release();
                        } finally {
                            initSurfaceTexture();
                        }
                    }
                    return;
                }
                if (msg.what == 2) {
                    initSurfaceTexture();
                    return;
                }
                // Any other code, in practice 1, ends up here and asks each live view to render.
                for (WeakReference<GLPlayerSurfaceView> reference : renderList) {
                    GLPlayerSurfaceView glPlayerSurfaceView = reference.get();
                    try {
                        if (glPlayerSurfaceView != null) {
                            glPlayerSurfaceView.requestRender();
                        } else {
                            renderList.remove(reference);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Creation is queued, not done inline, so getSurfaceTexture returns null until the handler
        // thread has processed it.
        handler.sendEmptyMessage(2);
    }

    /**
     * Makes one texture name and gives the external OES target linear filtering and edge clamping
     * on both axes.
     */
    private int createTextureID() {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, texture[0]);
        GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

        return texture[0];
    }

    private void initSurfaceTexture() {
        mSurfaceTexture = new SurfaceTexture(createTextureID());
        mSurfaceTexture.setOnFrameAvailableListener(this);
        try {
            // Detaching right after creation leaves the SurfaceTexture unbound, so draw can attach
            // it to whichever view's context asks. A failure here is only logged.
            mSurfaceTexture.detachFromGLContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addGlSurfaceView(GLPlayerSurfaceView playerSurfaceView) {
        if (playerSurfaceView == null) {
            return;
        }
        for (WeakReference<GLPlayerSurfaceView> glPlayerSurfaceViewWeakReference : renderList) {
            GLPlayerSurfaceView glPlayerSurfaceView = glPlayerSurfaceViewWeakReference.get();
            // Collected views and any earlier entry for the same view are dropped first, so adding
            // a view again does not duplicate it.
            if (glPlayerSurfaceView == null || glPlayerSurfaceView == playerSurfaceView) {
                renderList.remove(glPlayerSurfaceViewWeakReference);
            }
        }
        WeakReference<GLPlayerSurfaceView> glPlayerSurfaceViewWeakReference = new WeakReference<>(playerSurfaceView);
        renderList.add(glPlayerSurfaceViewWeakReference);
    }

    public void clean() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(3);
        }
    }

    public void cleanGLSurfaceView() {
        renderList.clear();
    }

    /**
     * Must run on a thread with a current GL context, and textureId must belong to that context.
     * The frame's 4x4 transform, 16 floats, is passed to the drawer to map texture coordinates.
     * Detaching at the end lets the next view attach.
     */
    synchronized void draw(DirectDrawer directDrawer, int textureId) {
        if (mSurfaceTexture == null) {
            return;
        }
        GLES20.glClearColor(1, 1, 1, 1);
        GLES20.glClear(GL10.GL_DEPTH_BUFFER_BIT | GL10.GL_COLOR_BUFFER_BIT);
        mSurfaceTexture.attachToGLContext(textureId);
        mSurfaceTexture.updateTexImage();
        float[] mtx = new float[16];
        mSurfaceTexture.getTransformMatrix(mtx);
        directDrawer.draw(mtx);
        mSurfaceTexture.detachFromGLContext();
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    public void removeGLSurfaceView(GLPlayerSurfaceView glPlayerSurfaceView) {
        if (glPlayerSurfaceView == null) {
            return;
        }
        for (WeakReference<GLPlayerSurfaceView> glPlayerSurfaceViewWeakReference : renderList) {
            // Stops at the first match because addGlSurfaceView keeps one entry per view.
            if (glPlayerSurfaceViewWeakReference.get() == glPlayerSurfaceView) {
                renderList.remove(glPlayerSurfaceViewWeakReference);
                return;
            }
        }
    }

    public void stop() {
        // Clearing the handler first makes onFrameAvailable and clean do nothing. The texture is
        // then released under the draw lock, and the field is cleared even if release fails, so
        // draw returns early afterwards.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        renderList.clear();
        synchronized (this) {
            if (mSurfaceTexture != null) {
                try {
                    mSurfaceTexture.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSurfaceTexture = null;
            }
        }
    }
}
