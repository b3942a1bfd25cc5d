package jp.co.telvezo.ore1.host.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import jp.co.telvezo.orcp1.host.SysInfo;

/**
 * Relays SysInfo engine events to remote listeners and to the in-process callback, tagged with the
 * session token.
 */
public class HostSysInfoStub extends IHostSysInfo.Stub implements SysInfo.ICallback {
    private static final String TAG = "HostSysInfoStub";

    private final int mToken;
    private final ICallback mCallback;
    private final RemoteCallbackList<IHostSysInfoCallback> mCallbacks;

    private final Object mLock = new Object();
    private int mState = -1;

    public HostSysInfoStub(final int token, final ICallback callback) {
        if (callback == null) {
            throw new NullPointerException("callback must be not null.");
        }

        mToken = token;
        mCallback = callback;
        mCallbacks = new RemoteCallbackList<IHostSysInfoCallback>();
    }

    @Override
    public int getState() throws RemoteException {
        // Reads under the lock so a caller sees the state last written by an event handler.
        synchronized (mLock) {
            return mState;
        }
    }

    @Override
    public boolean registerCallback(final IHostSysInfoCallback callback) throws RemoteException {
        synchronized (mLock) {
            return mCallbacks.register(callback);
        }
    }

    @Override
    public boolean unregisterCallback(final IHostSysInfoCallback callback) throws RemoteException {
        synchronized (mLock) {
            return mCallbacks.unregister(callback);
        }
    }


    /* ---- SysInfo Callback ---- */

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate(SysInfo)");

        synchronized (mLock) {
            // Resets to -1, so listeners always get a -1 to -1 change immediately after onCreate.
            final int oldState = -1;
            mState = oldState;

            // broadcast
            final int n = mCallbacks.beginBroadcast();
            for (int i = 0; i < n; ++i) {
                try {
                    mCallbacks.getBroadcastItem(i).onCreate(mToken);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onCreate(SysInfo, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();

            mCallback.onCreate(mToken);

            // Runs under the same lock already held; Java monitors are reentrant.
            onStateChanged(oldState, mState);
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy(SysInfo)");

        synchronized (mLock) {
            final int oldState = mState;
            mState = -1;

            // Reports the change to -1 before the destroy broadcast, while listeners are still
            // registered.
            onStateChanged(oldState, mState);

            // broadcast
            final int n = mCallbacks.beginBroadcast();
            for (int i = 0; i < n; ++i) {
                try {
                    mCallbacks.getBroadcastItem(i).onDestroy(mToken);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onDestroy(SysInfo, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();

            mCallback.onDestroy(mToken);
        }
    }

    @Override
    public void onStateChanged(final int oldState, final int newState) {
        synchronized (mLock) {
            mState = newState;

            final int n = mCallbacks.beginBroadcast();
            for (int i = 0; i < n; ++i) {
                try {
                    mCallbacks.getBroadcastItem(i).onStateChanged(mToken, oldState, newState);
                } catch (RemoteException e) {
                    Log.e(TAG,
                        String.format("onStateChanged(SysInfo, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();

            // The local callback is notified after all remote listeners, still holding the lock.
            mCallback.onStateChanged(mToken, oldState, newState);
        }
    }

    /**
     * SysInfoのコールバック用イベント.
     */
    public interface ICallback {
        void onCreate(final int token);

        void onDestroy(final int token);

        void onStateChanged(final int token, final int oldState, final int newState);
    }
}
