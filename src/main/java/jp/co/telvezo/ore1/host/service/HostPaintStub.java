package jp.co.telvezo.ore1.host.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import jp.co.telvezo.orcp1.host.Paint;

/**
 * HostPaintStub
 *
 * Relays Paint events to the local callback, tagged with the token; lifecycle, state and
 * start/stop events also go to the remote listeners, pen strokes only to the local callback.
 */
public class HostPaintStub extends IHostPaint.Stub implements Paint.ICallback {
    private static final String TAG = "HostPaintStub";

    /**
     * Every event carries this token, which tells the callback which stub sent it.
     */
    private final int mToken;

    private final ICallback mCallback;

    private final RemoteCallbackList<IHostPaintCallback> mCallbacks;

    private final Object mLock = new Object();

    /**
     * This is -1 until the first onStateChanged, and it returns to -1 on onCreate and onDestroy;
     * getState returns it.
     */
    private int mState = -1;

    public interface ICallback {
        /**
         * コンテキスト作成イベント.
         */
        void onCreate(int token);

        /**
         * コンテキスト破棄イベント.
         */
        void onDestroy(int token);

        /**
         * 状態変更イベント.
         */
        void onStateChanged(int token, int state, int code);

        /**
         * 開始イベント.
         */
        void onStarted(int token);

        /**
         * 停止イベント.
         */
        void onStopped(int token);

        /**
         * ペン押下イベント.
         */
        void onPress(int token, int x, int y);

        /**
         * ペン移動イベント.
         */
        void onMove(int token, int x, int y);

        /**
         * ペン解放イベント.
         */
        void onRelease(int token, int x, int y);

        /**
         * 消去イベント.
         */
        void onClear(int token);
    }

    /**
     * コンストラクタ.
     */
    public HostPaintStub(int token, ICallback callback) {
        super();
        // The local callback is required; remote listeners are optional.
        if (callback == null)
            throw new NullPointerException("callback must be not null.");
        mToken = token;
        mCallback = callback;
        mCallbacks = new RemoteCallbackList<IHostPaintCallback>();
    }

    /**
     * 状態取得.
     */
    @Override
    public int getState() throws RemoteException {
        // The read is made under mLock, so it sees the value from the latest state event.
        synchronized (mLock) {
            return mState;
        }
    }

    /**
     * コールバック登録.
     */
    @Override
    public boolean registerCallback(IHostPaintCallback callback) throws RemoteException {
        synchronized (mLock) {
            // RemoteCallbackList drops a listener whose process dies. register returns false if
            // the list was killed or the listener's process is already gone.
            return mCallbacks.register(callback);
        }
    }

    /**
     * コールバック登録解除.
     */
    @Override
    public boolean unregisterCallback(IHostPaintCallback callback) throws RemoteException {
        synchronized (mLock) {
            return mCallbacks.unregister(callback);
        }
    }

    /**
     * 作成コールバック.
     */
    @Override
    public void onCreate(Paint paint) {
        // The local callback is told first and outside mLock; listeners hear the event only after
        // it returns.
        Log.d(TAG, "onCreate(Paint)");

        // 本体に通知
        mCallback.onCreate(mToken);

        // 登録先にブロードキャスト
        synchronized (mLock) {
            mState = -1;
            // Broadcasts must not nest. Holding mLock keeps two events from broadcasting at once,
            // and finishBroadcast must follow each beginBroadcast.
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                // A failing listener is logged and skipped, so the others still get the event.
                try {
                    mCallbacks.getBroadcastItem(i).onCreate(mToken);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onCreate(Paint, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    /**
     * 破棄コールバック.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy(Paint)");

        // 本体に通知
        mCallback.onDestroy(mToken);

        // 登録先にブロードキャスト
        synchronized (mLock) {
            mState = -1;
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).onDestroy(mToken);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onDestroy(Paint, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    /**
     * 状態変更コールバック.
     */
    @Override
    public void onStateChanged(int state, int code) {
        Log.d(TAG, String.format("onStateChanged(Paint, %d, %d)", state, code));

        // 本体に通知
        mCallback.onStateChanged(mToken, state, code);

        // 登録先にブロードキャスト
        synchronized (mLock) {
            // Only state is kept for getState; code is forwarded but not stored.
            mState = state;
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).onStateChanged(mToken, state, code);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onStateChanged(Paint, #%d) failed(%s).", i,
                            e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    /**
     * 開始コールバック.
     */
    @Override
    public void onStarted() {
        Log.d(TAG, "onStarted(Paint)");

        // 本体に通知
        mCallback.onStarted(mToken);

        // 登録先にブロードキャスト
        synchronized (mLock) {
            // Start and stop events leave mState unchanged.
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).onStarted(mToken);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onStarted(Paint, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    /**
     * 停止コールバック.
     */
    @Override
    public void onStopped() {
        Log.d(TAG, "onStopped(Paint)");

        // 本体に通知
        mCallback.onStopped(mToken);

        // 登録先にブロードキャスト
        synchronized (mLock) {
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).onStopped(mToken);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onStopped(Paint, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    /**
     * ペン押下コールバック
     */
    @Override
    public void onPress(int x, int y) {
        // 本体に通知
        mCallback.onPress(mToken, x, y);
    }

    /**
     * ペン移動コールバック
     */
    @Override
    public void onMove(int x, int y) {
        // 本体に通知
        mCallback.onMove(mToken, x, y);
    }

    /**
     * ペン解放コールバック
     */
    @Override
    public void onRelease(int x, int y) {
        // 本体に通知
        mCallback.onRelease(mToken, x, y);
    }

    /**
     * 消去コールバック
     */
    @Override
    public void onClear() {
        // Clear and pen events reach only the local callback; clear is logged but pen events are
        // not.
        Log.d(TAG, "onClear(Paint)");

        // 本体に通知
        mCallback.onClear(mToken);
    }
}
