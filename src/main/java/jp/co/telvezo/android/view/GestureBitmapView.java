package jp.co.telvezo.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import jp.co.telvezo.android.userinput.SimpleMotionEvent;

/**
 * Draws a bitmap on a SurfaceView with scroll, fling, pinch and double-tap zoom. mViewRect is the
 * bitmap's on-screen rectangle in surface pixels, and mViewScale is its size relative to the
 * bitmap. Drawing happens directly on the surface holder, not through the normal view draw pass.
 */
public class GestureBitmapView extends SurfaceView {
    private SurfaceHolder mHolder = null;
    private Paint mPaint = null;
    private final Rect mSurfaceFrame = new Rect();

    private Bitmap mBitmap = null;
    private Rect mBitmapRect = new Rect();

    private boolean mScrollable = true;
    private boolean mFlingable = true;
    private boolean mZoomable = true;

    private float mScaleBase = 0;
    private float mScaleMin = 0;
    private float mScaleMax = 0;
    private float mViewScale = 1;
    private Rect mViewRect = new Rect();

    private DrawListener mDrawListener = null;
    private OnScaledTouchListener mOnScaledTouchListener = null;
    private boolean mSmoothDrawEnabled = true;

    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;

    public interface DrawListener {
        public void onPreDraw(final Canvas canvas);
        public void onPostDraw(final Canvas canvas);
    }

    public interface OnScaledTouchListener {
        public boolean onTouch(final MotionEvent event,
                final SimpleMotionEvent scaledEvent);
        public boolean onFling(final MotionEvent eventBegin,
                final MotionEvent eventEnd, final float velocityX, final float velocityY);
    }

    public GestureBitmapView(final Context context) {
        super(context);
        init(context);
    }

    public GestureBitmapView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GestureBitmapView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Detectors and the surface callback are skipped in the layout editor. onTouchEvent therefore
     * relies on a real runtime to have created them.
     */
    private void init(final Context context) {
        if (!isInEditMode()) {
            mScaleGestureDetector =
                new ScaleGestureDetector(context, mScaleGestureListener);
            mGestureDetector =
                new GestureDetector(context, mGestureListener);

            mHolder = getHolder();
            mHolder.addCallback(mSurfaceCallback);
            setClickable(true);
        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
    }

    /**
     * Any running fling is stopped first so it cannot scroll the new bitmap. Scale and view rect
     * are reset to the bitmap's own size, then, if the surface already has a size, the view zooms
     * immediately (span 0) to the fit scale. A null bitmap leaves an empty rect, which makes
     * isReady false and turns the zoom into
     * a no-op.
     */
    public void setBitmap(final Bitmap bmp) {
        mFlingTask.stop();

        mBitmap = bmp;
        if (bmp == null) {
            mBitmapRect.set(0, 0, 0, 0);
        }
        else {
            mBitmapRect.set(0, 0, bmp.getWidth(), bmp.getHeight());
        }
        mViewScale = 1;
        mViewRect.set(mBitmapRect);

        onSizeChange();
        if (canDraw()) {
            zoomImpl(0, mScaleBase);
        }
    }

    public void setScrollable(final boolean scrollable) {
        mScrollable = scrollable;
    }

    public void setFlingable(final boolean flingable) {
        mFlingable = flingable;
    }

    public void setMovable(final boolean movable) {
        setScrollable(movable);
        setFlingable(movable);
    }

    public void setZoomable(final boolean zoomable) {
        mZoomable = zoomable;
    }

    public void setSmoothDrawEnabled(final boolean smoothDrawEnabled) {
        mSmoothDrawEnabled = smoothDrawEnabled;
    }

    public void setDrawListener(final DrawListener listener) {
        mDrawListener = listener;
    }

    public void setOnScaledTouchListener(final OnScaledTouchListener listener) {
        mOnScaledTouchListener = listener;
    }

    public boolean setScaleToOriginal() {
        if (!isReady()) {
            return false;
        }

        setScaleImpl(1);
        return true;
    }

    public boolean setScaleToFit() {
        if (!isReady()) {
            return false;
        }

        setScaleImpl(mScaleBase);
        return true;
    }

    public boolean toggleScaleMode() {
        if (!isReady()) {
            return false;
        }

        final float scaleTarget = getToggledScale();
        if (scaleTarget == mViewScale) {
            return false;
        }

        setScaleImpl(scaleTarget);
        return true;
    }

    public boolean zoomToOriginal(final long millis) {
        return zoomImpl(millis, 1);
    }

    public boolean zoomToFit(final long millis) {
        return zoomImpl(millis, mScaleBase);
    }

    /**
     * Redraws synchronously on the surface instead of scheduling a view redraw.
     */
    @Override
    public void invalidate() {
        doInvalidate();
    }

    public boolean getViewRect(final Rect rect) {
        if (rect == null) {
            return false;
        }

        rect.set(mViewRect);
        return true;
    }

    /**
     * Maps a rectangle in bitmap pixels to surface pixels. For example, with view left 100 and
     * scale 0.5, a bitmap x of 40 maps to 120. A null bitmapRect returns the whole view rect.
     */
    public boolean getViewRect(final Rect rect, final Rect bitmapRect) {
        if (rect == null) {
            return false;
        }

        if (bitmapRect == null) {
            return getViewRect(rect);
        }

        final float left = mViewRect.left + bitmapRect.left * mViewScale;
        final float top  = mViewRect.top  + bitmapRect.top * mViewScale;
        final float right  =
            left + bitmapRect.width() * mViewScale;
        final float bottom =
            top  + bitmapRect.height() * mViewScale;

        rect.set(
                (int)left, (int)top,
                (int)right, (int)bottom
        );

        return true;
    }

    private void onSizeChange() {
        updateScaleBase();
        doInvalidate();
    }

    /**
     * Does nothing while the surface size is empty, meaning not created or already destroyed.
     * unlockCanvasAndPost sits in finally so the canvas is always released even if a listener
     * throws.
     */
    private void doInvalidate() {
        if (!canDraw()) {
            return;
        }

        final Canvas canvas = mHolder.lockCanvas();
        try {
            if (mDrawListener != null) {
                mDrawListener.onPreDraw(canvas);
            }

            if (mBitmap != null && !mBitmap.isRecycled()) {
                // A null paint draws without filtering; this is the path taken when smooth drawing
                // is off.
                canvas.drawBitmap(mBitmap, mBitmapRect, mViewRect, getPaint());
            }

            if (mDrawListener != null) {
                mDrawListener.onPostDraw(canvas);
            }
        }
        finally {
            mHolder.unlockCanvasAndPost(canvas);
        }
    }

    private Paint getPaint() {
        return mSmoothDrawEnabled ? mPaint : null;
    }

    private boolean canDraw() {
        return (mSurfaceFrame != null && !mSurfaceFrame.isEmpty());
    }

    /**
     * Sets an absolute scale and centres the bitmap in the surface. Any scroll offset is dropped.
     * For example, an 800-wide surface with a 1000-wide scaled bitmap gives left -100.
     */
    private void setScaleImpl(final float scale) {
        final PointF newSize = getScaledBitmapSize(scale);

        final float centerLeft =
            (mSurfaceFrame.width() - newSize.x) / 2;
        final float centerTop =
            (mSurfaceFrame.height() - newSize.y) / 2;

        final float viewLeft  = centerLeft;
        final float viewTop   = centerTop;
        final float viewRight = viewLeft + newSize.x;
        final float viewBottom= viewTop + newSize.y;

        mViewScale = scale;
        mViewRect.set(
                (int)viewLeft, (int)viewTop,
                (int)viewRight, (int)viewBottom
        );
        doInvalidate();
    }

    /**
     * Returns false if nothing is shown, zoom is disabled, or the scale is already the target.
     * Otherwise the zoom animates from the current scale over the given span.
     */
    private boolean zoomImpl(final long millis, final float scale) {
        if (!isReady()) {
            return false;
        }

        if (!canZoom()) {
            return false;
        }

        if (mViewScale == scale) {
            return false;
        }

        return mZoomTask.start(millis, scale);
    }

    /**
     * Toggles between fit and 1:1. When fit already equals 1, the result stays at fit, so
     * toggleScaleMode reports no change.
     */
    private float getToggledScale() {
        float scaleTarget;
        if (mViewScale == mScaleBase && mScaleBase != 1) {
            scaleTarget = 1;
        }
        else {
            scaleTarget = mScaleBase;
        }

        return scaleTarget;
    }

    private boolean isReady() {
        if (mBitmapRect.isEmpty()) {
            return false;
        }

        if (mViewRect.isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Zoom limits follow the fit scale: a quarter of it to eight times it. For example, a fit of
     * 0.5 allows 0.125 to 4.
     */
    private void updateScaleBase() {
        if (mBitmap == null) {
            return;
        }

        mScaleBase = getScaleBase();
        mScaleMin  = mScaleBase * 0.25f;
        mScaleMax  = mScaleBase * 8.0f;
    }

    /**
     * Pinch step. The new scale is clipped to the limits, the rect is resized about its own
     * centre, then it is shifted so the focus point stays roughly fixed. The shift goes through
     * the scroll clamping, which also redraws. mViewScale is set last, after the rect is rebuilt.
     */
    private boolean updateScale(final float scalingFactor, final float focusX, final float focusY) {
        if (!isReady()) {
            return false;
        }

        if (!canZoom()) {
            return false;
        }

        final float newScale = getClippedScale(scalingFactor);
        if (newScale == mViewScale) {
            return false;
        }

        final PointF newSize = getScaledBitmapSize(newScale);

        final float measureLeft =
            mViewRect.width() - newSize.x;
        final float measureTop =
            mViewRect.height() - newSize.y;

        final float centerLeft =
                mViewRect.left + measureLeft / 2.0f;
        final float centerTop  =
                mViewRect.top + measureTop / 2.0f;

        final float viewLeft  = centerLeft;
        final float viewTop   = centerTop;
        final float viewRight = viewLeft + newSize.x;
        final float viewBottom= viewTop + newSize.y;

        // Shift so that the focus point stays under the fingers.
        final float focusFactor = scalingFactor - 1.0f;
        final float focusOffsetX = focusFactor * (focusX - mViewRect.centerX());
        final float focusOffsetY = focusFactor * (focusY - mViewRect.centerY());

        mViewRect.set(
                (int)viewLeft, (int)viewTop,
                (int)viewRight, (int)viewBottom
        );
        scrollViewRectByOffset(focusOffsetX, focusOffsetY);

        mViewScale = newScale;
        return true;
    }

    private PointF getScaledBitmapSize(float scale) {
        return new PointF(mBitmapRect.width() * scale, mBitmapRect.height() * scale);
    }

    /**
     * scalingFactor is relative, so it multiplies the current scale before clipping.
     */
    private float getClippedScale(final float scalingFactor) {
        float newScale = mViewScale * scalingFactor;
        if (newScale > mScaleMax) {
            newScale = mScaleMax;
        }
        else if (newScale < mScaleMin) {
            newScale = mScaleMin;
        }

        return newScale;
    }

    /**
     * Fit scale uses the side that fills the surface first. For example, a 2000x1000 bitmap on a
     * 1000x1000 surface uses width, giving 0.5.
     */
    private float getScaleBase() {
        final float scaleBase;

        final float aspectBitmap = getAspectRatio(mBitmapRect);
        final float aspectSurface = getAspectRatio(mSurfaceFrame);
        if (aspectBitmap > aspectSurface) {
            scaleBase =
                mSurfaceFrame.width() / (float)mBitmapRect.width();
        }
        else {
            scaleBase =
                mSurfaceFrame.height() / (float)mBitmapRect.height();
        }

        return scaleBase;
    }

    private float getAspectRatio(final Rect rect) {
        return rect.width() / (float)rect.height();
    }

    /**
     * Drags under 2 pixels on both axes are ignored so small jitter does not scroll.
     */
    private boolean canScroll(float distanceX, float distanceY) {
        final float scrollThreshold = 2.0f;

        if (!mScrollable) {
            return false;
        }

        if (Math.abs(distanceX) >= scrollThreshold) {
            return true;
        }

        if (Math.abs(distanceY) >= scrollThreshold) {
            return true;
        }

        return false;
    }

    private boolean canFling() {
        return mFlingable;
    }

    private boolean canZoom() {
        return mZoomable;
    }

    private SimpleMotionEvent createSimpleMotionEvent(final MotionEvent motionEvent) {
        return new SimpleMotionEvent(motionEvent,
                mViewRect.left, mViewRect.top, mViewScale);
    }

    /**
     * The scale detector sees the event only when the gesture detector did not consume it. The
     * listener always gets the raw event plus one mapped to bitmap coordinates.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (!mGestureDetector.onTouchEvent(event)) {
            mScaleGestureDetector.onTouchEvent(event);
        }

        if (mOnScaledTouchListener != null) {
            final SimpleMotionEvent scaledEvent = createSimpleMotionEvent(event);
            mOnScaledTouchListener.onTouch(event, scaledEvent);
        }

        return super.onTouchEvent(event);
    }

    private boolean scrollViewRectByOffset(float byOffsetX, float byOffsetY) {
        final int byIntOffsetX = (int)byOffsetX;
        final int byIntOffsetY = (int)byOffsetY;
        return scrollViewRectByOffset(byIntOffsetX, byIntOffsetY);
    }

    /**
     * Offsets are scroll distances: positive moves content left or up. When the bitmap is larger
     * than the surface, an edge is not allowed to move inward past the surface edge. When it is
     * smaller, it is not allowed to move out of the surface. A move fully clamped to zero on both
     * axes returns false without redrawing.
     */
    private boolean scrollViewRectByOffset(int byOffsetX, int byOffsetY) {
        int offsetX = byOffsetX;
        int offsetY = byOffsetY;

        if (mViewRect.width() > mSurfaceFrame.width()) {
            if (byOffsetX < 0) {
                final int left = mViewRect.left - byOffsetX;
                final int diff = mSurfaceFrame.left - left;
                if (diff < 0) {
                    offsetX -= diff;
                }
            }
            else if (byOffsetX > 0) {
                final int right = mViewRect.right - byOffsetX;
                final int diff = mSurfaceFrame.right - right;
                if (diff > 0) {
                    offsetX -= diff;
                }
            }
        }
        else {
            if (byOffsetX < 0) {
                final int right = mViewRect.right - byOffsetX;
                final int diff = mSurfaceFrame.right - right;
                if (diff < 0) {
                    offsetX -= diff;
                }
            }
            else if (byOffsetX > 0) {
                final int left = mViewRect.left - byOffsetX;
                final int diff = mSurfaceFrame.left - left;
                if (diff > 0) {
                    offsetX -= diff;
                }
            }
        }

        if (mViewRect.height() > mSurfaceFrame.height()) {
            if (byOffsetY < 0) {
                final int top = mViewRect.top - byOffsetY;
                final int diff = mSurfaceFrame.top - top;
                if (diff < 0) {
                    offsetY -= diff;
                }
            }
            else if (byOffsetY > 0) {
                final int bottom = mViewRect.bottom - byOffsetY;
                final int diff = mSurfaceFrame.bottom - bottom;
                if (diff > 0) {
                    offsetY -= diff;
                }
            }
        }
        else {
            if (byOffsetY < 0) {
                final int bottom = mViewRect.bottom - byOffsetY;
                final int diff = mSurfaceFrame.bottom - bottom;
                if (diff < 0) {
                    offsetY -= diff;
                }
            }
            else if (byOffsetY > 0) {
                final int top = mViewRect.top - byOffsetY;
                final int diff = mSurfaceFrame.top - top;
                if (diff > 0) {
                    offsetY -= diff;
                }
            }
        }

        if (offsetX == 0 && offsetY == 0) {
            return false;
        }

        mViewRect.offset(-offsetX, -offsetY);
        doInvalidate();

        return true;
    }

    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(final SurfaceHolder holder) {
            // Size is recorded here, but the fit scale is computed in surfaceChanged, which
            // follows creation.
            mSurfaceFrame.set(holder.getSurfaceFrame());
        }

        @Override
        public void surfaceDestroyed(final SurfaceHolder holder) {
            // Emptying the frame stops further drawing on the destroyed surface.
            mSurfaceFrame.set(0, 0, 0, 0);
            onSizeChange();
        }

        @Override
        public void surfaceChanged(final SurfaceHolder holder, final int format,
                final int width, final int height) {
            mSurfaceFrame.set(holder.getSurfaceFrame());
            onSizeChange();
        }
    };

    private final ScaleGestureDetector.SimpleOnScaleGestureListener mScaleGestureListener =
            new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            boolean invalidate = updateScale(
                    detector.getScaleFactor(),
                    detector.getFocusX(),
                    detector.getFocusY());
            if (invalidate) {
                doInvalidate();
            }

            return true;
        }
    };

    private final GestureDetector.SimpleOnGestureListener mGestureListener =
            new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(final MotionEvent event) {
            mFlingTask.stop();
            return super.onDown(event);
        }

        @Override
        public boolean onScroll(final MotionEvent begin, final MotionEvent end,
                final float distanceX, final float distanceY) {
            if (!canScroll(distanceX, distanceY)) {
                return false;
            }

            mFlingTask.stop();
            mZoomTask.stop();
            scrollViewRectByOffset(distanceX, distanceY);

            return super.onScroll(begin, end, distanceX, distanceY);
        }

        @Override
        public boolean onFling(final MotionEvent begin, final MotionEvent end,
                final float velocityX, final float velocityY) {
            if (mOnScaledTouchListener != null) {
                mOnScaledTouchListener.onFling(begin, end, velocityX, velocityY);
            }

            if (!canFling()) {
                return false;
            }

            // Fling duration is the gesture's own length. Gestures of 500 ms or more do not fling.
            final long timeToEnd = end.getEventTime() - begin.getEventTime();
            mFlingTask.start(timeToEnd, velocityX, velocityY);

            return super.onFling(begin, end, velocityX, velocityY);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double tap animates over 200 ms between fit and 1:1.
            zoomImpl(200, getToggledScale());
            return super.onDoubleTap(e);
        }
    };

    private static final long DEFAULT_ZOOM_SPAN = 200;
    private static final long ANIMATION_INTERVAL_MILLIS = 1;
    private static final long MAX_FLING_SPAN_THRESHOLD = 500;

    private class FlingTask implements Runnable {
        private long mSpan = 0;
        private float mVelocityX = 0;
        private float mVelocityY = 0;
        private long mTimeBegin = 0;
        private float mElapsed = 0;

        public boolean start(final long timeToEnd, final float velocityX, final float velocityY) {
            final long spanThreshold = MAX_FLING_SPAN_THRESHOLD;
            if (timeToEnd >= spanThreshold) {
                return false;
            }

            // The fling runs four times as long as the gesture, with a quarter of the velocity as
            // its total travel.
            mSpan = timeToEnd * 4;
            mVelocityX = velocityX / 4;
            mVelocityY = velocityY / 4;
            mTimeBegin = System.currentTimeMillis();
            mElapsed = 0;

            return post(this);
        }

        public void stop() {
            removeCallbacks(this);
        }

        @Override
        public void run() {
            final float elapsed = getElapsed(System.currentTimeMillis());

            // Each frame scrolls by the change in a sine ease-out between the last and current
            // progress, so the steps sum to the velocity value and shrink toward the end. The int
            // cast drops fractions on every frame.
            final double valuePrev =
                Math.sin((Math.PI * mElapsed) / 2);
            final double valueDone =
                Math.sin((Math.PI * elapsed) / 2);

            final double offsetX = mVelocityX * valuePrev -
                    mVelocityX * valueDone;
            final double offsetY = valuePrev * mVelocityY -
                    valueDone * mVelocityY;

            scrollViewRectByOffset((int)offsetX, (int)offsetY);

            mElapsed = elapsed;
            // Reposts every 1 ms until progress reaches 1; stop() cancels any pending frame.
            if (elapsed < 1) {
                postDelayed(this, ANIMATION_INTERVAL_MILLIS);
            }
        }

        private float getElapsed(final long timeNow) {
            final long timeFrom = timeNow - mTimeBegin;
            if (timeFrom >= mSpan) {
                return 1;
            }

            return timeFrom / (float)mSpan;
        }
    };
    private final FlingTask mFlingTask = new FlingTask();

    private class ZoomTask implements Runnable {
        private long mSpan = 0;
        private float mScaleBegin = 0;
        private float mScaleEnd = 0;
        private long mTimeBegin = 0;

        public boolean start(final long millis, final float scaleBegin, final float scaleEnd) {
            if (millis < 0) {
                return false;
            }

            // A span of 0 applies the scale at once without posting.
            if (millis == 0) {
                setScaleImpl(scaleEnd);
                doInvalidate();
                return true;
            }

            mSpan = millis;
            mScaleBegin = scaleBegin;
            mScaleEnd = scaleEnd;
            mTimeBegin = System.currentTimeMillis();

            return post(this);
        }

        public boolean start(final long millis, final float scaleEnd) {
            return start(millis, mViewScale, scaleEnd);
        }

        public void stop() {
            removeCallbacks(this);
        }

        @Override
        public void run() {
            final float elapsed = getElapsed(System.currentTimeMillis());

            final float scaleSpan = mScaleEnd - mScaleBegin;
            // Sine ease-out from the begin scale to the end scale; at progress 1 it lands on the
            // end scale exactly.
            final float scale =
                mScaleBegin + (scaleSpan * (float)Math.sin((Math.PI * elapsed) / 2));

            setScaleImpl(scale);
            doInvalidate();

            if (elapsed < 1) {
                postDelayed(this, ANIMATION_INTERVAL_MILLIS);
            }
        }

        private float getElapsed(final long timeNow) {
            final long timeFrom = timeNow - mTimeBegin;
            if (timeFrom >= mSpan) {
                return 1;
            }

            return timeFrom / (float)mSpan;
        }
    };
    private final ZoomTask mZoomTask = new ZoomTask();
}
