/*
 * Gives floating paint views a common gate: each public IPaintView call returns false once the
 * view is marked closed, and otherwise hands off to an abstract *Impl method that a subclass
 * supplies. Pointer calls first turn screen coordinates into view-relative ones through the
 * current paint view. A move is forwarded only between a press and the next release. Subclasses
 * share the pen Paint, the redraw interval, the Handler that queues their view work and the paint
 * view itself, and reach the window through removePaintView and invalidatePaintView.
 */
package jp.co.telvezo.ore1.host.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;

import jp.co.telvezo.android.view.floating.FloatingViewManager;

/**
 * ふき出しフローティングで表示するペイントビューのベースクラス.
 */
public abstract class FloatingPaintViewBase implements IPaintView {

    /**
     * サーフェイスビューとしてのインターフェイス.
     */
    protected interface DesktopPaintInterface {
        /**
         * Fills a two-element array with the view's top-left position on screen; adjustLocation
         * subtracts it from absolute coordinates.
         */
        void getLocationOnScreen(int[] location);
        /**
         * A true argument means wipe the shown content to transparent, and false means draw it
         * again; returns false when nothing could be drawn.
         */
        boolean invalidateCanvas(boolean clear);
        void setVisibility(int visibility);
    }

    public static final int PEN_COLOR_DEFAULT = Color.RED;                     // デフォルトペンカラー
    public static final int PEN_STROKE_WIDTH_DEFAULT = 5;                      // デフォルトペン太さ
    /**
     * A 1 ms default makes the subclasses' timer check for changes every millisecond; the
     * constructor accepts 1 up to UPDATE_INTERVAL_MILLIS_MAX inclusive.
     */
    public static final long UPDATE_INTERVAL_MILLIS_DEFAULT = 1;               // デフォルトのより再描画間隔
    public static final long UPDATE_INTERVAL_MILLIS_MAX = 1000;                // 描画間隔の最大値
    public static final boolean ANTI_ALIAS_ENABLED_DEFAULT = false;            // デフォルトの描画のアンチエイリアス

    /**
     * The pen shared with subclasses, built once from the constructor's colour, width and
     * anti-alias values; subclasses may add settings such as the stroke style.
     */
    protected final Paint mPaint;
    protected final long mUpdateIntervalMillis;
    /**
     * Every subclass posts its view work to this handler, and work posted to it runs in posting
     * order.
     */
    protected final Handler mHandler;

    /** 描画用Bitmap. */
    protected Bitmap mBitmap = null;

    /**
     * True from press until release; move checks it and drops strokes that have no press.
     */
    private boolean mDowned = false;
    /**
     * Checked before every public call; while it is true, no *Impl method is reached.
     */
    private boolean mClosed = false;

    private final FloatingViewManager mManager;
    private final Context mContext;
    /** 描画用ビュー. */
    protected DesktopPaintInterface mPaintView = null;

    /**
     * コンストラクタ.
     * @param manager
     * @param context
     * @param handler
     * @param color
     * @param widthPx
     * @param antiAlias
     * @param updateIntervalMillis
     */
    public FloatingPaintViewBase(FloatingViewManager manager, Context context, Handler handler, int color, int widthPx, boolean antiAlias, long updateIntervalMillis) {
        super();
        if (manager == null) {
            throw new NullPointerException("manager must be not null.");
        }
        if (context == null) {
            throw new NullPointerException("context must be not null.");
        }
        if (handler == null) {
            throw new NullPointerException("handler must be not null.");
        }
        // A zero or negative width is rejected before any field is stored.
        if (widthPx <= 0) {
            throw new IllegalArgumentException("penStrokeWidth must be positive value.");
        }
        // The interval must lie in 1..1000, so for example both 0 and 1001 throw
        // IllegalArgumentException.
        if (updateIntervalMillis <= 0) {
            throw new IllegalArgumentException("updateIntervalMillis must be positive value.");
        }
        if (updateIntervalMillis > UPDATE_INTERVAL_MILLIS_MAX) {
            throw new IllegalArgumentException("updateIntervalMillis is too big.");
        }

        mManager = manager;
        mContext = context;
        mHandler = handler;
        mUpdateIntervalMillis = updateIntervalMillis;

        // The pen is built only after every argument has passed its check.
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setStrokeWidth(widthPx);
        mPaint.setAntiAlias(antiAlias);
    }

    /**
     * Uses the defaults: red pen, 5 px wide, no anti-aliasing, 1 ms interval.
     */
    public FloatingPaintViewBase(FloatingViewManager manager, Context context, Handler handler) {
        this(manager, context, handler, PEN_COLOR_DEFAULT, PEN_STROKE_WIDTH_DEFAULT, ANTI_ALIAS_ENABLED_DEFAULT, UPDATE_INTERVAL_MILLIS_DEFAULT);
    }

    /**
     * 描画ビューを閉じる.
     * @return 成功ならtrue、失敗ならfalse
     */
    @Override
    public boolean close() {
        if (mClosed) {
            return false;
        }
        return closeImpl();
    }
    protected abstract boolean closeImpl();

    /**
     * 描画ビューの表示を開始する.
     * @return 成功ならtrue、失敗ならfalse
     */
    @Override
    public boolean start() {
        if (mClosed) {
            return false;
        }
        return startImpl();
    }
    protected abstract boolean startImpl();

    /**
     * 描画ビューの表示を停止する.
     * @return 成功ならtrue、失敗ならfalse
     */
    @Override
    public boolean stop() {
        if (mClosed) {
            return false;
        }
        return stopImpl();
    }
    protected abstract boolean stopImpl();

    /**
     * 描画を開始する.
     * @param absX X座標
     * @param absY Y座標
     * @return 成功ならtrue、失敗ならfalse
     */
    @Override
    public boolean press(int absX, int absY) {
        int[] location = adjustLocation(absX, absY);
        if (mClosed) {
            return false;
        }
        // Marks a stroke as begun so later move calls reach moveImpl.
        mDowned = true;
        return pressImpl(location[0], location[1]);
    }
    protected abstract boolean pressImpl(int x, int y);

    /**
     * 描画中の座標を移動する.
     * @param absX X座標
     * @param absY Y座標
     * @return 成功ならtrue、失敗ならfalse
     */
    @Override
    public boolean move(int absX, int absY) {
        int[] location = adjustLocation(absX, absY);
        if (mClosed) {
            return false;
        }
        // A move with no preceding press, or one after a release, returns false without drawing.
        if (!mDowned) {
            return false;
        }
        return moveImpl(location[0], location[1]);
    }
    protected abstract boolean moveImpl(int x, int y);

    /**
     * 描画終了.
     * @param absX X座標
     * @param absY Y座標
     * @return 成功ならtrue、失敗ならfalse
     */
    @Override
    public boolean release(int absX, int absY) {
        int[] location = adjustLocation(absX, absY);
        if (mClosed) {
            return false;
        }
        // The flag is cleared before releaseImpl runs, so further moves are refused until the next
        // press even if releaseImpl returns false.
        mDowned = false;
        return releaseImpl(location[0], location[1]);
    }
    protected abstract boolean releaseImpl(int x, int y);

    /**
     * 描画クリア.
     * @return 成功ならtrue、失敗ならfalse
     */
    @Override
    public boolean clear() {
        if (mClosed) {
            return false;
        }
        return clearImpl();
    }
    protected abstract boolean clearImpl();

    /**
     * 絶対座標を相対座標に変換する.
     * @param absX X座標
     * @param absY Y座標
     * @return [0]x, [1]y
     */
    protected int[] adjustLocation(int absX, int absY) {
        int[] location = new int[2];
        mPaintView.getLocationOnScreen(location);
        // Example: view at screen (0, 63) and a touch at (100, 200) gives the relative point (100,
        // 137).
        location[0] = absX - location[0];
        location[1] = absY - location[1];
        return location;
    }

    /**
     * ハンドラーにアクションをポストする.
     * @param action Runnable
     * @return 成功ならtrue、失敗ならfalse
     */
    protected boolean postAction(Runnable action) {
        // Handler.post returns false when the handler's looper is quitting; that result is passed
        // up to the caller.
        return mHandler.post(action);
    }

    /**
     * ハンドラーにアクションをポストする.
     * @param action Runnable
     * @param delayMillis ポスト間隔
     * @return 成功ならtrue、失敗ならfalse
     */
    protected boolean postActionDelayed(Runnable action, long delayMillis) {
        return mHandler.postDelayed(action, delayMillis);
    }

    /**
     * ハンドラーのアクションを解除する.
     */
    protected void removeAction(Runnable action) {
        // Removes all pending posts of this same Runnable instance, so a subclass must reuse one
        // instance for each repeating task.
        mHandler.removeCallbacks(action);
    }

    /**
     * 描画ビューをレイアウトから削除する.
     * @return 成功ならtrue、失敗ならfalse
     */
    protected boolean removePaintView() {
        // The cast holds because the views subclasses create are View subclasses that also
        // implement DesktopPaintInterface.
        return mManager.removeView((View)mPaintView);
    }

    /**
     * 描画ビューを更新する.
     * @return 成功ならtrue、失敗ならfalse
     */
    protected boolean updateSurfaceView() {
        return invalidatePaintView(false);
    }

    /**
     * 描画ビューをクリアする.
     * @return 成功ならtrue、失敗ならfalse
     */
    protected boolean clearSurfaceView() {
        return invalidatePaintView(true);
    }

    /**
     * 描画ビューを無効化する.
     * @param clear クリアするならtrue
     * @return 成功ならtrue、失敗ならfalse
     */
    protected boolean invalidatePaintView(boolean clear) {
        // Returns false until a paint view has been created.
        if (mPaintView == null) {
            return false;
        }
        return mPaintView.invalidateCanvas(clear);
    }
}
