package tv.danmaku.ijk.media.player.render.opengl;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the frames of GLSurfaceTextureTool's shared SurfaceTexture. It renders only when asked,
 * which the tool does for each new frame once the view is added to it.
 */
public class GLPlayerSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private DirectDrawer directDrawer;
    private int textureId;

    public GLPlayerSurfaceView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        textureId = texture[0];
        directDrawer = new DirectDrawer(textureId);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (GLSurfaceTextureTool.INSTANCE.getSurfaceTexture() != null) {
            GLSurfaceTextureTool.INSTANCE.draw(directDrawer, textureId);
        }
    }
}
