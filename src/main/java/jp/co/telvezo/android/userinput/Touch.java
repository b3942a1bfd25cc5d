package jp.co.telvezo.android.userinput;

import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

/**
 * Builds one multi-pointer MotionEvent in three steps. start fixes the action, the acting pointer
 * index and the pointer count. progress is called once per pointer. finish builds the event after
 * every pointer has been given.
 */
public class Touch {
    private static final String TAG = "Touch";

    public static class VirtualAction {
        public static final int MOVE = 0;
        public static final int DOWN = 1;
        public static final int UP = 2;
    }

    private class TouchInfo {
        public int mId;
        public int mX;
        public int mY;

        public TouchInfo(final int id, final int x, final int y) {
            mId = id;
            mX = x;
            mY = y;
        }
    }


    private int mAction = MotionEvent.ACTION_CANCEL;
    private int mIndex = -1;
    private TouchInfo mInfos[] = null;
    private int mCount = 0;
    private boolean mReady = false;
    private long mDownTime = 0;


    public Touch() {
        updateDownTime();
    }

    /**
     * Rejects unknown actions, an index not below count, and a count of zero or less. The count
     * also picks between the single-pointer and POINTER_ variants of DOWN/UP. A new array is
     * allocated and progress is cleared, so calling this discards any partly filled event.
     */
    public boolean start(final int vaction, final int vindex, final int vcount) {
        final int maction = toAction(vaction, vcount);
        if (maction == -1) {
            Log.w(TAG, String.format(
                    "progress() got invalid action(%d).", vaction));
            return false;
        }
        if (vindex >= vcount) {
            Log.w(TAG, "progress() got index >= count.");
            return false;
        }
        if (vcount <= 0) {
            Log.w(TAG, "progress() got count <= 0.");
            return false;
        }

        mAction = maction;
        mIndex = vindex;
        if (maction == MotionEvent.ACTION_DOWN) {
            updateDownTime();
        }
        mInfos = new TouchInfo[vcount];

        reset();
        return true;
    }

    /**
     * Pointers are stored in call order, and that order becomes their index in the event. The call
     * fails once count pointers are stored. The call that fills the last slot marks the event
     * ready.
     */
    public boolean progress(final int id, final int x, final int y) {
        if (mCount >= mInfos.length) {
            Log.w(TAG, "progress() overrun.");
            return false;
        }

        mCount++;
        mInfos[mCount - 1] = new TouchInfo(id, x, y);
        mReady = (mCount == mInfos.length);

        return true;
    }

    /**
     * Returns null until all pointers are given. After building, the array is dropped and the
     * counters cleared, so start must run again before the next progress.
     */
    public MotionEvent finish() {
        if (!mReady) {
            Log.w(TAG, "finish() needs more progress().");
            return null;
        }

        final long eventTime = SystemClock.uptimeMillis();
        // The acting pointer index goes into the bits above ACTION_POINTER_ID_SHIFT. For example,
        // ACTION_POINTER_DOWN (5) for index 1 becomes 5 | (1 << 8) = 261.
        final int action = mAction | (mIndex << MotionEvent.ACTION_POINTER_ID_SHIFT);
        final int count = mCount;
        final int pointerIds[] = new int[count];
        MotionEvent.PointerCoords pointerCoords[] = new MotionEvent.PointerCoords[count];

        for (int i = 0; i < count; i++) {
            final TouchInfo info = mInfos[i];
            pointerIds[i] = info.mId;
            pointerCoords[i] = createPointerCoords(info.mX, info.mY);
        }

        mInfos = null;

        reset();

        // The down time is the time start last began a gesture with ACTION_DOWN, or the
        // construction time before any such start.
        return MotionEvent.obtain(mDownTime, eventTime, action,
                count, pointerIds, pointerCoords, 0, 1.0f, 1.0f, 0, 0, 0, 0);
    }

    private void reset() {
        mCount = 0;
        mReady = false;
    }

    private MotionEvent.PointerCoords createPointerCoords(final int x, final int y) {
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = y;
        // Every pointer reports a fixed pressure and size of 1.
        coords.pressure = 1;
        coords.size = 1;
        return coords;
    }

    private void updateDownTime() {
        mDownTime = SystemClock.uptimeMillis();
    }

    /**
     * With more than one pointer, DOWN and UP map to the POINTER_ variants, since plain
     * ACTION_DOWN/UP stand for the first pointer down and the last pointer up.
     */
    public static int toAction(final int vaction, final int vcount) {
        switch (vaction) {
        case VirtualAction.MOVE:
            return MotionEvent.ACTION_MOVE;

        case VirtualAction.DOWN:
            return (vcount > 1) ? MotionEvent.ACTION_POINTER_DOWN : MotionEvent.ACTION_DOWN;

        case VirtualAction.UP:
            return (vcount > 1) ? MotionEvent.ACTION_POINTER_UP : MotionEvent.ACTION_UP;
        }

        return -1;
    }

    /**
     * Both single and POINTER_ variants collapse to one virtual action. The action must already be
     * masked: a value carrying pointer index bits matches no case and gives -1.
     */
    public static int toVirtualAction(final int action) {
        switch (action) {
        case MotionEvent.ACTION_MOVE:
            return VirtualAction.MOVE;

        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
            return VirtualAction.DOWN;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            return VirtualAction.UP;
        }

        return -1;
    }
}
