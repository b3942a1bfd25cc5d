/*
 * Adapts a Point event source to two audiences: one local ICallback given at construction and any
 * number of IHostPointCallback clients registered through registerCallback. Each Point event goes
 * to the local callback first, tagged with the fixed token. Create, destroy, state change, start
 * and stop events are then broadcast under mLock to every registered client. Show, hide and move
 * events reach only the local callback. mState, read by getState, is the one piece of shared
 * state: create and destroy reset it to -1, and each state change sets it to the new value.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import jp.co.telvezo.orcp1.host.Point;

/**
 * HostPointStub
 *
 */
public class HostPointStub extends IHostPoint.Stub implements Point.ICallback {
    private static final String TAG = "HostPointStub";

    /**
     * Passed as the first argument of every local and remote callback call, so receivers get the
     * token of the stub the event came from.
     */
    private final int mToken;

    /**
     * Never null, because the constructor rejects null; the event methods therefore call it
     * without checks.
     */
    private final ICallback mCallback;

    /**
     * RemoteCallbackList drops entries whose remote process has died, so later broadcasts skip
     * them.
     */
    private final RemoteCallbackList<IHostPointCallback> mCallbacks;

    /**
     * Guards mState and every broadcast. RemoteCallbackList allows only one active broadcast at a
     * time, so running broadcasts under this lock keeps them from overlapping.
     */
    private final Object mLock = new Object();

    /**
     * Starts at -1. onCreate and onDestroy write -1, and onStateChanged writes the new state.
     */
    private int mState = -1;

    /**
     * Local receiver of Point events; each method gets the stub's token followed by that event's
     * own arguments.
     */
    public interface ICallback {
        /**
         * コンテキスト作成イベント.
         * 
         * @param token
         */
        void onCreate(int token);

        /**
         * コンテキスト破棄イベント.
         * 
         * @param token
         */
        void onDestroy(int token);

        /**
         * 状態変更イベント.
         * 
         * @param token
         * @param oldState
         * @param newState
         */
        void onStateChanged(int token, int oldState, int newState);

        /**
         * 開始イベント.
         * 
         * @param token
         */
        void onStarted(int token);

        /**
         * 停止イベント.
         * 
         * @param token
         */
        void onStopped(int token);

        /**
         * 表示イベント.
         * 
         * @param token
         * @param no
         * @param group
         * @param scenario
         */
        void onShow(int token, int no, int group, int scenario);

        /**
         * 非表示イベント.
         * 
         * @param token
         */
        void onHide(int token);

        /**
         * 移動イベント.
         * 
         * @param token
         * @param group
         * @param scenario
         */
        void onMove(int token, int group, int scenario);
    }

    /**
     * コンストラクタ.
     * 
     * @param token
     * @param callback
     */
    public HostPointStub(int token, ICallback callback) {
        super();
        // Fails at construction instead of at the first event.
        if (callback == null)
            throw new NullPointerException("callback must be not null.");
        mToken = token;
        mCallback = callback;
        mCallbacks = new RemoteCallbackList<IHostPointCallback>();
    }

    /**
     * 状態取得.
     */
    @Override
    public int getState() throws RemoteException {
        synchronized (mLock) {
            // Read under the lock so a caller on another thread sees the value last written by an
            // event method.
            return mState;
        }
    }

    /**
     * コールバック登録.
     */
    @Override
    public boolean registerCallback(IHostPointCallback callback) throws RemoteException {
        synchronized (mLock) {
            // Takes the same lock as the broadcasts, so a registration made while an event is
            // being delivered waits and is first reached by the next event.
            return mCallbacks.register(callback);
        }
    }

    /**
     * コールバック登録解除.
     */
    @Override
    public boolean unregisterCallback(IHostPointCallback callback) throws RemoteException {
        synchronized (mLock) {
            // Waits for any running broadcast, so a client removed during one may still receive
            // that event.
            return mCallbacks.unregister(callback);
        }
    }

    /**
     * 作成コールバック.
     */
    @Override
    public void onCreate(Point point) {
        // The local callback is notified outside the lock, and the Point passed in is not kept;
        // only the state reset and the broadcast run under mLock.
        Log.d(TAG, "onCreate(Point)");

        // 本体に通知
        mCallback.onCreate(mToken);

        // 登録先にブロードキャスト
        synchronized (mLock) {
            // 状態更新
            mState = -1;
            // ブロードキャスト
            final int N = mCallbacks.beginBroadcast();
            // N comes from the snapshot taken by beginBroadcast, so the loop visits exactly the
            // clients registered when the broadcast began.
            for (int i = 0; i < N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).onCreate(mToken);
                } catch (RemoteException e) {
                    // A failing client is logged with its index and skipped, so one dead process
                    // does not stop delivery to the rest.
                    Log.e(TAG, String.format("onCreate(Point, #%d) failed(%s).", i, e.toString()));
                }
            }
            // Every beginBroadcast must be paired with finishBroadcast; without it the next
            // beginBroadcast throws IllegalStateException.
            mCallbacks.finishBroadcast();
        }
    }

    /**
     * 破棄コールバック.
     */
    @Override
    public void onDestroy() {
        // Mirrors onCreate: local notice first, then the state goes back to -1 and clients get
        // onDestroy.
        Log.d(TAG, "onDestroy(Point)");

        // 本体に通知
        mCallback.onDestroy(mToken);

        // 登録先にブロードキャスト
        synchronized (mLock) {
            // 状態更新
            mState = -1;
            // ブロードキャスト
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).onDestroy(mToken);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onDestroy(Point, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    /**
     * 状態変更コールバック.
     */
    @Override
    public void onStateChanged(int oldVal, int newVal) {
        // The state-change event updates mState and is forwarded to local and remote
        // receivers.
        Log.d(TAG, String.format("onStateChanged(Point, %d -> %d)", oldVal, newVal));

        // 本体に通知
        mCallback.onStateChanged(mToken, oldVal, newVal);

        // 登録先にブロードキャスト
        synchronized (mLock) {
            // 状態更新
            mState = newVal;
            // ブロードキャスト
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    // Example: for a change from 2 to 3, the local callback and each client get
                    // (token, 2, 3), and getState returns 3 once this block releases the lock.
                    mCallbacks.getBroadcastItem(i).onStateChanged(mToken, oldVal, newVal);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onStateChanged(Point, #%d) failed(%s).", i,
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
        // Start and stop leave mState unchanged; only the event itself is forwarded.
        Log.d(TAG, "onStarted(Point)");

        // 本体に通知
        mCallback.onStarted(mToken);

        // 登録先にブロードキャスト
        synchronized (mLock) {
            // ブロードキャスト
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).onStarted(mToken);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onStarted(Point, #%d) failed(%s).", i, e.toString()));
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
        // Same pattern as onStarted, with no state update.
        Log.d(TAG, "onStopped(Point)");

        // 本体に通知
        mCallback.onStopped(mToken);

        // 登録先にブロードキャスト
        synchronized (mLock) {
            // ブロードキャスト
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).onStopped(mToken);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onStopped(Point, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    /**
     * 表示コールバック
     */
    @Override
    public void onShow(int no, int group, int scenario) {
        // Show, hide and move are not broadcast and do not change mState; only the local callback
        // hears of them.
        Log.d(TAG, String.format("onShow(Point, %d, %d, %d)", no, group, scenario));

        // 本体に通知
        mCallback.onShow(mToken, no, group, scenario);
    }

    /**
     * 非表示コールバック
     */
    @Override
    public void onHide() {
        // Carries no data beyond the token.
        Log.d(TAG, "onHide");

        // 本体に通知
        mCallback.onHide(mToken);
    }

    /**
     * 移動コールバック
     */
    @Override
    public void onMove(int group, int scenario) {
        // group and scenario are passed through unchanged after the token.
        Log.d(TAG, String.format("onMove(Point, %d, %d)", group, scenario));

        // 本体に通知
        mCallback.onMove(mToken, group, scenario);
    }
}
