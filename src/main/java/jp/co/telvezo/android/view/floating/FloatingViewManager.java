package jp.co.telvezo.android.view.floating;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import java.util.HashSet;
import java.util.Set;

/**
 * フローティング表示を制御する class.<br>
 * Adds, updates and removes overlay windows through the WindowManager and remembers which views
 * it has added, so each view is added at most once and only added views are updated or removed.
 */
public class FloatingViewManager {
    /** フローティング表示に使用する WindowManager. */
    private final WindowManager mWindowManager;

    /** 追加済みの View. Guarded by itself, since views are added from several handler threads. */
    private final Set<View> mAddedViews = new HashSet<View>();

    /**
     * インスタンスの生成を行う.
     *
     * @param context コンテキスト
     * @throws NullPointerException {@code context} が null の場合
     */
    public FloatingViewManager(Context context) {
        if (context == null) {
            throw new NullPointerException("context must be not null.");
        }

        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * View をフローティング表示に追加する.
     *
     * @param view   追加する View
     * @param params フローティング表示に必要な設定項目
     * @return 追加した場合 {@code true}<br>
     *         View か設定項目が null の場合、または追加済みの場合は {@code false}
     */
    public boolean addView(View view, FloatingViewParams params) {
        if ((view == null) || (params == null)) {
            return false;
        }

        synchronized (mAddedViews) {
            if (mAddedViews.contains(view)) {
                return false;
            }
            mWindowManager.addView(view, params.toLayoutParams());
            mAddedViews.add(view);
        }

        return true;
    }

    /**
     * 追加済みの View の設定項目を更新する.
     *
     * @return 更新した場合 {@code true}<br>
     *         設定項目が null の場合、または View が追加されていない場合は {@code false}
     */
    public boolean updateView(View view, FloatingViewParams params) {
        if (params == null) {
            return false;
        }

        synchronized (mAddedViews) {
            if (!mAddedViews.contains(view)) {
                return false;
            }
            mWindowManager.updateViewLayout(view, params.toLayoutParams());
        }

        return true;
    }

    /**
     * View をフローティング表示から削除する.
     *
     * @return 削除した場合 {@code true}<br>
     *         View が追加されていない場合は {@code false}
     */
    public boolean removeView(View view) {
        synchronized (mAddedViews) {
            if (!mAddedViews.remove(view)) {
                return false;
            }
            mWindowManager.removeView(view);
        }

        return true;
    }

    /**
     * View が追加済みか.
     */
    public boolean viewIsAdded(View view) {
        synchronized (mAddedViews) {
            return mAddedViews.contains(view);
        }
    }

    /** Getter : WindowManager. */
    public WindowManager getWindowManager() {
        return mWindowManager;
    }
}
