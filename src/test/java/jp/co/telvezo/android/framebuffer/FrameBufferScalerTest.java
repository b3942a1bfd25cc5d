package jp.co.telvezo.android.framebuffer;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FrameBufferScalerTest {
    private static WindowManager windowManager() {
        return (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-mdpi")
    public void shrinksTheLongSideOfALargeDisplayToTheFrameLimit() {
        // With mdpi one dp is one pixel, so the 1920-pixel long side is cut to 1280: scale
        // 1280/1920 ≈ 0.6667.
        assertEquals(1280f / 1920f, FrameBufferScaler.getReasonableScale(windowManager()), 1e-6f);
        // The scaled form is that scale times 0xffff, about 43690. The looser tolerance absorbs
        // float rounding at that size.
        assertEquals(0xffff * 1280f / 1920f, FrameBufferScaler.getScaledReasonableScale(windowManager()), 1e-2f);
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-mdpi")
    public void keepsASmallDisplayAtFullSize() {
        // An 800-pixel long side already fits, so the scale stays exactly 1 and the scaled value
        // is 0xffff itself.
        assertEquals(1f, FrameBufferScaler.getReasonableScale(windowManager()), 0f);
        assertEquals(0xffff, FrameBufferScaler.getScaledReasonableScale(windowManager()), 0f);
    }
}
