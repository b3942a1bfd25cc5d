/*
 * Lets a video capturer push frames into native capture code through two native handles fixed at
 * construction. Bitmap frames are always tagged with Rtc.FourCC.ARGB, while raw byte arrays and
 * Buffers carry whatever FourCC the caller passes. A pixel cap is forwarded to the native capturer
 * and mirrored in a Java field for getMaxPixels.
 */
package jp.co.telvezo.orcp1.common;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.Buffer;

/**
 * 映像キャプチャのためのSignalを提供する。
 * コンストラクタは隠蔽されている。
 */
public class RtcVideoCaptureSignal {
    /**
     * Rotation is passed through unchanged; the result is the native call's boolean.
     */
    public boolean postFrame(Bitmap bitmap, long timestampInMillis, long durationInMillis,
            int rotation) {
        return postFrame(mNativeSignalHandle, mNativeCapturerHandle, bitmap, timestampInMillis,
                durationInMillis, Rtc.FourCC.ARGB, rotation);
    }

    /**
     * Shortcut for rotation 0.
     */
    public boolean postFrame(Bitmap bitmap, long timestampInMillis, long durationInMillis) {
        return postFrame(bitmap, timestampInMillis, durationInMillis, 0);
    }

    private native static boolean postFrame(long signalHandle, long nativeCapturerHandle,
            Bitmap bitmap, long timestampInMillis, long durationInMillis, int FourCC, int rotation);

    /**
     * Width, height, buffer size and FourCC are forwarded without any check here, so they must
     * describe the bytes supplied.
     */
    public boolean postRawBytes(int bufferSize, int width, int height, long timestampInMillis,
            long durationInMillis, int FourCC, byte[] sampleBytes) {
        return postRawBytes(mNativeSignalHandle, mNativeCapturerHandle, bufferSize, width, height,
                timestampInMillis, durationInMillis, FourCC, sampleBytes);
    }

    private native static boolean postRawBytes(long signalHandle, long nativeCapturerHandle,
            int bufferSize, int width, int height, long timestampInMillis, long durationInMillis,
            int FourCC, byte[] sampleBytes);

    /**
     * Same as postRawBytes, but hands the native side a java.nio.Buffer instead of a byte array.
     */
    public boolean postRawBuffer(int bufferSize, int width, int height, long timestampInMillis,
            long durationInMillis, int FourCC, Buffer buffer) {
        return postRawBuffer(mNativeSignalHandle, mNativeCapturerHandle, bufferSize, width, height,
                timestampInMillis, durationInMillis, FourCC, buffer);
    }

    private native static boolean postRawBuffer(long signalHandle, long nativeCapturerHandle,
            int bufferSize, int width, int height, long timestampInMillis, long durationInMillis,
            int FourCC, Buffer buffer);

    public void setMaxPixels(int maxPixels) {
        if (maxPixels < 0) {
            throw new IllegalArgumentException("maxPixels must be 0 or positive value.");
        }

        // The native boolean result is discarded, so the cached value below is updated regardless
        // of it.
        setMaxPixels(mNativeCapturerHandle, maxPixels);

        Log.d(TAG, String.format("MaxPixels: %d -> %d", mMaxPixels, maxPixels));
        mMaxPixels = maxPixels;
    }

    private native static boolean setMaxPixels(long nativeCapturerHandle, int maxPixels);

    public int getMaxPixels() {
        return mMaxPixels;
    }

    /**
     * Private, so Java code outside this class cannot create one; both handles stay fixed for the
     * object's life.
     */
    private RtcVideoCaptureSignal(long nativeSignalHandle, long nativeCapturerHandle) {
        mNativeSignalHandle = nativeSignalHandle;
        mNativeCapturerHandle = nativeCapturerHandle;
    }

    private static final String TAG = "RtcVideoCaptureSignal";

    private final long mNativeSignalHandle;
    private final long mNativeCapturerHandle;

    /**
     * Starts at 0 and reflects only values passed through setMaxPixels.
     */
    private int mMaxPixels = 0;
}
