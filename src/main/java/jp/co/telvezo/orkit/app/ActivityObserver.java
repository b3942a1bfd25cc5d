/*
 * Lets a caller hear about draws and layout changes of an activity's root view without managing
 * ViewTreeObserver listeners itself. The draw callback is hooked up in onAttachedToWindow and
 * removed in onDetachedFromWindow. The layout callback is hooked up in resume and removed in
 * pause. Each wrapper listener is created lazily and kept in a field, so a second add does
 * nothing, and a remove does nothing unless a listener is registered.
 */
package jp.co.telvezo.orkit.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

public class ActivityObserver {
    private final Activity mActivity;
    private DrawCallback mDrawCallback;
    private GlobalLayoutCallback mGlobalLayoutCallback;
    private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener;
    private ViewTreeObserver.OnDrawListener mOnDrawListener;
    /**
     * A non-null listener field means that listener is currently registered on the observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;

    public interface DrawCallback {
        /**
         * Activity が描画されるときに呼ばれる。
         */
        boolean onActivityDraw();
    }

    public interface GlobalLayoutCallback {
        /**
         * Activity のレイアウトが変化したときに呼ばれる。
         */
        void onActivityGlobalLayout();
    }

    public ActivityObserver(Activity activity) {
        mActivity = activity;
    }

    public void setDrawCallback(DrawCallback callback) {
        mDrawCallback = callback;
    }

    public void setGlobalLayoutCallback(GlobalLayoutCallback callback) {
        mGlobalLayoutCallback = callback;
    }

    //-- 以下更新処理 --------------------------------------------------------

    public void onAttachedToWindow() {
        ViewTreeObserver observer = getViewTreeObserver();
        // Without a draw callback nothing is registered, so calling this before setDrawCallback
        // leaves draws unobserved until the next attach.
        if (mDrawCallback != null) {
            addOnDrawListener(observer);
        }
    }

    public void onDetachedFromWindow() {
        ViewTreeObserver observer = getViewTreeObserver();
        if (mDrawCallback != null) {
            removeOnDrawListener(observer);
        }
    }

    public void resume() {
        ViewTreeObserver observer = getViewTreeObserver();
        // Likewise, the layout callback must be set before resume for layout changes to be
        // reported.
        if (mGlobalLayoutCallback != null) {
            addOnGlobalLayoutListener(observer);
        }
    }

    public void pause() {
        ViewTreeObserver observer = getViewTreeObserver();
        // Unlike resume, this removes without checking the callback, relying on the field being
        // null when nothing was added.
        removeOnGlobalLayout(observer);
    }

    //-- 以下プライベートメソッド --------------------------------------------------------

    private ViewTreeObserver getViewTreeObserver() {
        // The observer is looked up afresh each time through the activity's root view.
        View view = ActivityUtils.getRootView(mActivity);
        return view.getViewTreeObserver();
    }

    private void addOnPreDrawListener(ViewTreeObserver observer) {
        if (mOnPreDrawListener == null) {
            mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The callback's result decides whether the pending draw goes ahead, since a
                    // false return from onPreDraw cancels that drawing pass.
                    return mDrawCallback.onActivityDraw();
                }
            };
            observer.addOnPreDrawListener(mOnPreDrawListener);
        }
    }

    private void addOnDrawListener(ViewTreeObserver observer) {
        if (mOnDrawListener == null) {
            mOnDrawListener = new ViewTreeObserver.OnDrawListener() {
                @Override
                public void onDraw() {
                    // OnDrawListener has no return value, so the callback's boolean is discarded
                    // here.
                    mDrawCallback.onActivityDraw();
                }
            };
            observer.addOnDrawListener(mOnDrawListener);
        }
    }

    private void addOnGlobalLayoutListener(ViewTreeObserver observer) {
        if (mOnGlobalLayoutListener == null) {
            mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mGlobalLayoutCallback.onActivityGlobalLayout();
                }
            };
            observer.addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    }

    private void removeOnPreDrawListener(ViewTreeObserver observer) {
        if (mOnPreDrawListener != null) {
            observer.removeOnPreDrawListener(mOnPreDrawListener);
            mOnPreDrawListener = null;
        }
    }

    private void removeGlobalOnLayout(ViewTreeObserver observer) {
        if (mOnGlobalLayoutListener != null) {
            observer.removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
            mOnGlobalLayoutListener = null;
        }
    }

    private void removeOnDrawListener(ViewTreeObserver observer) {
        if (mOnDrawListener != null) {
            observer.removeOnDrawListener(mOnDrawListener);
            mOnDrawListener = null;
        }
    }

    private void removeOnGlobalLayout(ViewTreeObserver observer) {
        if (mOnGlobalLayoutListener != null) {
            observer.removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
            mOnGlobalLayoutListener = null;
        }
    }
}
