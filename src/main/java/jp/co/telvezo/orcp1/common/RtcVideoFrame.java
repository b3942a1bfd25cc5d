/*
 * Wraps a native video frame handle, reading its size, chroma plane size, per-plane pitches and
 * rotation through static native calls keyed by that handle. It copies pixels out either into an
 * ARGB_8888 bitmap or into separate Y, U and V byte buffers whose row pitch is rounded up to a
 * multiple of 4. Frames made by copy() own their handle and release it in close() or on
 * finalization, while frames built with the one-argument constructor never release it. Destination
 * bitmaps and buffers are reused when they fit and replaced otherwise, so callers must keep the
 * returned object.
 */
package jp.co.telvezo.orcp1.common;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class RtcVideoFrame {
    private final long mObjectId;
    /**
     * True only for frames returned by copy(); close() releases the native handle only when this
     * is set.
     */
    private final boolean mNeedsToClose;
    /**
     * Guards against a second native release, for example an explicit close() followed later by
     * finalize().
     */
    private boolean mIsClosed;

    /**
     * A frame made this way never releases its handle, because mNeedsToClose is false.
     */
    private RtcVideoFrame(long objectId) {
        this(objectId, false);
    }

    private RtcVideoFrame(long objectId, boolean needsToClose) {
        mObjectId = objectId;
        mNeedsToClose = needsToClose;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Runs close() so a copied frame that was never closed explicitly is still released when
        // collected; for frames that do not own their handle this does nothing.
        close();
    }

    public void close() {
        if (!mIsClosed && mNeedsToClose) {
            close(mObjectId);
            mIsClosed = true;
        }
    }

    public RtcVideoFrame copy() {
        long objectId = copy(mObjectId);
        // A zero handle from the native copy is treated as failure, and the caller gets null
        // instead of a frame.
        if (objectId == 0L) {
            return null;
        }
        // The new frame owns the copied handle and releases it in close() or on finalization.
        return new RtcVideoFrame(objectId, true);
    }

    public int getWidth() {
        return getWidth(mObjectId);
    }

    public int getHeight() {
        return getHeight(mObjectId);
    }

    public int getChromaWidth() {
        return getChromaWidth(mObjectId);
    }

    public int getChromaHeight() {
        return getChromaHeight(mObjectId);
    }

    public int getYPitch() {
        return getYPitch(mObjectId);
    }

    public int getUPitch() {
        return getUPitch(mObjectId);
    }

    public int getVPitch() {
        return getVPitch(mObjectId);
    }

    public int getRotation() {
        return getRotation(mObjectId);
    }

    //******************************************************************************
    // Bitmap
    //******************************************************************************

    public Bitmap copyToBitmap(Bitmap into) {
        final int width = getWidth();
        final int height = getHeight();
        // A null bitmap or one of a different size is replaced. For example, a 640x480 frame
        // passed a 1280x720 bitmap recycles that bitmap and creates a new 640x480 one, so the
        // passed bitmap must not be used afterwards.
        if (into == null || width != into.getWidth() || height != into.getHeight()) {
            if (into != null) {
                into.recycle();
            }
            into = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        copyToBitmap(mObjectId, into);
        return into;
    }

    //******************************************************************************
    // OpenGL
    //******************************************************************************

    private static final int STRIDE = 4;
    /**
     * Adding 3 before masking makes any pitch that is not a multiple of 4 round up instead of
     * down.
     */
    private static final int STRIDE_MINUS_ONE = STRIDE - 1;
    /**
     * Equals ~3, which clears the two low bits of a value.
     */
    private static final int STRIDE_MASK = ~(STRIDE - 1);

    /**
     * Rounds the pitch up to a multiple of 4 to match GL's default unpack alignment. For
     * example, a pitch of 643 becomes 644.
     */
    public int getYPitchGL() {
        // A pitch that is already a multiple of 4 is unchanged, for example 644 stays 644.
        return (getYPitch() + STRIDE_MINUS_ONE) & STRIDE_MASK;
    }

    public int getUPitchGL() {
        // Uses the same rounding for the U plane, for example 321 becomes 324.
        return (getUPitch() + STRIDE_MINUS_ONE) & STRIDE_MASK;
    }

    public int getVPitchGL() {
        return (getVPitch() + STRIDE_MINUS_ONE) & STRIDE_MASK;
    }

    public ByteBuffer copyPlaneY(ByteBuffer into) {
        final int pitch = getYPitchGL();
        final int height = getHeight();
        // The size uses the rounded pitch, so a 643-byte pitch at height 480 needs 644 * 480 =
        // 309120 bytes.
        into = makeSureBufferCapacity(into, pitch * height);
        copyPlaneY(mObjectId, into, pitch, height);
        return into;
    }

    public ByteBuffer copyPlaneU(ByteBuffer into) {
        final int pitch = getUPitchGL();
        // The chroma planes use the chroma height instead of the full frame height.
        final int height = getChromaHeight();
        into = makeSureBufferCapacity(into, pitch * height);
        copyPlaneU(mObjectId, into, pitch, height);
        return into;
    }

    public ByteBuffer copyPlaneV(ByteBuffer into) {
        final int pitch = getVPitchGL();
        final int height = getChromaHeight();
        into = makeSureBufferCapacity(into, pitch * height);
        copyPlaneV(mObjectId, into, pitch, height);
        return into;
    }

    /**
     * Allocates a new direct buffer of exactly the requested capacity when the given one is null
     * or too small. Otherwise it returns the same buffer unchanged, without resetting its position
     * or limit.
     */
    private ByteBuffer makeSureBufferCapacity(ByteBuffer buffer, int capacity) {
        if (buffer == null || buffer.capacity() < capacity) {
            return ByteBuffer.allocateDirect(capacity);
        }
        return buffer;
    }

    //******************************************************************************
    // Native
    //******************************************************************************

    private static native void close(long objectId);

    private static native long copy(long objectId);

    private static native int getWidth(long objectId);

    private static native int getHeight(long objectId);

    private static native int getChromaWidth(long objectId);

    private static native int getChromaHeight(long objectId);

    private static native int getYPitch(long objectId);

    private static native int getUPitch(long objectId);

    private static native int getVPitch(long objectId);

    private static native int getRotation(long objectId);

    private static native boolean copyToBitmap(long objectId, Bitmap bitmap);

    private static native boolean copyPlaneY(long objectId, Buffer buffer, int pitch, int height);

    private static native boolean copyPlaneU(long objectId, Buffer buffer, int pitch, int height);

    private static native boolean copyPlaneV(long objectId, Buffer buffer, int pitch, int height);

}
