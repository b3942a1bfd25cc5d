package jp.co.telvezo.graphics.gpu;

import android.opengl.GLES20;

/**
 * A framebuffer drawing into an RGBA texture of width x height. bind() remembers the framebuffer
 * bound before it, and unbind() binds that one again.
 */
public class GpuFramebuffer {
    private final int mWidth;
    private final int mHeight;
    private int mTexture;
    private int mFramebuffer;
    private int mPreviousFramebuffer;

    public GpuFramebuffer(int width, int height) {
        mWidth = width;
        mHeight = height;

        mTexture = GpuUtils.generateTexture2D();
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GpuUtils.checkGlError("glTexImage2D");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        final int previous = GpuUtils.getBindingFramebuffer();
        mFramebuffer = GpuUtils.generateFramebuffer(true);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mTexture, 0);
        final int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            close();
            throw new RuntimeException("framebuffer is not complete: 0x" + Integer.toHexString(status));
        }
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getTextureName() {
        return mTexture;
    }

    public void bind() {
        mPreviousFramebuffer = GpuUtils.getBindingFramebuffer();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer);
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mPreviousFramebuffer);
    }

    public void close() {
        mFramebuffer = GpuUtils.deleteFramebuffer(mFramebuffer);
        mTexture = GpuUtils.deleteTexture(mTexture);
    }
}
