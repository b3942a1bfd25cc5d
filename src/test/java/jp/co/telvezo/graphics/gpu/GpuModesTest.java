package jp.co.telvezo.graphics.gpu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import java.nio.FloatBuffer;

import org.junit.Test;

public class GpuModesTest {

    private static float[] coordinates(GpuRotationMode mode) {
        // duplicate() has its own position, so reading it leaves the mode's buffer where it was
        // for other callers.
        FloatBuffer buffer = mode.getTextureCoordinatesFloatBuffer().duplicate();
        float[] out = new float[buffer.remaining()];
        buffer.get(out);
        return out;
    }

    @Test
    public void rotationModeTurnsClockwiseAndMirrorsFrontCamera() {
        // Corners in createVertices order; the output's first corner takes the input's bottom-left
        // after a clockwise quarter turn.
        GpuRotationMode back90 = GpuRotationMode.fromDisplayOrientation(90, false);
        assertTrue(back90.needsSwapWidthAndHeight());
        assertArrayEquals(new float[] { 0, 1, 0, 0, 1, 1, 1, 0 }, coordinates(back90), 0f);

        // 360 acts like 0. The front camera mirrors horizontally: each x becomes 1 - x and y
        // stays.
        GpuRotationMode front0 = GpuRotationMode.fromDisplayOrientation(360, true);
        assertFalse(front0.needsSwapWidthAndHeight());
        assertArrayEquals(new float[] { 1, 0, 0, 0, 1, 1, 0, 1 }, coordinates(front0), 0f);

        // Every value is 1 minus back90's, half a turn away from 90, so -90 behaves as 270.
        assertArrayEquals(new float[] { 1, 0, 1, 1, 0, 0, 0, 1 },
                coordinates(GpuRotationMode.fromDisplayOrientation(-90, false)), 0f);
    }

    @Test
    public void fillModeScalesTheOverflowingAxis() {
        // The axis that overflows gets 1920/1080 ≈ 1.778 and the other keeps exactly 1.
        PointF wide = GpuFillMode.PreserveAspectRatioAndFill.getScale(1080, 1080, 1920, 1080);
        assertEquals(1920f / 1080f, wide.x, 1e-5f);
        assertEquals(1f, wide.y, 0f);

        // Swapping the size pairs moves the stretch from x to y.
        PointF tall = GpuFillMode.PreserveAspectRatioAndFill.getScale(1920, 1080, 1080, 1080);
        assertEquals(1f, tall.x, 0f);
        assertEquals(1920f / 1080f, tall.y, 1e-5f);
    }
}
