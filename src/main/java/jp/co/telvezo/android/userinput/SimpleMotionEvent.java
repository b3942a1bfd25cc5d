package jp.co.telvezo.android.userinput;

import android.view.MotionEvent;

/**
 * A copy of a MotionEvent's action and pointers, mapped into bitmap coordinates. The view shows
 * the bitmap at (left, top) scaled by scale, so a view x maps to (x - left) / scale. For example,
 * with left 100 and scale 0.5, a view x of 120 maps to a bitmap x of 40. The source event may be
 * recycled afterwards.
 */
public class SimpleMotionEvent {
    private final int mAction;
    private final int[] mPointerIds;
    private final float[] mXs;
    private final float[] mYs;

    public SimpleMotionEvent(final MotionEvent event) {
        this(event, 0, 0, 1);
    }

    public SimpleMotionEvent(final MotionEvent event,
            final float left, final float top, final float scale) {
        final int count = event.getPointerCount();

        mAction = event.getAction();
        mPointerIds = new int[count];
        mXs = new float[count];
        mYs = new float[count];

        for (int i = 0; i < count; i++) {
            mPointerIds[i] = event.getPointerId(i);
            mXs[i] = (event.getX(i) - left) / scale;
            mYs[i] = (event.getY(i) - top) / scale;
        }
    }

    public int getAction() {
        return mAction;
    }

    public int getActionMasked() {
        return mAction & MotionEvent.ACTION_MASK;
    }

    public int getActionIndex() {
        return (mAction & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }

    public int getPointerCount() {
        return mPointerIds.length;
    }

    public int getPointerId(final int index) {
        return mPointerIds[index];
    }

    /**
     * Like MotionEvent, the first pointer's coordinates.
     */
    public float getX() {
        return getX(0);
    }

    public float getY() {
        return getY(0);
    }

    public float getX(final int index) {
        return mXs[index];
    }

    public float getY(final int index) {
        return mYs[index];
    }
}
