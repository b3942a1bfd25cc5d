package jp.co.telvezo.ore1.host.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import jp.co.telvezo.orcp1.host.Shell;

/**
 * Relays Shell engine events to remote listeners and to the in-process callback, tagging each with
 * the session token.
 */
public class HostShellStub extends IHostShell.Stub implements Shell.ICallback {
    private static final String TAG = "HostShellStub";

    private final int mToken;
    private final ICallback mCallback;
    private final RemoteCallbackList<IHostShellCallback> mCallbacks;

    private final Object mLock = new Object();
    /**
     * -1 is the state both before creation and after destruction.
     */
    private int mState = -1;

    public HostShellStub(final int token, final ICallback callback) {
        if (callback == null) {
            throw new NullPointerException("callback must be not null.");
        }

        mToken = token;
        mCallback = callback;
        mCallbacks = new RemoteCallbackList<IHostShellCallback>();
    }

    @Override
    public boolean registerCallback(final IHostShellCallback callback) throws RemoteException {
        // The RemoteCallbackList is already thread-safe; the lock keeps registration from
        // interleaving with a broadcast.
        synchronized (mLock) {
            return mCallbacks.register(callback);
        }
    }

    @Override
    public boolean unregisterCallback(final IHostShellCallback callback) throws RemoteException {
        synchronized (mLock) {
            return mCallbacks.unregister(callback);
        }
    }

    /* ---- Shell Callback ---- */

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate(Shell)");

        synchronized (mLock) {
            // oldState and the new state are both -1 here, so listeners get a -1 to -1 change
            // right after onCreate.
            final int oldState = -1;
            mState = oldState;

            // broadcast
            final int n = mCallbacks.beginBroadcast();
            for (int i = 0; i < n; ++i) {
                try {
                    mCallbacks.getBroadcastItem(i).onCreate(mToken);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onCreate(Shell, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();

            mCallback.onCreate(mToken);

            // onStateChanged re-acquires mLock; this works because Java monitors are reentrant.
            onStateChanged(oldState, mState);
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy(Shell)");

        synchronized (mLock) {
            final int oldState = mState;
            mState = -1;

            // The state change is sent before onDestroy so listeners see the final -1 state while
            // still registered.
            onStateChanged(oldState, mState);

            // broadcast
            final int n = mCallbacks.beginBroadcast();
            for (int i = 0; i < n; ++i) {
                try {
                    mCallbacks.getBroadcastItem(i).onDestroy(mToken);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onDestroy(Shell, #%d) failed(%s).", i, e.toString()));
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
                    Log.e(TAG, String.format("onStateChanged(Shell, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();

            // The local callback runs last and still inside the lock; a slow or re-entering
            // callback holds up every other event.
            mCallback.onStateChanged(mToken, oldState, newState);
        }
    }

    @Override
    public void onExecute(final String commandLine, boolean isSuccess) {
        synchronized (mLock) {
            final int n = mCallbacks.beginBroadcast();
            for (int i = 0; i < n; ++i) {
                try {
                    mCallbacks.getBroadcastItem(i).onExecute(mToken, commandLine);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onExecute(Shell, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();

            // isSuccess is not forwarded, so listeners cannot tell a failed command from a
            // successful one.
            mCallback.onExecute(mToken, commandLine);
        }
    }

    @Override
    public void onProcessOpen(final String commandLine, boolean isSuccess) {
        synchronized (mLock) {
            final int n = mCallbacks.beginBroadcast();
            for (int i = 0; i < n; ++i) {
                try {
                    mCallbacks.getBroadcastItem(i).onProcessOpen(mToken, commandLine);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onProcessOpen(Shell, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();

            mCallback.onProcessOpen(mToken, commandLine);
        }
    }

    @Override
    public void onProcessClose(boolean isSuccess) {
        synchronized (mLock) {
            final int n = mCallbacks.beginBroadcast();
            for (int i = 0; i < n; ++i) {
                try {
                    mCallbacks.getBroadcastItem(i).onProcessClose(mToken);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onProcessClose(Shell, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();

            mCallback.onProcessClose(mToken);
        }
    }

    /**
     * シェルのコールバック用イベント.
     */
    public interface ICallback {
        void onCreate(final int token);

        void onDestroy(final int token);

        void onStateChanged(final int token, final int oldState, final int newState);

        void onExecute(final int token, final String commandLine);

        void onProcessOpen(final int token, final String commandLine);

        void onProcessClose(final int token);
    }
}
