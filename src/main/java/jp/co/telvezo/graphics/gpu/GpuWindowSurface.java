/*
 * Wraps an EGL window surface that a GpuContext creates from either a Surface or a SurfaceTexture.
 * Width and height are queried from EGL on every call, not cached. When asked to, release also
 * releases the Surface the object was given.
 */
package jp.co.telvezo.graphics.gpu;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.view.Surface;

public class GpuWindowSurface extends GpuSurface {
    private Surface mSurface;
    /**
     * Only the Surface constructor can set this. The SurfaceTexture path never releases anything
     * it was given.
     */
    private final boolean mReleaseSurface;

    public GpuWindowSurface(GpuContext context, Surface surface, boolean releaseSurface) {
        super(context, context.createWindowSurface(surface));
        mSurface = surface;
        mReleaseSurface = releaseSurface;
    }

    public GpuWindowSurface(GpuContext context, SurfaceTexture surfaceTexture) {
        super(context, context.createWindowSurface(surfaceTexture));
        mSurface = null;
        mReleaseSurface = false;
    }

    @Override
    public int getWidth() {
        return mContext.querySurface(mEGLSurface, EGL14.EGL_WIDTH);
    }

    @Override
    public int getHeight() {
        return mContext.querySurface(mEGLSurface, EGL14.EGL_HEIGHT);
    }

    @Override
    public void release() {
        super.release();
        if (mSurface != null) {
            if (mReleaseSurface) {
                mSurface.release();
            }
            // Clearing the field means a second release does not release the Surface again.
            mSurface = null;
        }
    }
}
