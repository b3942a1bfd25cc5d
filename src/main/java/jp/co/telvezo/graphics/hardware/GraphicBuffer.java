/*
 * Java owner of a natively allocated graphics buffer identified by a long handle. It caches the
 * size, format and usage it was created or last reallocated with. Between lock and unlock, a
 * caller can reach the pixels through a ByteBuffer. Once close has run, every native-backed method
 * except close throws IllegalStateException. The getters keep returning the cached values.
 */
package jp.co.telvezo.graphics.hardware;

import android.graphics.PixelFormat;
import android.util.Log;

import java.nio.ByteBuffer;

public class GraphicBuffer {
    private static final String TAG = GraphicBuffer.class.getSimpleName();

    private final long mHandle;
    private boolean mIsClosed;

    private int mWidth;
    private int mHeight;
    private int mFormat;
    private int mUsage;

    /**
     * For example, SW_READ_OFTEN | HW_TEXTURE gives usage 0x00000103.
     */
    public static GraphicBuffer createForReadFromTexture(int width, int height, int format) {
        return new GraphicBuffer(width, height, format, Gralloc.Usage.SW_READ_OFTEN | Gralloc.Usage.HW_TEXTURE);
    }

    public static GraphicBuffer createForReadFromTextureRGBA(int width, int height) {
        return createForReadFromTexture(width, height, PixelFormat.RGBA_8888);
    }

    /**
     * A zero handle from nativeCreate means the allocation failed, so the constructor throws
     * instead of leaving an object with no handle.
     */
    public GraphicBuffer(int width, int height, int format, int usage) {
        mHandle = nativeCreate(width, height, format, usage);
        if (mHandle == 0) {
            throw new RuntimeException(String.format("nativeCreate(%d, %d, %d, %d) failed.", width, height, format, usage));
        }
        mWidth = width;
        mHeight = height;
        mFormat = format;
        mUsage = usage;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        close();
    }

    public void close() {
        if (!mIsClosed) {
            nativeClose(mHandle);
            mIsClosed = true;
        }
    }

    public boolean isAlive() {
        return !mIsClosed;
    }

    long getHandle() {
        return mHandle;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getFormat() {
        return mFormat;
    }

    public int getUsage() {
        return mUsage;
    }

    /**
     * Returns null on failure, which is only logged, so callers must check the result before use.
     * Pair each successful lock with unlock.
     */
    public ByteBuffer lock(int usage) {
        if (mIsClosed) {
            throw new IllegalStateException("already closed.");
        }

        ByteBuffer buffer = nativeLock(mHandle, usage);
        if (buffer == null) {
            Log.d(TAG, "nativeLock() failed.");
        }
        return buffer;
    }

    /**
     * Any nonzero native code counts as failure and makes this return false.
     */
    public boolean unlock() {
        if (mIsClosed) {
            throw new IllegalStateException("already closed.");
        }

        int error = nativeUnlock(mHandle);
        if (error != 0) {
            Log.d(TAG, String.format("nativeUnlock() failed(%d).", error));
            return false;
        }
        return true;
    }

    public NativeWindowBuffer getNativeBuffer() {
        if (mIsClosed) {
            throw new IllegalStateException("already closed.");
        }

        NativeWindowBuffer buffer = nativeGetNativeWindowBuffer(mHandle);
        if (buffer == null) {
            Log.e(TAG, "nativeGetNativeWindowBuffer() failed.");
        }
        return buffer;
    }

    /**
     * The cached fields change only when the native call returns 0. After a failure they still
     * describe the previous allocation.
     */
    public boolean reallocate(int width, int height, int format, int usage) {
        if (mIsClosed) {
            throw new IllegalStateException("already closed.");
        }

        int error = nativeReallocate(mHandle, width, height, format, usage);
        if (error != 0) {
            Log.d(TAG, String.format("nativeReallocate(%d, %d, %d, %d) failed(%d).", width, height, format, usage, error));
            return false;
        }

        mWidth = width;
        mHeight = height;
        mFormat = format;
        mUsage = usage;

        return true;
    }

    private static native long nativeCreate(int width, int height, int format, int usage);
    private static native void nativeClose(long handle);
    private static native ByteBuffer nativeLock(long handle, int usage);
    private static native int nativeUnlock(long handle);
    private static native NativeWindowBuffer nativeGetNativeWindowBuffer(long handle);
    private static native int nativeReallocate(long handle, int width, int height,
                                               int format, int usage);
}
