package jp.co.telvezo.graphics.hardware;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

import jp.co.telvezo.graphics.BitmapUtils;

/**
 * Makes a GraphicBuffer the storage of a GL_TEXTURE_2D texture, so what is drawn into the texture
 * can be read by the CPU without glReadPixels. The EGL context owning the texture must be current
 * when it is made and closed. The image owns the buffer and closes it in close().
 */
public class EGLImage {
    private final GraphicBuffer mBuffer;
    private final long mHandle;
    private boolean mIsClosed;

    public EGLImage(GraphicBuffer buffer, int texture) {
        // Java's EGL14 cannot make an EGLImage of a native buffer, so this is done natively.
        mHandle = nativeCreate(buffer.getHandle(), texture);
        if (mHandle == 0) {
            throw new RuntimeException(String.format("nativeCreate(%d) failed.", texture));
        }
        mBuffer = buffer;
    }

    /**
     * Copies the buffer's pixels, in the row order the texture holds them, into bitmap and returns
     * it. With reuse false, or when bitmap is null or of another size, a new bitmap of the buffer's
     * size is returned instead; a mismatched bitmap is recycled only when reuse is true. Returns
     * the bitmap unchanged when the buffer cannot be locked.
     */
    public Bitmap copyInto(Bitmap bitmap, boolean reuse) {
        if (mIsClosed) {
            throw new IllegalStateException("already closed.");
        }

        final int width = mBuffer.getWidth();
        final int height = mBuffer.getHeight();
        if (reuse) {
            bitmap = BitmapUtils.createBitmap(bitmap, width, height);
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        final ByteBuffer pixels = mBuffer.lock(Gralloc.Usage.SW_READ_OFTEN);
        if (pixels == null) {
            return bitmap;
        }
        try {
            // The stride is counted in pixels of 4 bytes and may exceed the width.
            final int rowStride = mBuffer.getNativeBuffer().getStride() * 4;
            BitmapUtils.copyPixelsToBitmap(bitmap, pixels, rowStride, false, BitmapUtils.GL_RGBA);
        } finally {
            mBuffer.unlock();
        }
        return bitmap;
    }

    public void close() {
        if (!mIsClosed) {
            nativeClose(mHandle);
            mBuffer.close();
            mIsClosed = true;
        }
    }

    private static native long nativeCreate(long graphicBufferHandle, int texture);
    private static native void nativeClose(long handle);
}
