package jp.co.telvezo.android.userinput;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleMotionEventTest {
    @Test
    public void mapsEveryPointerFromViewIntoBitmapCoordinates() {
        final MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = 7 + i;
            coords[i] = new MotionEvent.PointerCoords();
        }
        coords[0].x = 120;
        coords[0].y = 70;
        coords[1].x = 300;
        coords[1].y = 250;
        final int action = MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // Pointer 1 is the one going down; its index sits in the action's pointer-index bits.
        final MotionEvent event = MotionEvent.obtain(0, 0, action, 2, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);

        // The bitmap is shown at (100, 50) at half size.
        final SimpleMotionEvent scaled = new SimpleMotionEvent(event, 100, 50, 0.5f);
        // The source is recycled before any check, so every value asserted below must be held by
        // the copy.
        event.recycle();

        assertEquals(MotionEvent.ACTION_POINTER_DOWN, scaled.getActionMasked());
        assertEquals(1, scaled.getActionIndex());
        assertEquals(2, scaled.getPointerCount());
        // Pointer ids stay as given (7, 8) and are not renumbered by index.
        assertEquals(8, scaled.getPointerId(1));
        // View to bitmap is (view - origin) / scale: (120 - 100) / 0.5 = 40 and (70 - 50) / 0.5 =
        // 40. The second pointer gives (300 - 100) / 0.5 = 400.
        assertEquals(40, scaled.getX(), 0);
        assertEquals(40, scaled.getY(), 0);
        assertEquals(400, scaled.getX(1), 0);
        assertEquals(400, scaled.getY(1), 0);
    }
}
