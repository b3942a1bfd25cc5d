package jp.co.telvezo.android.view.floating;

import android.content.Context;
import android.os.Handler;
import android.view.View;

/**
 * フローティング表示処理が定義された View.
 */
public abstract class FloatingView {
    /** コンテキスト */
    private final Context mContext;

    /**
     * フローティング表示を制御する {@link jp.co.telvezo.android.view.floating.FloatingViewManager
     * FloatingViewManager}.
     */
    private final FloatingViewManager mManager;

    /**
     * フローティング表示処理に使用する {@link android.os.Handler Handler}.
     */
    private final Handler mHandler;

    /**
     * カーソルの表示メソッドを処理する時間間隔.
     */
    private final long mIntervalMillis;

    /**
     * フローティング表示している View.
     */
    private View mView;

    /**
     * View の解放(フローティング表示からの削除)が行われたか.
     */
    private boolean mClosed;

    /**
     * フローティング表示の開始が行われたか.
     */
    private boolean mStarted;

    /**
     * フローティング表示のセットアップ処理を行う {@link java.lang.Runnable Runnable}.
     */
    private final Runnable mSetupTask = new Runnable() {
        // Runs on the handler's thread; createViewParams() may return null, and that value is
        // passed to addView unchanged.
        public void run() {
            mView = createView(mContext);
            // The view is added hidden so that it appears only once mStartTask runs.
            mView.setVisibility(View.GONE);
            mManager.addView(mView, createViewParams());
        }
    };

    /**
     * フローティング表示を削除する処理を行う {@link java.lang.Runnable Runnable}.
     */
    private final Runnable mCloseTask = new Runnable() {
        public void run() {
            // Runs after whichever tasks were posted before it on the same handler, so a pending
            // setup or start completes before removal.
            mHandler.removeCallbacks(mUpdateTask);
            mManager.removeView(mView);
        }
    };

    /**
     * フローティング表示を開始する処理を行う {@link java.lang.Runnable Runnable}.
     */
    private final Runnable mStartTask = new Runnable() {
        public void run() {
            // Assumes mSetupTask already ran on this handler; otherwise mView is still null here.
            mView.setVisibility(View.VISIBLE);
            mHandler.post(mUpdateTask);
        }
    };

    /**
     * フローティング表示のカーソル表示メソッドを定期的に呼びだす処理を行う
     * {@link java.lang.Runnable Runnable}.
     */
    private final Runnable mUpdateTask = new Runnable() {
        public void run() {
            updateCursorView(mManager, mView);
            // Reposts itself, so the cursor keeps updating every mIntervalMillis until mStopTask
            // or mCloseTask removes the pending callback.
            mHandler.postDelayed(mUpdateTask, mIntervalMillis);
        }
    };

    /**
     * フローティング表示を停止する処理を行う {@link java.lang.Runnable Runnable}.
     */
    private final Runnable mStopTask = new Runnable() {
        public void run() {
            mView.setVisibility(View.GONE);
            // Only removes a pending repost; an update that is already running finishes first.
            mHandler.removeCallbacks(mUpdateTask);
        }
    };

    /**
     * フローティング表示に必要な設定項目を返す.
     *
     * @return フローティング表示に必要な設定項目<br>
     *         フローティング表示に必要な設定項目の作成に失敗した場合は {@code null} が返る
     */
    protected abstract FloatingViewParams createViewParams();

    /**
     * フローティング表示する View を生成する.
     *
     * @param context コンテキスト
     * @return フローティング表示する View
     */
    protected abstract View createView(Context context);

    /**
     * フローティング表示しているカーソルの更新を行う.
     *
     * @param manager フローティング表示を制御する {@link jp.co.telvezo.android.view.floating.FloatingViewManager
     *                FloatingViewManager}
     * @param view    カーソルを更新する View
     */
    protected abstract void updateCursorView(FloatingViewManager manager, View view);

    /**
     * インスタンス処理を行う.<br>
     * 第4引数が {@code true} の場合、フローティング表示に必要な View の {@link android.content.Context Context}
     * 内での生成を目的とした関数を呼び出す.
     *
     * @param context        コンテキスト
     * @param manager        フローティング表示を制御する {@link jp.co.telvezo.android.view.floating.FloatingViewManager
     *                       FloatingViewManager}
     * @param handler        フローティング表示処理に使用する {@link android.os.Handler Handler}.
     * @param setupNow       インスタンス処理時にフローティング表示処理を開始する
     * @param intervalMillis カーソルの表示メソッドを処理する時間間隔
     * @throws NullPointerException {@code context}, {@code manager} または {@code handler} が null の場合
     */
    public FloatingView(Context context, FloatingViewManager manager, Handler handler,
            boolean setupNow, long intervalMillis) {
        super();

        if (context == null) {
            throw new NullPointerException("context must be not null.");
        } else if (manager == null) {
            throw new NullPointerException("manager must be not null.");
        } else if (handler == null) {
            throw new NullPointerException("handler must be not null.");
        }

        mContext = context;
        mManager = manager;
        mHandler = handler;
        mIntervalMillis = intervalMillis;

        // setup() runs before subclass constructors finish; it only posts the task, so createView
        // runs later on the handler's thread.
        if (setupNow) {
            setup();
        }
    }

    /**
     * インスタンス処理を行う.<br>
     * {@code setupNow} を {@code false} にした時と同じ挙動である.
     *
     * @param context        コンテキスト
     * @param manager        フローティング表示を制御する {@link FloatingViewManager}
     * @param handler        フローティング表示処理を実行する {@link android.os.Handler Handler}
     * @param intervalMillis カーソルの表示メソッドを処理する時間間隔
     * @throws NullPointerException {@code context}, {@code manager} または {@code handler} が null の場合
     */
    public FloatingView(Context context, FloatingViewManager manager, Handler handler,
            long intervalMillis) {
        this(context, manager, handler, false, intervalMillis);
    }

    /**
     * View の解放(フローティング表示からの削除)を行う.
     *
     * @return View の解放を行った場合<br>
     *         解放済みか解放処理に失敗場合は {@code false} が返る
     */
    public boolean close() {
        // Closing happens only once; later calls return false.
        if (mClosed) {
            return false;
        }

        if (!mHandler.post(mCloseTask)) {
            return false;
        }

        // Set only after the post succeeds, so a failed post leaves the instance open and
        // retryable.
        mClosed = true;

        return true;
    }

    /**
     * フローティング表示を開始する.
     *
     * @return フローティング表示の開始を行った場合<br>
     *         解放済みか開始済み、または開始処理に失敗した場合は {@code false} が返る
     */
    public boolean start() {
        // A closed instance cannot be started again.
        if (mClosed) {
            return false;
        }

        if (mStarted) {
            return false;
        }

        if (!mHandler.post(mStartTask)) {
            return false;
        }

        // The flag changes as soon as the task is queued, before the view is actually shown.
        mStarted = true;

        return true;
    }

    /**
     * フローティング表示を停止する.
     *
     * @return フローティング表示の停止を行った場合<br>
     *         解放済みか未開始または、停止処理に失敗した場合は {@code false} が返る
     */
    public boolean stop() {
        // After close(), stop() always returns false, even if the view was started.
        if (mClosed) {
            return false;
        }

        if (!mStarted) {
            return false;
        }

        if (!mHandler.post(mStopTask)) {
            return false;
        }

        // Cleared on successful post only, so start() can be called again afterwards.
        mStarted = false;

        return true;
    }

    /**
     * フローティング表示に必要なセットアップ処理を行う.
     */
    protected void setup() {
        // The post result is ignored; if the handler is not running, no view is ever created.
        mHandler.post(mSetupTask);
    }

    /** Getter : context. */
    protected Context getContext() {
        return mContext;
    }
}
