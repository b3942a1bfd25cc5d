package jp.co.telvezo.android.userinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

public class KeyboardTest {
    @Test
    public void mapsAndroidKeysToVirtualKeysAndPressToDown() {
        // Letters and digits map to their ASCII codes (A = 0x41, 9 = 0x39). Android's DEL is
        // backspace and gives 0x08.
        assertEquals(0x41, Keyboard.toVirtualKeycode(KeyEvent.KEYCODE_A));
        assertEquals(0x5A, Keyboard.toVirtualKeycode(KeyEvent.KEYCODE_Z));
        assertEquals(0x39, Keyboard.toVirtualKeycode(KeyEvent.KEYCODE_9));
        assertEquals(0x7B, Keyboard.toVirtualKeycode(KeyEvent.KEYCODE_F12));
        assertEquals(0x08, Keyboard.toVirtualKeycode(KeyEvent.KEYCODE_DEL));
        assertEquals(0x2E, Keyboard.toVirtualKeycode(KeyEvent.KEYCODE_FORWARD_DEL));
        // Keys without a virtual counterpart give -1 rather than throwing.
        assertEquals(-1, Keyboard.toVirtualKeycode(KeyEvent.KEYCODE_BACK));

        // A press maps to true and a release to false.
        assertTrue(Keyboard.toVirtualAction(KeyEvent.ACTION_DOWN));
        assertFalse(Keyboard.toVirtualAction(KeyEvent.ACTION_UP));
    }
}
