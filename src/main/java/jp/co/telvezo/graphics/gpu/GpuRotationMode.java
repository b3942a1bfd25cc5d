package jp.co.telvezo.graphics.gpu;

import java.nio.FloatBuffer;

/**
 * Texture coordinates that turn a camera frame for display, for the quad corners of
 * GpuUtils.createVertices. A camera texture sampled at t = 0 gives the top row of the frame, so
 * with the NORMAL coordinates the top of the frame lands at the bottom of the framebuffer, the
 * first row that glReadPixels returns. Each rotation is clockwise; the MIRRORED modes flip the
 * frame horizontally before turning it, as the platform shows a front camera's preview.
 */
public enum GpuRotationMode {
    NORMAL(0, false, new float[] { 0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f }),
    ROTATION_90(90, false, new float[] { 0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f }),
    ROTATION_180(180, false, new float[] { 1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f }),
    ROTATION_270(270, false, new float[] { 1f, 0f, 1f, 1f, 0f, 0f, 0f, 1f }),
    NORMAL_MIRRORED(0, true, new float[] { 1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f }),
    ROTATION_90_MIRRORED(90, true, new float[] { 1f, 1f, 1f, 0f, 0f, 1f, 0f, 0f }),
    ROTATION_180_MIRRORED(180, true, new float[] { 0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f }),
    ROTATION_270_MIRRORED(270, true, new float[] { 0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f });

    private final int mDegrees;
    private final boolean mMirrored;
    private final FloatBuffer mTextureCoordinates;

    GpuRotationMode(int degrees, boolean mirrored, float[] textureCoordinates) {
        mDegrees = degrees;
        mMirrored = mirrored;
        mTextureCoordinates = GpuUtils.directNativeFloatBuffer(textureCoordinates);
    }

    /**
     * displayOrientation is the value for Camera.setDisplayOrientation; facing is true for a
     * front camera, whose preview is mirrored. An angle that is not a multiple of 90 gives NORMAL.
     */
    public static GpuRotationMode fromDisplayOrientation(int displayOrientation, boolean facing) {
        final int degrees = ((displayOrientation % 360) + 360) % 360;
        for (GpuRotationMode mode : values()) {
            if (mode.mDegrees == degrees && mode.mMirrored == facing) {
                return mode;
            }
        }
        return facing ? NORMAL_MIRRORED : NORMAL;
    }

    /**
     * True for the quarter turns, whose output is as wide as the frame is high.
     */
    public boolean needsSwapWidthAndHeight() {
        return mDegrees == 90 || mDegrees == 270;
    }

    /**
     * One buffer per mode, shared by every caller.
     */
    public FloatBuffer getTextureCoordinatesFloatBuffer() {
        return mTextureCoordinates;
    }
}
