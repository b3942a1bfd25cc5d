package jp.co.telvezo.android.userinput;

import android.os.SystemClock;
import android.view.MotionEvent;

/**
 * Converts virtual mouse input into single-pointer touch MotionEvents. Only NONE and LEFT buttons
 * produce an event; a touch has no way to carry the other buttons.
 */
public class Mouse {
    public static class VirtualButton {
        public static final int NONE = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
        public static final int MIDDLE = 3;
    }

    public static class VirtualAction {
        public static final int MOVE = 0;
        public static final int DOWN = 1;
        public static final int UP = 2;
    }

    private long mDownTime = 0;

    public Mouse() {
        updateDownTime();
    }

    /**
     * Returns null for right or middle buttons and for actions toAction does not know. x and y go
     * into the event unchanged. A DOWN starts a new gesture; the MOVE and UP events after it keep
     * that gesture's down time until the next DOWN.
     */
    public MotionEvent getEvent(final int action, final int button,
            final int x, final int y) {
        // Right and middle buttons have no touch equivalent.
        if (button == VirtualButton.RIGHT || button == VirtualButton.MIDDLE) {
            return null;
        }

        final int motionAction = toAction(action);
        if (motionAction == -1) {
            return null;
        }

        // MotionEvent expects every event of a gesture to carry the time of its first DOWN.
        // Refreshing the time only here keeps MOVE and UP tied to the press that started them.
        if (action == VirtualAction.DOWN) {
            updateDownTime();
        }
        final long eventTime = SystemClock.uptimeMillis();

        return MotionEvent.obtain(mDownTime, eventTime,
                motionAction, x, y, 0);
    }

    private void updateDownTime() {
        mDownTime = SystemClock.uptimeMillis();
    }

    public static int toAction(final int vaction) {
        switch (vaction) {
        case VirtualAction.MOVE:
            return MotionEvent.ACTION_MOVE;

        case VirtualAction.DOWN:
            return MotionEvent.ACTION_DOWN;

        case VirtualAction.UP:
            return MotionEvent.ACTION_UP;
        }

        // Callers treat -1 as "not a virtual action"; getEvent rejects it.
        return -1;
    }

    /**
     * Inverse of toAction. Pointer down/up and every other action give -1.
     */
    public static int toVirtualAction(final int action) {
        switch (action) {
        case MotionEvent.ACTION_MOVE:
            return VirtualAction.MOVE;

        case MotionEvent.ACTION_DOWN:
            return VirtualAction.DOWN;

        case MotionEvent.ACTION_UP:
            return VirtualAction.UP;
        }

        return -1;
    }

    public static boolean verifyVirtualButton(final int vbutton) {
        if (vbutton == VirtualButton.NONE ||
                vbutton == VirtualButton.LEFT ||
                vbutton == VirtualButton.RIGHT ||
                vbutton == VirtualButton.MIDDLE) {
            return true;
        }

        return false;
    }
}
