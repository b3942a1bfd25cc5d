/*
 * Records strokes as line segments in one Path and repaints the whole path on a fixed timer to a
 * full-screen floating view that does not take touches. press stores a start point, and each move
 * or release appends a segment from the previous point and sets mUpdated. mOnTimerHandler, on the
 * handler, redraws when that flag is set, or wipes the view when mNeedsClear is also set.
 * Lifecycle calls are queued on the handler, with view creation posted ahead of mStartHandler. On
 * API 33 and later the view is an ImageView that draws the path in onDraw; below that a
 * SurfaceView draws it into a locked canvas.
 */
package jp.co.telvezo.ore1.host.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import jp.co.telvezo.android.view.floating.FloatingViewManager;
import jp.co.telvezo.android.view.floating.FloatingViewParams;

/**
 * ふき出しフローティング描画クラス.
 * SurfaceViewに対してPathを使用して描画するバージョン.
 */
public class FloatingPaintViewPath extends FloatingPaintViewBase {

    private FloatingViewParams mTransParams;
    private final FloatingViewManager mManager;
    private final Context mContext;

    /**
     * Holds every segment since the last reset; each redraw paints all of it, not just the newest
     * segment.
     */
    private final Path mPath = new Path();
    /**
     * True from press until a successful release; drawLine adds nothing while it is false.
     */
    private boolean mDrawing = false;
    private boolean mUpdated = false;
    private boolean mNeedsClear = false;
    /**
     * Start point of the next segment, moved forward after each segment is added.
     */
    private int mStartX = 0;
    private int mStartY = 0;
    private int mStopX = 0;
    private int mStopY = 0;

    public FloatingPaintViewPath(FloatingViewManager manager, Context context, Handler handler, int color, int widthPx, boolean antiAlias, long updateIntervalMillis) {
        super(manager, context, handler, color, widthPx, antiAlias, updateIntervalMillis);
        mManager = manager;
        mContext = context;
        // STROKE style draws the path as lines rather than filling the shapes it encloses.
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public FloatingPaintViewPath(FloatingViewManager manager, Context context, Handler handler) {
        this(manager, context, handler, PEN_COLOR_DEFAULT, PEN_STROKE_WIDTH_DEFAULT, ANTI_ALIAS_ENABLED_DEFAULT, UPDATE_INTERVAL_MILLIS_DEFAULT);
    }

    @Override
    protected boolean closeImpl() {
        return postAction(mCloseHandler);
    }

    @Override
    protected boolean startImpl() {
        mTransParams = new FloatingViewParams();
        mTransParams.setAlpha(TouchUtils.getAdjustObscuringOpacityForTouch(mContext));
        mTransParams.setGravity(Gravity.TOP | Gravity.LEFT);
        mTransParams.setNoLimitAllowed(true);
        mTransParams.setTouchable(false);
        mTransParams.setPosition( 0 , 0 );
        // Unlike the bitmap version, the window matches its parent instead of using a fixed pixel
        // size.
        mTransParams.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPaintView != null) {
                    removePaintView();
                }
                // API 33 and every later level use the ImageView; earlier levels use the
                // SurfaceView.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Android 13 以降では ImageView で描画する
                    mPaintView = new DesktopPaintImageView(mContext);
                } else {
                    mPaintView = new DesktopPaintSurfaceView(mContext);
                }
                // Added hidden; mStartHandler makes it visible.
                mPaintView.setVisibility(View.INVISIBLE);
                mManager.addView((View)mPaintView, mTransParams);
            }
        });
        return postAction(mStartHandler);
    }

    @Override
    protected boolean stopImpl() {
        return postAction(mStopHandler);
    }

    @Override
    protected boolean pressImpl(int x, int y) {
        // Only records the start point; nothing is added to the path until the first move or
        // release.
        mDrawing = true;
        mStartX = x;
        mStartY = y;
        return true;
    }

    @Override
    protected boolean moveImpl(int x, int y) {
        return drawLine(x, y);
    }

    @Override
    protected boolean releaseImpl(int x, int y) {
        // A release with no press adds nothing, returns false and leaves mDrawing unchanged.
        if (!drawLine(x, y)) {
            return false;
        }
        mDrawing = false;
        return true;
    }

    @Override
    protected boolean clearImpl() {
        return postAction(mClearHandler);
    }

    /**
     * Empties the path and sets both flags so the next tick wipes the view.
     */
    private void resetPath() {
        mPath.reset();
        mUpdated = true;
        mNeedsClear = true;
    }

    private void stopInternal() {
        if (mPaintView != null) {
            mPaintView.setVisibility(View.INVISIBLE);
            resetPath();
            removeAction(mOnTimerHandler);
        }
    }

    private boolean drawLine(int x, int y) {
        if (mDrawing) {
            mStopX = x;
            mStopY = y;
            // Each segment is its own moveTo/lineTo pair. Example: press(0,0), move(5,5),
            // move(10,0) adds (0,0)-(5,5), then (5,5)-(10,0).
            mPath.moveTo(mStartX, mStartY);
            mPath.lineTo(mStopX, mStopY);
            // The end of this segment becomes the start of the next one.
            mStartX = x;
            mStartY = y;
            mUpdated = true;
            return true;
        }
        return false;
    }

    /** 閉じる */
    private final Runnable mCloseHandler = new Runnable() {
        @Override
        public void run() {
            if (mPaintView != null) {
                stopInternal();
                removePaintView();
            }
            // The path is reset even when no view exists.
            resetPath();
        }
    };

    /** 開始する */
    private final Runnable mStartHandler = new Runnable() {
        @Override
        public void run() {
            // Does nothing when no view has been created, so the timer is not started either.
            if (mPaintView != null) {
                mPaintView.setVisibility(View.VISIBLE);
                resetPath();
                postActionDelayed(mOnTimerHandler, mUpdateIntervalMillis);
            }
        }
    };

    /** 定期処理 */
    private final Runnable mOnTimerHandler = new Runnable() {
        @Override
        public void run() {
            if (mUpdated) {
                // A pending clear produces one transparent frame instead of drawing the path.
                invalidatePaintView(mNeedsClear);
                mNeedsClear = false;
                mUpdated = false;
            }
            // Reschedules itself on every tick; stopInternal's removeAction ends the loop.
            postActionDelayed(mOnTimerHandler, mUpdateIntervalMillis);
        }
    };

    /** 停止する */
    private final Runnable mStopHandler = new Runnable() {
        @Override
        public void run() {
            stopInternal();
        }
    };

    /** クリアする */
    private final Runnable mClearHandler = new Runnable() {
        @Override
        public void run() {
            if (mPaintView != null) {
                // Hides the view, empties the path, then shows the view again.
                mPaintView.setVisibility(View.INVISIBLE);
                resetPath();
                mPaintView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * サーフェイスビュー.
     * フレームバッファに描画する。
     */
    private class DesktopPaintSurfaceView extends SurfaceView implements SurfaceHolder.Callback , DesktopPaintInterface {

        private SurfaceHolder mHolder = null;

        public DesktopPaintSurfaceView(Context context) {
            super(context);
            // A transparent format lets everything outside the path show through.
            this.getHolder().setFormat(PixelFormat.TRANSPARENT);
            this.getHolder().addCallback(this);
        }

        @Override
        public boolean invalidateCanvas(boolean clear) {
            // There is no surface before surfaceCreated or after surfaceDestroyed, so the call
            // returns false.
            if (mHolder == null) {
                return false;
            }
            Canvas canvas = mHolder.lockCanvas();
            if (canvas == null) {
                return false;
            }
            if (clear) {
                canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);    // 透明で消す
            } else {
                // Draws the full path with the pen on each frame, so every segment recorded since
                // the last reset appears.
                canvas.drawPath(mPath, mPaint);
            }
            // Pairs with lockCanvas to post the frame and release the surface.
            mHolder.unlockCanvasAndPost(canvas);
            return true;
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mHolder = holder;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mHolder = null;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Repaints the path whenever the surface's format or size changes.
            invalidateCanvas(false);
        }
    }

    /**
     * イメージビュー.
     * ImageViewを使用して描画する。
     */
    private class DesktopPaintImageView extends ImageView implements DesktopPaintInterface {

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Draws the path over whatever the ImageView itself draws, in the view's own
            // coordinates.
            canvas.drawPath(mPath, mPaint);
        }

        public DesktopPaintImageView(Context context) {
            super(context);
            setLayoutParams(new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setVisibility(View.INVISIBLE);
        }

        @Override
        public boolean invalidateCanvas(boolean clear) {
            // Only schedules onDraw. The clear flag is not needed, because after a reset the empty
            // path draws nothing.
            invalidate();
            return true;
        }
    }
}
