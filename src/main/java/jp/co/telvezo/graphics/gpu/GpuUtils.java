/*
 * Static helpers for OpenGL ES 2.0 work on the calling thread's current context: reading bound
 * state, creating and deleting textures, framebuffers and renderbuffers, compiling shaders into a
 * caller-owned program, and building direct float buffers of quad vertices. The create helpers
 * check glGetError after each call and throw RuntimeException on failure. The generate helpers
 * that bind leave the new object bound, replacing whatever was bound before. The delete helpers
 * return 0 so a caller can clear its stored id in the same statement.
 */
package jp.co.telvezo.graphics.gpu;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GpuUtils {
    private static final String TAG = GpuUtils.class.getSimpleName();
    /**
     * One shared buffer for every caller of getDefaultImageVertices, so a caller that moves its
     * position or limit changes what the others read. It spans the unit square from 0 to 1, with
     * corners in the same order as createVertices.
     */
    private static final FloatBuffer sDefaultImageVertices = GpuUtils.directNativeFloatBuffer(new float[]{
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
    });

    public static int getCurrentProgram() {
        int[] out = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, out, 0);
        return out[0];
    }

    public static int getBindingFramebuffer() {
        int[] out = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, out, 0);
        return out[0];
    }

    /**
     * glGetError reports one pending flag per call, so only one error is consumed here. The
     * message shows the code in hex, for example 0x502, and is logged before the throw.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            Log.e(TAG, msg);
            throw new RuntimeException(msg);
        }
    }
    
    /**
     * A type of 0 only allocates a name. Any other value binds the texture to that target on the
     * active unit, leaves it bound and applies linear filtering with clamp-to-edge wrapping.
     */
    public static int generateTexture(int type) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        checkGlError("glGenTextures");

        if (type != 0) {
            GLES20.glBindTexture(type, textures[0]);
            checkGlError("glBindTexture " + textures[0]);

            setDefaultTextureParameters(type);
            checkNoGLES2Error();
        }

        return textures[0];
    }

    public static int generateTexture() {
        return generateTexture(0);
    }

    public static int generateTexture2D() {
        return generateTexture(GLES20.GL_TEXTURE_2D);
    }

    public static int generateTextureOES() {
        return generateTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    /**
     * Acts on whatever texture is currently bound to the target, so bind first.
     */
    public static void setDefaultTextureParameters(int type) {
        GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    public static void setDefaultTextureParameters2D() {
        setDefaultTextureParameters(GLES20.GL_TEXTURE_2D);
    }

    public static void setDefaultTextureParametersOES() {
        setDefaultTextureParameters(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    /**
     * Returns 0 so callers can write "id = deleteTexture(id)". An id of 0 is skipped.
     */
    public static int deleteTexture(int texture) {
        if (texture != 0) {
            GLES20.glDeleteTextures(1, new int[] { texture }, 0);
        }
        return 0;
    }

    /**
     * Binding to GL_FRAMEBUFFER replaces the current binding; getBindingFramebuffer can capture it
     * beforehand so it can be restored.
     */
    public static int generateFramebuffer(boolean bind) {
        int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        checkGlError("glGenFramebuffers");
        if (bind) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
            checkGlError("glBindFramebuffer " + framebuffers[0]);
        }
        return framebuffers[0];
    }

    public static int generateFramebuffer() {
        return generateFramebuffer(true);
    }

    public static int deleteFramebuffer(int framebuffer) {
        if (framebuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[] { framebuffer }, 0);
        }
        return 0;
    }

    public static int generateRenderbuffer(boolean bind) {
        int[] renderbuffers = new int[1];
        GLES20.glGenRenderbuffers(1, renderbuffers, 0);
        checkGlError("glGenRenderbuffers");
        if (bind) {
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderbuffers[0]);
            checkGlError("glBindRenderbuffer " + renderbuffers[0]);
        }
        return renderbuffers[0];
    }

    public static int generateRenderbuffer() {
        return generateRenderbuffer(true);
    }

    public static int deleteRenderbuffer(int renderbuffer) {
        if (renderbuffer != 0) {
            GLES20.glDeleteRenderbuffers(1, new int[] { renderbuffer }, 0);
        }
        return 0;
    }

    /**
     * The program must already exist and linking is left to the caller. A compile failure throws
     * with the info log and the full source.
     */
    public static void addShader(int type, String source, int program) {
        int[] compiled = new int[] { 0 };
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        abortUnless(compiled[0] == GLES20.GL_TRUE, GLES20.glGetShaderInfoLog(shader) + ", source: " + source);
        GLES20.glAttachShader(program, shader);
        // Deleting after attaching only flags the shader; GL keeps it alive while it stays
        // attached to the program.
        GLES20.glDeleteShader(shader);

        GpuUtils.checkNoGLES2Error();
    }

    public static void abortUnless(boolean condition, String msg) {
        if (!condition) {
            throw new RuntimeException(msg);
        }
    }

    /**
     * Same check as checkGlError, but it does not log and it prints the code in decimal.
     */
    public static void checkNoGLES2Error() {
        int error = GLES20.glGetError();
        abortUnless(error == GLES20.GL_NO_ERROR, "GLES20 error: " + error);
    }

    /**
     * Uses 4 bytes per float in native byte order. flip sets position 0 and limit to the array
     * length, so readers start at the first value.
     */
    public static FloatBuffer directNativeFloatBuffer(float[] array) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(array.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(array);
        buffer.flip();
        return buffer;
    }

    public static void clearColorBuffer() {
        // The clear colour is persistent GL state, so later glClear calls elsewhere also clear to
        // opaque black.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Corners run (-x,-y), (x,-y), (-x,y), (x,y). With 1 and 1 this spans -1 to 1 on both axes.
     */
    public static FloatBuffer createVertices(float scaleX, float scaleY) {
        final float x = scaleX;
        final float y = scaleY;
        return GpuUtils.directNativeFloatBuffer(new float[] {
                -x, -y,
                x, -y,
                -x, y,
                x, y
        });
    }

    public static FloatBuffer createVerticesWithPreserveAspectRatioAndFill(int inputWidth, int inputHeight, int outputWidth, int outputHeight) {
        return createVerticesWithPreserveAspectRatioAndFill(inputWidth, inputHeight, outputWidth, outputHeight, 1f);
    }

    /**
     * The combined condition is true exactly when inputRatio > outputRatio. For a 1920x1080 input
     * and a 1080x1080 output, 1.78 > 1, so scaleY = (1920/1080)/(1080/1080) ≈ 1.78 and scaleX
     * stays 1. Otherwise scaleX = outputRatio/inputRatio, so the scaled axis is never below 1, and
     * equal ratios give 1 and 1. A zero width or height gives infinite or NaN floats, not an
     * exception.
     */
    public static FloatBuffer createVerticesWithPreserveAspectRatioAndFill(int inputWidth, int inputHeight, int outputWidth, int outputHeight, float zoomRatio) {
        float inputRatio = (float)inputWidth / (float)inputHeight;
        float outputRatio = (float)outputWidth / (float)outputHeight;
        float scaleX = 1f;
        float scaleY = 1f;
        // Shrink the axis that would otherwise overflow so the input keeps its aspect ratio
        if (inputRatio > 1f && inputRatio > outputRatio || inputRatio <= 1f && inputRatio > outputRatio) {
            scaleY = ((float)inputWidth / (float)outputWidth) / ((float)inputHeight / (float)outputHeight);
        } else {
            scaleX = ((float)inputHeight / (float)outputHeight) / ((float)inputWidth / (float)outputWidth);
        }
        return createVertices(scaleX * zoomRatio, scaleY * zoomRatio);
    }

    public static FloatBuffer getDefaultImageVertices() {
        return sDefaultImageVertices;
    }
}
