package jp.co.telvezo.graphics.gpu;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * An EGL surface of a GpuContext. release() frees it; a second release() does nothing.
 */
public abstract class GpuSurface {
    protected GpuContext mContext;
    protected EGLSurface mEGLSurface;

    protected GpuSurface(GpuContext context, EGLSurface eglSurface) {
        mContext = context;
        mEGLSurface = eglSurface;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public void makeCurrent() {
        mContext.makeCurrent(mEGLSurface);
    }

    public boolean swapBuffers() {
        return mContext.swapBuffers(mEGLSurface);
    }

    public void release() {
        if (mEGLSurface != EGL14.EGL_NO_SURFACE) {
            mContext.releaseSurface(mEGLSurface);
            mEGLSurface = EGL14.EGL_NO_SURFACE;
        }
    }
}
