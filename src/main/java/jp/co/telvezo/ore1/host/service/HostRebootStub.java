/*
 * Bridges a Reboot handle to one local ICallback and to remote IHostRebootCallback clients, and
 * lets remote callers answer a reboot request through accept and deny. onCreate stores the handle
 * and onDestroy clears it. accept and deny delegate to the stored handle and return false while
 * none is held. Every event method runs entirely under mLock: it updates mHandle or mState where
 * the event requires it, notifies the local callback with the token, then broadcasts to registered
 * clients. getState reports the last state from onStateChanged, or -1 before any and after create
 * or destroy.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import jp.co.telvezo.orcp1.host.Reboot;

/**
 * One object serves remote IHostReboot callers and also receives Reboot events, so the stored
 * handle links the two sides.
 */
public class HostRebootStub extends IHostReboot.Stub implements Reboot.ICallback {
    private static final String TAG = "HostRebootStub";

    private final int mToken;

    private final ICallback mCallback;

    private final RemoteCallbackList<IHostRebootCallback> mCallbacks;

    private final Object mLock = new Object();

    /**
     * Written only inside event methods under mLock: -1 on create and destroy, the current value
     * on each state change.
     */
    private int mState = -1;

    /**
     * Set by onCreate and cleared by onDestroy. accept and deny read it under mLock, so they see
     * either the current handle or null.
     */
    private Reboot mHandle = null;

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
         * @param oldValue
         * @param newValue
         */
        void onStateChanged(int token, int oldValue, int newValue);

        /**
         * リブート要求イベント.
         * 
         * @param token
         * @param force
         * @param target
         */
        void onRequested(int token, boolean force, int target);

        /**
         * リブート可能イベント.
         * 
         * @param token
         * @param force
         * @param target
         */
        void onReadyToReboot(int token, boolean force, int target);
    }

    /**
     * コンストラクタ.
     * 
     * @param token
     * @param callback
     */
    public HostRebootStub(int token, ICallback callback) {
        super();
        if (callback == null) {
            // Rejects a null callback up front, because every event method calls mCallback without
            // a check.
            throw new NullPointerException("callback must be not null.");
        }
        mToken = token;
        mCallback = callback;
        mCallbacks = new RemoteCallbackList<IHostRebootCallback>();
    }

    /**
     * 状態取得.
     */
    @Override
    public int getState() throws RemoteException {
        synchronized (mLock) {
            return mState;
        }
    }

    /**
     * コンテキストコールバック登録.
     */
    @Override
    public boolean registerCallback(IHostRebootCallback callback) throws RemoteException {
        synchronized (mLock) {
            return mCallbacks.register(callback);
        }
    }

    /**
     * コンテキストコールバック登録解除.
     */
    @Override
    public boolean unregisterCallback(IHostRebootCallback callback) throws RemoteException {
        synchronized (mLock) {
            return mCallbacks.unregister(callback);
        }
    }

    /**
     * リブート許可.
     */
    @Override
    public boolean accept() throws RemoteException {
        synchronized (mLock) {
            // No handle means no Reboot context exists, either before onCreate or after onDestroy,
            // and the request cannot be answered.
            if (null == mHandle) {
                return false;
            }
            return mHandle.accept();
        }
    }

    /**
     * リブート拒否.
     */
    @Override
    public boolean deny() throws RemoteException {
        // Same guard as accept: false while no handle is held, otherwise the handle's own result.
        synchronized (mLock) {
            if (null == mHandle) {
                return false;
            }
            return mHandle.deny();
        }
    }

    @Override
    public void onCreate(Reboot handle) {
        // The local callback runs while mLock is held. Java monitors are reentrant, so it may call
        // accept or deny on the same thread, but another thread calling them waits until this
        // event finishes.
        synchronized (mLock) {
            // Stored before any notification, so a receiver that reacts to onCreate by calling
            // accept or deny already reaches this handle.
            mHandle = handle;
            mState = -1;

            // 本体に通知
            mCallback.onCreate(mToken);

            // 登録先にブロードキャスト
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).onCreate(mToken);
                } catch (RemoteException e) {
                    Log.e(TAG,
                            String.format("onCreate(Reboot, #%d) failed(%s).", i, e.toString()));
                }
            }
            // Pairs with beginBroadcast; the next event's broadcast needs this call first.
            mCallbacks.finishBroadcast();
        }
    }

    @Override
    public void onDestroy() {
        synchronized (mLock) {
            // Cleared before the announcement, so accept and deny return false from the moment
            // destruction is reported.
            mHandle = null;
            mState = -1;

            // 本体に通知
            mCallback.onDestroy(mToken);

            // 登録先にブロードキャスト
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).onDestroy(mToken);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onDestroy(Reboot, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    @Override
    public void onStateChanged(int pastState, int currState) {
        synchronized (mLock) {
            // Example: a change from 1 to 2 sets mState to 2, and the local callback and each
            // client get (token, 1, 2).
            mState = currState;

            // 本体に通知
            mCallback.onStateChanged(mToken, pastState, currState);

            // 登録先にブロードキャスト
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).onStateChanged(mToken, pastState, currState);
                } catch (RemoteException e) {
                    Log.e(TAG,
                            String.format("onStateChanged(Reboot, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    @Override
    public void onRequested(boolean force, int target) {
        // force and target are passed through unchanged, and mState is not touched.
        synchronized (mLock) {
            // 本体に通知
            mCallback.onRequested(mToken, force, target);

            // 登録先にブロードキャスト
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).onRequested(mToken, force, target);
                } catch (RemoteException e) {
                    Log.e(TAG,
                            String.format("onRequested(Reboot, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    @Override
    public void onReadyToReboot(boolean force, int target) {
        // Like onRequested, this leaves mState and mHandle unchanged.
        synchronized (mLock) {
            // 本体に通知
            mCallback.onReadyToReboot(mToken, force, target);

            // 登録先にブロードキャスト
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).onRequested(mToken, force, target);
                } catch (RemoteException e) {
                    Log.e(TAG,
                            String.format("onReadyToReboot(Reboot, #%d) failed(%s).", i,
                                    e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
        }
    }
}
