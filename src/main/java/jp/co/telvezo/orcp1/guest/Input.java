/*
 * Sends mouse, keyboard, touch and Ctrl+Alt+Del input to a native handle, converting Android event
 * values to virtual actions, key codes and coordinates through the userinput helpers. start()
 * records the desktop size that coordinate checks and scaling rely on, and notifyDesktopSize()
 * updates it; until one of them succeeds, mouse and touch calls return false. Positions are scaled
 * from 0..width and 0..height onto 0..65535. Native calls return 0 for success, and each public
 * method reduces that to a boolean, logging the code when a send fails.
 */
package jp.co.telvezo.orcp1.guest;

import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import jp.co.telvezo.android.userinput.Keyboard;
import jp.co.telvezo.android.userinput.Mouse;
import jp.co.telvezo.android.userinput.SimpleMotionEvent;
import jp.co.telvezo.android.userinput.Touch;

public class Input {
    private static final String TAG = "Input";

    public interface ICallback {
        void onCreate(Input input);

        void onDestroy();

        void onStateChanged(int state);
    }

    /**
     * Operation type codes for canOperate(); the deprecated OP_ constants below alias the same
     * values.
     */
    public class Operation {
        public static final int START = 0;
        public static final int STOP = 1;
        public static final int MOUSE = 2;
        public static final int KEYBOARD = 3;
        public static final int WHEEL = 4;
        public static final int CLIPBOARD_TEXT_MS932 = 5;
        public static final int CLIPBOARD_TEXT_UTF_8 = 6;
        public static final int CTRL_ALT_DEL = 7;
        public static final int TOUCH = 8;
    }

    @Deprecated
    public static final int OP_START = Operation.START;
    @Deprecated
    public static final int OP_STOP = Operation.STOP;
    @Deprecated
    public static final int OP_MOUSE = Operation.MOUSE;
    @Deprecated
    public static final int OP_KEYBOARD = Operation.KEYBOARD;
    @Deprecated
    public static final int OP_WHEEL = Operation.WHEEL;
    @Deprecated
    public static final int OP_CLIPBOARD_TEXT_MS932 = Operation.CLIPBOARD_TEXT_MS932;
    @Deprecated
    public static final int OP_CLIPBOARD_TEXT_UTF_8 = Operation.CLIPBOARD_TEXT_UTF_8;
    @Deprecated
    public static final int OP_CTRL_ALT_DEL = Operation.CTRL_ALT_DEL;
    @Deprecated
    public static final int OP_TOUCH = Operation.TOUCH;

    /**
     * State values; the deprecated STATE_ constants below alias the same values.
     */
    public class Status {
        public static final int IDLE = 0;
        public static final int STARTING = 1;
        public static final int STARTED = 2;
        public static final int DENIED = 3;
        public static final int ABORTED = 4;
        public static final int STOPPING = 5;
        public static final int STOPPED = 6;
    }

    @Deprecated
    public static final int STATE_IDLE = Status.IDLE;
    @Deprecated
    public static final int STATE_STARTING = Status.STARTING;
    @Deprecated
    public static final int STATE_STARTED = Status.STARTED;
    @Deprecated
    public static final int STATE_DENIED = Status.DENIED;
    @Deprecated
    public static final int STATE_ABORTED = Status.ABORTED;
    @Deprecated
    public static final int STATE_STOPPING = Status.STOPPING;
    @Deprecated
    public static final int STATE_STOPPED = Status.STOPPED;


    private final long mObjectId;

    // Desktop size
    private int mWidth = 0;
    /**
     * Both stay 0 until start() or notifyDesktopSize() succeeds, and a 0 size makes mouse() and
     * touch() reject every event.
     */
    private int mHeight = 0;

    /**
     * Only a nonzero native handle is accepted.
     */
    private Input(long objectId) {
        if (objectId == 0) {
            throw new IllegalArgumentException("objectId is 0.");
        }

        mObjectId = objectId;
    }

    public boolean canOperate(int operationType) {
        // Only a native result of 0 counts as permitted; any other code gives false.
        return (canOperate(mObjectId, operationType) == 0);
    }

    /**
     * Invalid sizes are rejected before the native start runs. The size is stored only after the
     * native start returns 0, so a failed start keeps the previous size.
     */
    public boolean start(/*desktop*/int desktopWidth, int desktopHeight, boolean viewOnly) {
        if (desktopWidth <= 0) {
            return false;
        }
        if (desktopHeight <= 0) {
            return false;
        }
        if (start(mObjectId, viewOnly) != 0) {
            return false;
        }

        mWidth = desktopWidth;
        mHeight = desktopHeight;
        return true;
    }

    /**
     * Updates only the local size used for scaling and nothing is sent natively; a non-positive
     * size returns false and keeps the old size.
     */
    public boolean notifyDesktopSize(int width, int height) {
        if (width <= 0) {
            return false;
        }
        if (height <= 0) {
            return false;
        }

        mWidth = width;
        mHeight = height;
        return true;
    }

    public boolean stop() {
        return (stop(mObjectId) == 0);
    }

    @Deprecated
    public boolean mouse(/*nullable*/MotionEvent event) {
        if (event == null) {
            return false;
        }
        // Wraps the platform event and uses virtual button 1.
        return mouse(new SimpleMotionEvent(event), 1);
    }

    public boolean mouse(/*nullable*/SimpleMotionEvent event) {
        return mouse(event, 1);
    }

    @Deprecated
    public boolean mouse(/*nullable*/MotionEvent event, int virtualButton) {
        if (event == null) {
            return false;
        }
        return mouse(new SimpleMotionEvent(event), virtualButton);
    }

    public boolean mouse(/*nullable*/SimpleMotionEvent event, int virtualButton) {
        // event

        if (event == null) {
            return false;
        }
        // An invalid virtual button is rejected before any coordinate checks.
        if (!Mouse.verifyVirtualButton(virtualButton)) {
            return false;
        }

        if (mWidth <= 0) {
            return false;
        }
        if (mHeight <= 0) {
            return false;
        }

        // The cast truncates toward zero, so -0.5 becomes 0 and passes. The upper checks are
        // inclusive, so x equal to the width is accepted.
        if ((int) event.getX() < 0) {
            return false;
        }
        if ((int) event.getY() < 0) {
            return false;
        }

        if ((int) event.getX() > mWidth) {
            return false;
        }
        if ((int) event.getY() > mHeight) {
            return false;
        }

        int virtualAction = Mouse.toVirtualAction(event.getAction());
        // -1 means the helper has no virtual action for this event action, so nothing is sent.
        if (virtualAction == -1) {
            return false;
        }

        // For example, x = 960 on a 1920-wide desktop gives 0.5 * 65535 = 32767.5, truncated to
        // 32767, and x = 1920 gives 65535.
        int virtualX = (int) ((event.getX() / mWidth) * 65535.0);
        int virtualY = (int) ((event.getY() / mHeight) * 65535.0);

        int result = mouse(mObjectId, virtualAction, virtualButton, virtualX, virtualY);
        if (result != 0) {
            Log.e(TAG, String.format("mouse() failed(%d).", result));
            return false;
        }
        return true;
    }

    public boolean keyboard(/*nullable*/KeyEvent event) {
        // event

        if (event == null) {
            return false;
        }

        // The key action and code are converted without further checks, and whatever the helpers
        // return is sent.
        boolean virtualAction = Keyboard.toVirtualAction(event.getAction());

        int virtualKeycode = Keyboard.toVirtualKeycode(event.getKeyCode());

        int result = keyboard(mObjectId, virtualAction, virtualKeycode);
        if (result != 0) {
            Log.e(TAG, String.format("keyboard() failed(%d).", result));
            return false;
        }
        return true;
    }

    /**
     * Passes the down flag and the virtual keycode straight to the native side with no conversion.
     */
    public boolean keyboard(boolean down, int virtualKeycode) {
        int result = keyboard(mObjectId, down, virtualKeycode);
        if (result != 0) {
            Log.e(TAG, String.format("keyboard() failed(%d).", result));
            return false;
        }
        return true;
    }

    public boolean ctrlAltDel() {
        int result = ctrlAltDel(mObjectId);
        if (result != 0) {
            Log.e(TAG, String.format("ctrlAltDel() failed(%d).", result));
            return false;
        }
        return true;
    }

    public boolean touchIsEnabled() {
        // The native result 0 means touch is enabled.
        return (touchIsEnabled(mObjectId) == 0);
    }

    @Deprecated
    public boolean touch(/*nullable*/MotionEvent event) {
        if (event == null) {
            return false;
        }
        return touch(new SimpleMotionEvent(event));
    }

    public boolean touch(/*nullable*/SimpleMotionEvent event) {
        if (!touchIsEnabled()) {
            // With touch disabled, the whole event goes to the mouse path with button 1, which
            // also enforces the desktop size checks.
            return mouse(event);
        }

        // event

        if (event == null) {
            Log.d(TAG, "event == null.");
            return false;
        }

        if (mWidth <= 0) {
            Log.d(TAG, "mWidth <= 0.");
            return false;
        }
        if (mHeight <= 0) {
            Log.d(TAG, "mHeight <= 0.");
            return false;
        }

        // Uses the masked action, because the pointer index is read separately from
        // getActionIndex().
        int virtualAction = Touch.toVirtualAction(event.getActionMasked());
        if (virtualAction == -1) {
            Log.d(TAG, String.format("invalid action(%d).", event.getActionMasked()));
            return false;
        }

        int index = event.getActionIndex();
        int count = event.getPointerCount(); // unsigned int8_t

        if (index < 0) {
            Log.d(TAG, String.format("index(%d) < 0.", index));
            return false;
        }
        // The action index must name one of the pointers in this event.
        if (index >= count) {
            Log.d(TAG, String.format("index(%d) over count(%d).", index, count));
            return false;
        }

        // The pointer count is sent as an unsigned 8-bit value, so 256 or more cannot be
        // represented.
        if (count >= 256) {
            Log.d(TAG, String.format("count(%d) >= 256.", count));
            return false;
        }
        if (count <= 0) {
            Log.d(TAG, String.format("count(%d) <= 0.", count));
            return false;
        }
        // カウントが1はマウスで代替可能
        if (count == 1) {
            return mouse(event);
        }

        // Every pointer is validated before touchStart, so one out-of-range pointer rejects the
        // event without sending anything natively. The bounds are inclusive, as in mouse().
        for (int i = 0; i < count; i += 1) {
            int x = (int) event.getX(i);
            int y = (int) event.getY(i);

            if (x < 0) {
                Log.d(TAG, String.format("x[%d] = %d < 0.", i, x));
                return false;
            }
            if (y < 0) {
                Log.d(TAG, String.format("y[%d] = %d < 0.", i, y));
                return false;
            }

            if (x > mWidth) {
                Log.d(TAG, String.format("x[%d] = %d > mWidth.", i, x));
                return false;
            }
            if (y > mHeight) {
                Log.d(TAG, String.format("y[%d] = %d > mHeight.", i, y));
                return false;
            }
        }

        // start

        int startResult = touchStart(mObjectId, virtualAction, index, count);
        if (startResult != 0) {
            Log.e(TAG, String.format("touchStart(%d, %d, %d) failed(%d).",
                    virtualAction, index, count, startResult));
            return false;
        }

        for (int i = 0; i < count; i += 1) {
            // The pointer id from the event is sent, not the loop index i.
            int id = event.getPointerId(i);
            // Uses the same 0..65535 scaling as mouse(); for example, y = 540 on a 1080-high
            // desktop gives 32767.
            int virtualX = (int) ((event.getX(i) / mWidth) * 65535.0);
            int virtualY = (int) ((event.getY(i) / mHeight) * 65535.0);

            int progressResult = touchProgress(mObjectId, id, virtualX, virtualY);
            if (progressResult != 0) {
                Log.e(TAG, String.format("touchProgress(#%d, %d, %d, %d) failed(%d).",
                        index, id, virtualX, virtualY, progressResult));
                return false;
            }
        }

        int finishResult = touchFinish(mObjectId);
        if (finishResult != 0) {
            Log.e(TAG, String.format("touchFinish() failed(%d).", finishResult));
            return false;
        }
        return true;
    }

    //******************************************************************************
    // Native
    //******************************************************************************

    private static native int start(long objectId, boolean viewOnly);

    private static native int stop(long objectId);

    private static native int canOperate(long objectId, int operationType);

    private static native int mouse(long objectId, int virtualAction, int virtualButton,
                                    int virtualX, int virtualY);

    private static native int keyboard(long objectId, boolean virtualAction, int virtualKeycode);

    private static native int ctrlAltDel(long objectId);

    private static native int touchIsEnabled(long objectId);

    private static native int touchStart(long objectId, int virtualAction, int index, int count);

    private static native int touchProgress(long objectId, int id, int virtualX, int virtualY);

    private static native int touchFinish(long objectId);
}
