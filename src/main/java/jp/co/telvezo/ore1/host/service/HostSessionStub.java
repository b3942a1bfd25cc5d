package jp.co.telvezo.ore1.host.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import jp.co.telvezo.ore1.host.Host;

/**
 * The Host callback of one session: relays the session's events to the local callback and to the
 * remote IHostSessionCallback listeners, all tagged with the session token, and keeps the last
 * session state (TlvEngine.Status, IDLE 0 until the first change).
 */
public class HostSessionStub implements Host.ICallback {
    private static final String TAG = "HostSessionStub";

    private final int mToken;
    private final ICallback mCallback;
    private final RemoteCallbackList<IHostSessionCallback> mCallbacks;

    /**
     * Guards mState and every broadcast. RemoteCallbackList allows only one broadcast at a time,
     * so events from different threads must not overlap between beginBroadcast and
     * finishBroadcast.
     */
    private final Object mLock = new Object();
    private int mState = 0;

    public interface ICallback {
        void onCreate(int token);

        void onDestroy(int token);

        void onStateChanged(int token, int oldState, int newState);

        void onScheme(int token, int scheme);

        void onUpdateChunkThroughput(int token, int total, int current, int num, int scheme);
    }

    public HostSessionStub(final int token, final ICallback callback) {
        // Rejected here so the event methods can call mCallback without a null check.
        if (callback == null) {
            throw new NullPointerException("callback must be not null.");
        }

        mToken = token;
        mCallback = callback;
        mCallbacks = new RemoteCallbackList<IHostSessionCallback>();
    }

    public int getState() {
        synchronized (mLock) {
            return mState;
        }
    }

    public boolean registerCallback(final IHostSessionCallback callback) {
        synchronized (mLock) {
            // False when the list has been killed or the callback's process has already died.
            return mCallbacks.register(callback);
        }
    }

    public boolean unregisterCallback(final IHostSessionCallback callback) {
        synchronized (mLock) {
            // False when the callback was not registered.
            return mCallbacks.unregister(callback);
        }
    }

    /* ---- Host Callback ---- */

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate(Host)");

        synchronized (mLock) {
            // The local callback is told first, before any remote listener, and still under the
            // lock.
            mCallback.onCreate(mToken);

            // Each listener is called in its own try block, so a RemoteException from one dead
            // listener is logged and the rest still receive the event.
            final int n = mCallbacks.beginBroadcast();
            for (int i = 0; i < n; ++i) {
                try {
                    mCallbacks.getBroadcastItem(i).onCreate(mToken);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onCreate(Host, #%d) failed(%s).", i, e.toString()));
                }
            }
            // Must follow every beginBroadcast, or the next event's beginBroadcast fails.
            mCallbacks.finishBroadcast();
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy(Host)");

        synchronized (mLock) {
            mCallback.onDestroy(mToken);

            final int n = mCallbacks.beginBroadcast();
            for (int i = 0; i < n; ++i) {
                try {
                    mCallbacks.getBroadcastItem(i).onDestroy(mToken);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onDestroy(Host, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    @Override
    public void onStateChanged(final int oldState, final int newState) {
        Log.d(TAG, String.format("onStateChanged(Host, %d -> %d)", oldState, newState));

        synchronized (mLock) {
            // Set before anyone is notified. A callback re-entering getState on this thread gets
            // newState, because the lock is reentrant. Other threads block until the broadcast
            // ends.
            mState = newState;
            mCallback.onStateChanged(mToken, oldState, newState);

            final int n = mCallbacks.beginBroadcast();
            for (int i = 0; i < n; ++i) {
                try {
                    mCallbacks.getBroadcastItem(i).onStateChanged(mToken, oldState, newState);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onStateChanged(Host, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    @Override
    public void onScheme(final int scheme) {
        synchronized (mLock) {
            mCallback.onScheme(mToken, scheme);

            final int n = mCallbacks.beginBroadcast();
            for (int i = 0; i < n; ++i) {
                try {
                    mCallbacks.getBroadcastItem(i).onScheme(mToken, scheme);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onScheme(Host, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    @Override
    public void onUpdateChunkThroughput(final int total, final int current, final int num, final int scheme) {
        synchronized (mLock) {
            mCallback.onUpdateChunkThroughput(mToken, total, current, num, scheme);

            final int n = mCallbacks.beginBroadcast();
            for (int i = 0; i < n; ++i) {
                try {
                    mCallbacks.getBroadcastItem(i).onUpdateChunkThroughput(mToken, total, current, num, scheme);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onUpdateChunkThroughput(Host, #%d) failed(%s).", i,
                            e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
        }
    }
}
