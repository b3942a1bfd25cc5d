/*
 * Read-only view of a native window buffer handle. Each getter asks native code for the current
 * value instead of caching it, and stride is available only here, not on GraphicBuffer. The
 * constructor is private, so no other Java class can construct one. The instances shown come from
 * GraphicBuffer.getNativeBuffer.
 */
package jp.co.telvezo.graphics.hardware;

public final class NativeWindowBuffer {
    private final long mHandle;

    private NativeWindowBuffer(long handle) {
        mHandle = handle;
    }

    public int getWidth() {
        return nativeGetWidth(mHandle);
    }

    public int getHeight() {
        return nativeGetHeight(mHandle);
    }

    public int getStride() {
        return nativeGetStride(mHandle);
    }

    public int getFormat() {
        return nativeGetFormat(mHandle);
    }

    public int getUsage() {
        return nativeGetUsage(mHandle);
    }

    private native static int nativeGetWidth(long handle);
    private native static int nativeGetHeight(long handle);
    private native static int nativeGetStride(long handle);
    private native static int nativeGetFormat(long handle);
    private native static int nativeGetUsage(long handle);
}
