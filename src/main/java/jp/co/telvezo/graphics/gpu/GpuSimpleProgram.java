package jp.co.telvezo.graphics.gpu;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws a texture onto a quad given as a four-vertex triangle strip, two floats a vertex, in
 * the corner order of GpuUtils.createVertices. The texture is a GL_TEXTURE_2D, or with oes an
 * external texture such as a SurfaceTexture's.
 */
public class GpuSimpleProgram {
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = aTextureCoord;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    private static final String FRAGMENT_SHADER_OES =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    private final int mTarget;
    private int mProgram;
    private final int mPositionLocation;
    private final int mTextureCoordLocation;
    private final int mTextureLocation;

    public GpuSimpleProgram() {
        this(false);
    }

    public GpuSimpleProgram(boolean oes) {
        mTarget = oes ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;

        mProgram = GLES20.glCreateProgram();
        GpuUtils.abortUnless(mProgram != 0, "glCreateProgram failed.");
        GpuUtils.addShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER, mProgram);
        GpuUtils.addShader(GLES20.GL_FRAGMENT_SHADER, oes ? FRAGMENT_SHADER_OES : FRAGMENT_SHADER_2D, mProgram);
        GLES20.glLinkProgram(mProgram);
        int[] linked = new int[] { 0 };
        GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, linked, 0);
        GpuUtils.abortUnless(linked[0] == GLES20.GL_TRUE, GLES20.glGetProgramInfoLog(mProgram));

        mPositionLocation = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTextureCoordLocation = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        mTextureLocation = GLES20.glGetUniformLocation(mProgram, "sTexture");
        GpuUtils.checkNoGLES2Error();
    }

    /**
     * Draws into the bound framebuffer and viewport, then restores the program that was in use.
     */
    public void render(int texture, FloatBuffer vertices, FloatBuffer textureCoords) {
        final int previousProgram = GpuUtils.getCurrentProgram();
        GLES20.glUseProgram(mProgram);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mTarget, texture);
        GLES20.glUniform1i(mTextureLocation, 0);

        vertices.position(0);
        GLES20.glVertexAttribPointer(mPositionLocation, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(mPositionLocation);
        textureCoords.position(0);
        GLES20.glVertexAttribPointer(mTextureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureCoords);
        GLES20.glEnableVertexAttribArray(mTextureCoordLocation);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GpuUtils.checkGlError("glDrawArrays");

        GLES20.glDisableVertexAttribArray(mPositionLocation);
        GLES20.glDisableVertexAttribArray(mTextureCoordLocation);
        GLES20.glBindTexture(mTarget, 0);
        GLES20.glUseProgram(previousProgram);
    }

    public void close() {
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }
}
