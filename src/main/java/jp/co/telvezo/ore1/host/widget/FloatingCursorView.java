/*
 * Shows a cursor view as a floating overlay and moves it to the positions passed to show, applying
 * them on a Handler loop that reposts itself. show writes the target into mPrevParams under
 * mParamsLock and raises mHasParams. mUpdateHandler, first posted by start, consumes that flag
 * every mIntervalMillis. On the first applied update the root view is not added yet, so an
 * invisible TransparentView is added instead; when it draws, it records its own screen offset into
 * mDx/mDy and then adds the root view. stop posts mHideHandler, which removes both views, and ends
 * the loop.
 */
package jp.co.telvezo.ore1.host.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;

import jp.co.telvezo.android.view.floating.FloatingViewManager;
import jp.co.telvezo.android.view.floating.FloatingViewParams;

/**
 * フローティングカーソル表示を行うクラス
 */
public class FloatingCursorView implements IInputView {
    /// ロック
    private final Object mParamsLock = new Object();
    /// 更新フラグ
    private boolean mHasParams = false;
    /// 表示パラメータ群
    private FloatingViewParams mPrevParams = null;
    /**
     * mNextParams is used only as the comparison copy in show; mPrevParams is what gets applied to
     * the window.
     */
    private FloatingViewParams mNextParams = null;
    /// WindowManager.LayoutParams と 子ViewのTopLeftPoint座標の差分
    private int mDx = 0;
    /**
     * These offsets turn screen coordinates into window coordinates and come from the
     * TransparentView's screen location: a window origin at screen (0, 24) gives mDy = -24, so
     * show(100, 50) places the cursor at (100, 26).
     */
    private int mDy = 0;
    /// 座標特定用 Viewインスタンス
    private TransparentView mTransView = null;
    private FloatingViewParams mTransParams = null;
    /// fadeout 演出
    private final AlphaAnimation mFadeoutAnimation = new AlphaAnimation(1.0f, 0.0f);
    private boolean mStarted = false;

    /// 周期実行ラッパーインスタンス
    private final Handler mHandler;
    private final long mIntervalMillis;
    /// NativeView 表示インスタンス
    private final FloatingViewManager mManager;
    /// 表示Viewインスタンス
    private final View mViewRoot;
    private final View mViewChild;

    /**
     * 非表示時
     */
    private final Runnable mHideHandler = new Runnable() {
        @Override
        public void run() {
            // The measuring view is removed too, so after a restart the next applied update goes
            // through the measuring path again.
            mManager.removeView(mViewRoot);
            mManager.removeView(mTransView);
        }
    };
    /**
     * 描画更新
     */
    private final Runnable mUpdateHandler = new Runnable() {
        @Override
        public void run() {
            synchronized(mParamsLock) {
                if (mHasParams) {
                    // The flag is cleared while the lock is held, so a show that arrives during
                    // this tick raises it again and is applied on the next tick.
                    mHasParams = false;

                    if(mManager.viewIsAdded(mViewRoot)) {
                        // The opacity limit is read again on every update rather than cached from
                        // the constructor.
                        mPrevParams.setAlpha(TouchUtils.getAdjustObscuringOpacityForTouch(mViewRoot.getContext()));
                        mManager.updateView(mViewRoot, mPrevParams);
                    } else {
                        // The root view is not on screen yet: add the invisible view only once and
                        // force a redraw; its onDraw then adds the root view with the current
                        // mPrevParams.
                        if (!mManager.viewIsAdded(mTransView)) {
                            mManager.addView(mTransView, mTransParams);
                        }
                        mTransView.invalidate();
                    }

                    if (mViewChild != null) {
                        // Restarting the animation makes the child opaque again and fades it over
                        // the configured duration; fillAfter keeps it hidden until the next
                        // applied update.
                        mViewChild.startAnimation(mFadeoutAnimation);
                    }
                }
            }
            // Reposted every tick whether or not anything changed, so the loop runs until stop
            // removes this callback.
            mHandler.postDelayed(this, mIntervalMillis);
        }
    };

    /**
     * コンストラクタ
     */
    public FloatingCursorView(FloatingViewManager manager, View viewRoot, View viewChild,
            Handler handler, long intervalMillis,
            long fadeOutDurationMillis) {
        if (null == manager) {
            throw new NullPointerException("manager must be not null.");
        }
        if (null == viewRoot) {
            throw new NullPointerException("viewRoot must be not null.");
        }
        if (null == viewChild) {
            throw new NullPointerException("viewChild must be not null.");
        }
        if (null == handler) {
            throw new NullPointerException("handler must be not null.");
        }
        // Only the fade duration is validated; intervalMillis is taken as given.
        if (fadeOutDurationMillis <= 0) {
            throw new IllegalArgumentException("fadeOutDurationMillis must be greater than zero.");
        }

        mManager = manager;
        mViewRoot = viewRoot;
        mViewChild = viewChild;
        mHandler = handler;
        mIntervalMillis = intervalMillis;

        mPrevParams = new FloatingViewParams();
        mPrevParams.setAlpha(TouchUtils.getAdjustObscuringOpacityForTouch(viewRoot.getContext()));
        mPrevParams.setGravity(Gravity.TOP | Gravity.LEFT);
        mPrevParams.setTouchable(false);
        mPrevParams.setNoLimitAllowed(true);
        mPrevParams.setPosition(-1, -1);  // 初期位置は 負値
        mNextParams = new FloatingViewParams(mPrevParams);
        mDx = mDy = 0;

        mTransView = new TransparentView(viewRoot.getContext());
        mTransParams = new FloatingViewParams();
        // Zero alpha and no touch input keep the measuring view invisible and out of the way, and
        // placing it at (0, 0) top-left makes its screen location the window origin.
        mTransParams.setAlpha(0.0f);
        mTransParams.setGravity(Gravity.TOP | Gravity.LEFT);
        mTransParams.setNoLimitAllowed(true);
        mTransParams.setTouchable(false);
        mTransParams.setPosition(0, 0);
        mTransParams.setSize(-1, -1);
        
        mFadeoutAnimation.setDuration(fadeOutDurationMillis);
        mFadeoutAnimation.setFillAfter(true);
    }

    /**
     * IInputView impl.
     */
    public boolean close() {
        // Same result as stop, so closing a view that was never started returns false.
        return stop();
    }

    /**
     * IInputView impl.
     */
    public boolean start() {
        if (mStarted) {
            return false;
        }
        // Returns false when already started or when the post fails; in both cases mStarted stays
        // unchanged.
        if (!mHandler.post(mUpdateHandler)) {
            return false;
        }

        mStarted = true;
        return true;
    }

    /**
     * IInputView impl.
     */
    public boolean stop() {
        if(!mStarted) {
            return false;
        }
        // If the hide cannot be posted, the method returns before removing callbacks, so the loop
        // keeps running and mStarted stays true.
        if (!mHandler.post(mHideHandler)) {
            return false;
        }
        mHandler.removeCallbacks(mUpdateHandler);

        mStarted = false;
        return true;
    }

    /**
     * IInputView impl.
     */
    public boolean touchStart(int flags, int x, int y) {
        // Touch events are not handled here; all three touch methods return false.
        return false;
    }

    /**
     * IInputView impl.
     */
    public boolean touchProgress(int flags, int x, int y) {
        return false;
    }

    /**
     * IInputView impl.
     */
    public boolean touchFinish() {
        return false;
    }

    /**
     * IInputView impl.
     */
    public boolean show(int flags, int x, int y) {
        if (!mStarted) {
            return false;
        }
        synchronized(mParamsLock) {
            mNextParams.setPosition(mDx + x, mDy + y);
            // The flag is raised only when the offset position differs from the last applied one,
            // so repeated identical points cause no window update.
            if (!mPrevParams.equals(mNextParams)) {
                mPrevParams.setPosition(x + mDx, y + mDy);
                mHasParams = true;
            }
        }
        return true;
    }

    public boolean show(int x, int y) {
        // The flags argument is ignored by show, so 0 is passed.
        return show(0, x, y);
    }

    /**
     * (0,0)相対座標を特定するクラス
     */
    private class TransparentView extends View {
        public TransparentView(Context context) {
            super(context);
        }

        @Override
        public void onDraw(Canvas c) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            // The negated screen location of the window origin becomes the offset added in show.
            mDx = -1 * location[0];
            mDy = -1 * location[1];

            mPrevParams.setAlpha(TouchUtils.getAdjustObscuringOpacityForTouch(getContext()));
            mManager.addView(mViewRoot, mPrevParams);
        }
    }
}
