/*
 * Draws one external OES texture as a quad that fills the viewport. The program is created as the
 * object is built, then the constructor compiles both shaders into it and links it. Each draw
 * binds the texture to unit 0, feeds the two four-point arrays as attributes, uploads the caller's
 * matrix and draws a four-vertex triangle strip.
 */
package tv.danmaku.ijk.media.player.render.opengl;

import static android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws one external (SurfaceTexture) texture over the whole viewport, through the texture's
 * transform matrix. Must be made and used on the GL thread.
 */
public class DirectDrawer {
    /**
     * Positions pass through unchanged; each two-component texture coordinate is filled out by GL
     * to (s, t, 0, 1), so the matrix's translation column applies, and only xy of the product is
     * kept.
     */
    private static final String VERTEX_SHADER = "attribute vec4 vPosition;attribute vec4 vTexCoord;"
            + "uniform mat4 uTexMatrix;varying vec2 texCoord;"
            + "void main(){gl_Position=vPosition;texCoord=(uTexMatrix*vTexCoord).xy;}";
    /**
     * The directive is line-based, so the newline after it is needed; samplerExternalOES exists
     * only with this extension.
     */
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;varying vec2 texCoord;uniform samplerExternalOES sTexture;"
            + "void main(){gl_FragColor=texture2D(sTexture,texCoord);}";

    /**
     * Strip order is top-left, bottom-left, top-right, bottom-right, and texCoords pairs each
     * corner with the same texture corner, e.g. (-1, 1) with (0, 1).
     */
    private final FloatBuffer vertices = buffer(-1, 1, -1, -1, 1, 1, 1, -1);
    private final FloatBuffer texCoords = buffer(0, 1, 0, 0, 1, 1, 1, 0);
    /**
     * A field initialiser, so a GL context must already be current when the constructor is called.
     */
    private final int program = GLES20.glCreateProgram();
    private final int textureId;

    public DirectDrawer(int textureId) {
        this.textureId = textureId;
        attachShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        attachShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        GLES20.glLinkProgram(program);
    }

    private void attachShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        GLES20.glAttachShader(program, shader);
    }

    /**
     * Four bytes per float in native order, as GL reads the memory directly; the position goes
     * back to 0 so GL reads from the first value.
     */
    private static FloatBuffer buffer(float... values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** mtx is the 4x4 transform from SurfaceTexture.getTransformMatrix. */
    public void draw(float[] mtx) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, textureId);
        int position = GLES20.glGetAttribLocation(program, "vPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "vTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        // Two floats per vertex, so the stride is 2 × 4 = 8 bytes.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        // mtx must hold at least 16 values, read column-major because transpose is false.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, mtx, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }
}
