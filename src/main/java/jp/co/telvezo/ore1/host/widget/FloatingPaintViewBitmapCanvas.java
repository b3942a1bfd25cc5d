/*
 * Draws strokes into an off-screen square bitmap and copies that bitmap on a fixed timer to a
 * floating view that does not take touches. Pointer calls paint straight into the bitmap through
 * mCanvas and set mUpdated. mOnTimerHandler, running on the handler, pushes the bitmap to the view
 * only when that flag is set, or wipes the view when mNeedsClear is also set. start, stop, clear
 * and close are queued on the handler, and start posts the view creation ahead of mStartHandler so
 * the view exists when that runs. The view is an ImageView on API 33 and a SurfaceView on every
 * other level.
 */
package jp.co.telvezo.ore1.host.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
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

import jp.co.telvezo.android.framebuffer.DisplayUtility;
import jp.co.telvezo.android.view.floating.FloatingViewManager;
import jp.co.telvezo.android.view.floating.FloatingViewParams;

/**
 * ふき出しフローティング描画クラス.
 * SurfaceViewに対してCanvasとBitmapを使用して描画するバージョン.
 */
public class FloatingPaintViewBitmapCanvas extends FloatingPaintViewBase {

    /**
     * Rebuilt on each start; the start and clear runnables reuse it to refresh the window's alpha.
     */
    private FloatingViewParams mTransParams;
    private final FloatingViewManager mManager;
    private final Context mContext;

    /**
     * Created together with mBitmap; while it is null, the drawing calls only update the last
     * point and the flags.
     */
    private Canvas mCanvas = null;

    /**
     * Set by every draw or clear and reset by the timer after one redraw, so several moves between
     * ticks cost one redraw.
     */
    private boolean mUpdated = false;
    /**
     * Makes the next timer redraw wipe the view instead of copying the bitmap.
     */
    private boolean mNeedsClear = false;
    /**
     * End of the last segment; the next move or release draws from here.
     */
    private int mPrevX = 0;
    private int mPrevY = 0;

    public FloatingPaintViewBitmapCanvas(FloatingViewManager manager, Context context, Handler handler, int color, int widthPx, boolean antiAlias, long updateIntervalMillis) {
        super(manager, context, handler, color, widthPx, antiAlias, updateIntervalMillis);
        mManager = manager;
        mContext = context;
    }

    public FloatingPaintViewBitmapCanvas(FloatingViewManager manager, Context context, Handler handler) {
        this(manager, context, handler, PEN_COLOR_DEFAULT, PEN_STROKE_WIDTH_DEFAULT, ANTI_ALIAS_ENABLED_DEFAULT, UPDATE_INTERVAL_MILLIS_DEFAULT);
    }

    @Override
    protected boolean closeImpl() {
        return postAction(mCloseHandler);
    }

    @Override
    protected boolean startImpl() {
        // The bitmap is allocated on the first start, or again after close has released it; later
        // starts reuse it.
        if (mBitmap == null) {
            DisplayUtility dispUtil = new DisplayUtility();
            Point pt = dispUtil.getRealSize(mManager.getWindowManager().getDefaultDisplay());

            // 画面の長辺を一辺とする正方形のBitmapを作成する
            int bmpSize = Math.max(pt.x, pt.y);
            mBitmap = Bitmap.createBitmap(bmpSize, bmpSize, Bitmap.Config.ARGB_4444);
            mCanvas = new Canvas(mBitmap);

        }

        mTransParams = new FloatingViewParams();
        mTransParams.setAlpha(TouchUtils.getAdjustObscuringOpacityForTouch(mContext));
        mTransParams.setGravity(Gravity.TOP | Gravity.LEFT);
        mTransParams.setNoLimitAllowed(true);
        // Not touchable, so touches reach the windows underneath instead of this overlay.
        mTransParams.setTouchable(false);
        mTransParams.setPosition( 0 , 0 );
        // The window is the bitmap's size at (0, 0), so bitmap pixels line up with view-relative
        // coordinates.
        mTransParams.setSize(mBitmap.getWidth(), mBitmap.getHeight());

        // Posted on the same handler before mStartHandler, so the view is created and added before
        // it is made visible. Any previous view is removed first, so repeated starts do not stack
        // windows.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPaintView != null) {
                    removePaintView();
                }
                // Only API 33 exactly gets the ImageView; every other level uses the SurfaceView.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                    // Android 13 では ImageView で描画する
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
        if (mCanvas != null) {
            // A press paints a single dot the width of the pen.
            mCanvas.drawPoint(x, y, mPaint);
        }
        mPrevX = x;
        mPrevY = y;
        mUpdated = true;
        return true;
    }

    @Override
    protected boolean moveImpl(int x, int y) {
        if (mCanvas != null) {
            // Example: press(10,10) then move(20,15) paints the segment from (10,10) to (20,15).
            mCanvas.drawLine(mPrevX, mPrevY, x, y, mPaint);
        }
        mPrevX = x;
        mPrevY = y;
        mUpdated = true;
        return true;
    }

    @Override
    protected boolean releaseImpl(int x, int y) {
        if (mCanvas != null) {
            // Release paints the final segment exactly as a move does.
            mCanvas.drawLine(mPrevX, mPrevY, x, y, mPaint);
        }
        mPrevX = x;
        mPrevY = y;
        mUpdated = true;
        return true;
    }

    @Override
    protected boolean clearImpl() {
        return postAction(mClearHandler);
    }

    private void clearBitmap() {
        if (mCanvas != null) {
            // CLEAR mode sets every pixel to transparent whatever colour is passed.
            mCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);    // 透明で消す
        }
        mUpdated = true;
        // Both flags are set so the next tick also wipes the visible view.
        mNeedsClear = true;
    }

    private void stopInternal() {
        if (mPaintView != null) {
            mPaintView.setVisibility(View.INVISIBLE);
            clearBitmap();
        }
        // The timer reposts itself, so this removal is what stops the redraw loop.
        removeAction(mOnTimerHandler);
    }

    /** 閉じる */
    private final Runnable mCloseHandler = new Runnable() {
        @Override
        public void run() {
            if (mPaintView != null) {
                stopInternal();
                removePaintView();
            }
            if (mBitmap != null) {
                // Frees the pixel memory; nulling the field makes the next start allocate a new
                // bitmap.
                mBitmap.recycle();
                mBitmap = null;
            }
        }
    };

    /** 開始する */
    private final Runnable mStartHandler = new Runnable() {
        @Override
        public void run() {
            // Relies on the creation runnable that startImpl posted just before this one.
            mPaintView.setVisibility(View.VISIBLE);
            // On API 31 and later the alpha is read again and pushed to the window with
            // updateView.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                mTransParams.setAlpha(TouchUtils.getAdjustObscuringOpacityForTouch(mContext));
                mManager.updateView((View)mPaintView, mTransParams);
            }
            // Each start begins with a blank bitmap and a wiped view.
            clearBitmap();
            // Starts the redraw loop; the first tick comes one interval later.
            postActionDelayed(mOnTimerHandler, mUpdateIntervalMillis);
        }
    };

    /** 定期処理 */
    private final Runnable mOnTimerHandler = new Runnable() {
        @Override
        public void run() {
            if (mUpdated) {
                // When mNeedsClear is set, this tick shows a transparent frame; the bitmap is
                // shown again only after a later draw sets mUpdated.
                invalidatePaintView(mNeedsClear);
                mNeedsClear = false;
                mUpdated = false;
            }
            // Reschedules itself on every tick whether or not it drew; only removeAction ends the
            // loop.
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
            // Hides the view, empties the bitmap, then shows it again.
            mPaintView.setVisibility(View.INVISIBLE);
            clearBitmap();
            mPaintView.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                mTransParams.setAlpha(TouchUtils.getAdjustObscuringOpacityForTouch(mContext));
                mManager.updateView((View)mPaintView, mTransParams);
            }
        }
    };

    /**
     * サーフェイスビュー.
     * フレームバッファに描画する。
     */
    private class DesktopPaintSurfaceView extends SurfaceView implements SurfaceHolder.Callback , DesktopPaintInterface{

        private SurfaceHolder mHolder = null;

        public DesktopPaintSurfaceView(Context context) {
            super(context);
            // A transparent surface format lets unpainted pixels show what lies beneath the
            // overlay.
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
            // lockCanvas gives null when the surface cannot be drawn on yet.
            Canvas canvas = mHolder.lockCanvas();
            if (canvas == null) {
                return false;
            }
            if (clear) {
                canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);    // 透明で消す
            } else {
                // Copies the whole bitmap to the surface origin with no extra paint.
                canvas.drawBitmap(mBitmap, 0, 0, null);
            }
            // Every successful lockCanvas must be matched by this call to post the frame and
            // release the surface.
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
            // Keeping the holder only while the surface exists is what lets invalidateCanvas
            // report false otherwise.
            mHolder = holder;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mHolder = null;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Redraws the bitmap whenever the surface's format or size changes.
            invalidateCanvas(false);
        }
    }

    /**
     * イメージビュー.
     * ImageViewを使用して描画する。
     */
    private class DesktopPaintImageView extends ImageView implements DesktopPaintInterface{

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }

        public DesktopPaintImageView(Context context) {
            super(context);
            setLayoutParams(new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setVisibility(View.INVISIBLE);
        }

        @Override
        public boolean invalidateCanvas(boolean clear) {
            // Shows mBitmap as the image. The clear flag is not read, because clearBitmap has
            // already wiped the bitmap itself.
            setImageBitmap(mBitmap);
            return true;
        }
    }
}
