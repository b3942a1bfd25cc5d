package jp.co.telvezo.android.userinput;

import android.view.KeyEvent;

/**
 * Converts Android key events into the virtual keyboard input the remote desktop takes: a
 * pressed flag and a virtual-key code (the PC keyboard's VK_ numbering).
 */
public class Keyboard {
    /**
     * True for a key press; every other action is sent as a release.
     */
    public static boolean toVirtualAction(final int action) {
        return action == KeyEvent.ACTION_DOWN;
    }

    /**
     * Letters, digits, function and numeric-pad keys map by range; the others one by one. Keys
     * without a PC equivalent (back, volume, ...) give -1.
     */
    public static int toVirtualKeycode(final int keycode) {
        if (keycode >= KeyEvent.KEYCODE_A && keycode <= KeyEvent.KEYCODE_Z) {
            return 0x41 + (keycode - KeyEvent.KEYCODE_A);
        }
        if (keycode >= KeyEvent.KEYCODE_0 && keycode <= KeyEvent.KEYCODE_9) {
            return 0x30 + (keycode - KeyEvent.KEYCODE_0);
        }
        if (keycode >= KeyEvent.KEYCODE_F1 && keycode <= KeyEvent.KEYCODE_F12) {
            return 0x70 + (keycode - KeyEvent.KEYCODE_F1);
        }
        if (keycode >= KeyEvent.KEYCODE_NUMPAD_0 && keycode <= KeyEvent.KEYCODE_NUMPAD_9) {
            return 0x60 + (keycode - KeyEvent.KEYCODE_NUMPAD_0);
        }

        switch (keycode) {
        case KeyEvent.KEYCODE_DEL:              return 0x08; // VK_BACK
        case KeyEvent.KEYCODE_TAB:              return 0x09;
        case KeyEvent.KEYCODE_ENTER:
        case KeyEvent.KEYCODE_NUMPAD_ENTER:     return 0x0D;
        case KeyEvent.KEYCODE_SHIFT_LEFT:
        case KeyEvent.KEYCODE_SHIFT_RIGHT:      return 0x10;
        case KeyEvent.KEYCODE_CTRL_LEFT:
        case KeyEvent.KEYCODE_CTRL_RIGHT:       return 0x11;
        case KeyEvent.KEYCODE_ALT_LEFT:
        case KeyEvent.KEYCODE_ALT_RIGHT:        return 0x12;
        case KeyEvent.KEYCODE_BREAK:            return 0x13; // VK_PAUSE
        case KeyEvent.KEYCODE_CAPS_LOCK:        return 0x14;
        case KeyEvent.KEYCODE_ZENKAKU_HANKAKU:  return 0x19; // VK_KANJI
        case KeyEvent.KEYCODE_ESCAPE:           return 0x1B;
        case KeyEvent.KEYCODE_HENKAN:           return 0x1C; // VK_CONVERT
        case KeyEvent.KEYCODE_MUHENKAN:         return 0x1D; // VK_NONCONVERT
        case KeyEvent.KEYCODE_SPACE:            return 0x20;
        case KeyEvent.KEYCODE_PAGE_UP:          return 0x21;
        case KeyEvent.KEYCODE_PAGE_DOWN:        return 0x22;
        case KeyEvent.KEYCODE_MOVE_END:         return 0x23;
        case KeyEvent.KEYCODE_MOVE_HOME:        return 0x24;
        case KeyEvent.KEYCODE_DPAD_LEFT:        return 0x25;
        case KeyEvent.KEYCODE_DPAD_UP:          return 0x26;
        case KeyEvent.KEYCODE_DPAD_RIGHT:       return 0x27;
        case KeyEvent.KEYCODE_DPAD_DOWN:        return 0x28;
        case KeyEvent.KEYCODE_SYSRQ:            return 0x2C; // VK_SNAPSHOT
        case KeyEvent.KEYCODE_INSERT:           return 0x2D;
        case KeyEvent.KEYCODE_FORWARD_DEL:      return 0x2E; // VK_DELETE
        case KeyEvent.KEYCODE_META_LEFT:        return 0x5B;
        case KeyEvent.KEYCODE_META_RIGHT:       return 0x5C;
        case KeyEvent.KEYCODE_MENU:             return 0x5D; // VK_APPS
        case KeyEvent.KEYCODE_NUMPAD_MULTIPLY:  return 0x6A;
        case KeyEvent.KEYCODE_NUMPAD_ADD:       return 0x6B;
        case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:  return 0x6D;
        case KeyEvent.KEYCODE_NUMPAD_DOT:       return 0x6E;
        case KeyEvent.KEYCODE_NUMPAD_DIVIDE:    return 0x6F;
        case KeyEvent.KEYCODE_NUM_LOCK:         return 0x90;
        case KeyEvent.KEYCODE_SCROLL_LOCK:      return 0x91;
        case KeyEvent.KEYCODE_SEMICOLON:        return 0xBA;
        case KeyEvent.KEYCODE_EQUALS:           return 0xBB;
        case KeyEvent.KEYCODE_COMMA:            return 0xBC;
        case KeyEvent.KEYCODE_MINUS:            return 0xBD;
        case KeyEvent.KEYCODE_PERIOD:           return 0xBE;
        case KeyEvent.KEYCODE_SLASH:            return 0xBF;
        case KeyEvent.KEYCODE_GRAVE:            return 0xC0;
        case KeyEvent.KEYCODE_LEFT_BRACKET:     return 0xDB;
        case KeyEvent.KEYCODE_BACKSLASH:
        case KeyEvent.KEYCODE_YEN:              return 0xDC;
        case KeyEvent.KEYCODE_RIGHT_BRACKET:    return 0xDD;
        case KeyEvent.KEYCODE_APOSTROPHE:       return 0xDE;
        case KeyEvent.KEYCODE_RO:               return 0xE2; // VK_OEM_102
        }

        // As with Mouse and Touch, -1 means "no virtual equivalent".
        return -1;
    }
}
