/*
 * Runs one host session of an Orsdp1HostEngine on its own worker thread and exposes it as a binder
 * stub. start() launches mTask, which builds the engine and loops on engine.progress and
 * onProgress. Binder threads talk to the loop only through flags under mLock, and onProgress
 * applies them roughly every 100 ms. Engine events go out through walkCallback to every registered
 * remote listener. When the loop ends, the owner's onClosed runs first, then the listeners'
 * onClosed, then mThread is cleared and the engine is closed.
 */
package jp.co.telvezo.orsdp1.host.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import jp.co.telvezo.base.StopWatch;
import jp.co.telvezo.base.http.HttpClient;
import jp.co.telvezo.base.http.IHttpClientImplCreator;
import jp.co.telvezo.orsdp1.host.Orsdp1HostConfig;
import jp.co.telvezo.orsdp1.host.Orsdp1HostEngine;
import jp.co.telvezo.orsdp1.host.Orsdp1HostReserveParam;
import jp.co.telvezo.orsdp1.host.Orsdp1HostReserveResult;
import jp.co.telvezo.orsdp1.host.Orsdp1HostResolveResult;
import jp.co.telvezo.orsdp1.host.Orsdp1Version;

public class Orsdp1HostSessionTask extends IOrsdp1HostSession.Stub {

    private static final String TAG = "Orsdp1HostSessionTask";

    /**
     * Per-listener action applied by walkCallback to each registered listener, while mLock is
     * held.
     */
    private static interface IWalkCallback {
        public void onWalk(IOrsdp1HostSessionCallback l);
    }

    /**
     * Owner hook, called on the worker thread once its loop has ended and before remote listeners
     * hear onClosed.
     */
    public static interface ICallback {
        public abstract void onClosed(Orsdp1HostSessionTask self);
    }

    /**
     * Guards mThread, the three request flags, mPendingReserveResult and every use of mCallbacks,
     * including broadcasts.
     */
    private final Object mLock = new Object();
    private final RemoteCallbackList<IOrsdp1HostSessionCallback> mCallbacks;

    private final Orsdp1HostConfig mConfig;
    private final Orsdp1HostReserveParam mReserveParam;
    private final IHttpClientImplCreator mHttpClientImplCreator;
    private final ICallback mCallback;

    /**
     * Non-null from start() until the worker's finally block clears it; start, close, cancel and
     * accept use it as the "running" test.
     */
    private Thread mThread = null;
    /**
     * Request flags are set by binder calls and each is consumed once by onProgress, which resets
     * it before acting on it.
     */
    private boolean mClosedRequested = false;
    private boolean mCancelRequested = false;
    private boolean mAcceptRequested = false;
    /**
     * Holds an onReserve result that arrived while no listener was registered; a later unheard
     * result overwrites it.
     */
    private Orsdp1HostReserveResult mPendingReserveResult = null;

    private final Runnable mTask = new Runnable() {
        @Override
        public void run() {
            // A fresh HttpClient and engine are built for each run, with the protocol version
            // fixed at 1.7.0.0.
            Orsdp1HostEngine engine = Orsdp1HostEngine.createEngine(
                    new HttpClient(Orsdp1HostSessionTask.this.mHttpClientImplCreator.create()),
                    Orsdp1HostSessionTask.this.mConfig.baseUrl, new Orsdp1Version(1, 7, 0, 0),
                    Orsdp1HostSessionTask.this.mReserveParam, Orsdp1HostSessionTask.this.mEngineCallback);
            engine.setProxyServer(Orsdp1HostSessionTask.this.mConfig.proxyHostname,
                    Orsdp1HostSessionTask.this.mConfig.proxyPort);
            try {
                StopWatch timer = new StopWatch();
                // The loop stops as soon as either call returns false: the engine finishes, or
                // onProgress sees a close request or an interrupt. The engine gets the timer's lap
                // value as an int.
                while (engine.progress((int) timer.lap())
                        && Orsdp1HostSessionTask.this.onProgress(engine)) {}
            } finally {
                // The finally block runs even if progress throws, so the owner is always told and
                // mThread is always cleared. engine.close() sits after the block, so it runs only
                // when the loop exits normally.
                Orsdp1HostSessionTask.this.mCallback.onClosed(Orsdp1HostSessionTask.this);
                // After close() has called mCallbacks.kill(), the list is empty, so this broadcast
                // reaches no listeners in that case.
                Orsdp1HostSessionTask.this.walkCallback(new IWalkCallback() {
                    @Override
                    public void onWalk(IOrsdp1HostSessionCallback l) {
                        try {
                            l.onClosed();
                        } catch (RemoteException e) {
                            Log.e(TAG, String.format("onClosed() failed(%s).", e.toString()));
                        }
                    }
                });
                // mThread is cleared last, so start() can launch a new run only after the
                // notifications are done.
                synchronized (Orsdp1HostSessionTask.this.mLock) {
                    Orsdp1HostSessionTask.this.mThread = null;
                }
            }
            engine.close();
        }
    };

    /**
     * Forwards each engine event to all remote listeners. A RemoteException from one listener is
     * logged and does not stop delivery to the rest.
     */
    private final Orsdp1HostEngine.ICallback mEngineCallback = new Orsdp1HostEngine.ICallback() {
        @Override
        public void onStateChanged(final int prev, final int next) {
            walkCallback(new IWalkCallback() {
                @Override
                public void onWalk(IOrsdp1HostSessionCallback l) {
                    try {
                        l.onStateChanged(prev, next);
                    } catch (RemoteException e) {
                        Log.e(TAG, String.format("onStateChanged() failed(%s).", e.toString()));
                    }
                }
            });
        }

        @Override
        public void onCreate() {}

        @Override
        public void onDestroy() {}

        @Override
        public void onReserve(final Orsdp1HostReserveResult result) {
            // Keep the result for the next registered callback if nobody is listening yet.
            if (!walkCallback(new IWalkCallback() {
                @Override
                public void onWalk(IOrsdp1HostSessionCallback l) {
                    try {
                        l.onReserve(result);
                    } catch (RemoteException e) {
                        Log.e(TAG, String.format("onReserve() failed(%s).", e.toString()));
                    }
                }
            })) {
                // Reached only when walkCallback saw zero listeners. registerCallback later hands
                // this result to the first listener that asks for it.
                synchronized (mLock) {
                    mPendingReserveResult = result;
                }
            }
        }

        @Override
        public void onNeedAccept(final String peerName) {
            walkCallback(new IWalkCallback() {
                @Override
                public void onWalk(IOrsdp1HostSessionCallback l) {
                    try {
                        l.onNeedAccept(peerName);
                    } catch (RemoteException e) {
                        Log.e(TAG, String.format("onNeedAccept() failed(%s).", e.toString()));
                    }
                }
            });
        }

        @Override
        public void onResolve(final Orsdp1HostResolveResult result) {
            walkCallback(new IWalkCallback() {
                @Override
                public void onWalk(IOrsdp1HostSessionCallback l) {
                    try {
                        l.onResolve(result);
                    } catch (RemoteException e) {
                        Log.e(TAG, String.format("onResolve() failed(%s).", e.toString()));
                    }
                }
            });
        }
        @Override
        public void onRevoke(final int errorCode, final int httpStatusCode, final int serverErrorCode) {
            // Revoke and the failure events below log their three codes at debug level before
            // forwarding them unchanged.
            Log.d(TAG, String.format("onRevoke(%d, %d, %d)", errorCode, httpStatusCode, serverErrorCode));
            walkCallback(new IWalkCallback() {
                @Override
                public void onWalk(IOrsdp1HostSessionCallback l) {
                    try {
                        l.onRevoke(errorCode, httpStatusCode, serverErrorCode);
                    } catch (RemoteException e) {
                        Log.e(TAG, String.format("onRevoke() failed(%s).", e.toString()));
                    }
                }
            });
        }

        @Override
        public void onCancel(final int errorCode, final int httpStatusCode, final int serverErrorCode) {
            Log.d(TAG, String.format("onCancel(%d, %d, %d)", errorCode, httpStatusCode, serverErrorCode));
            walkCallback(new IWalkCallback() {
                @Override
                public void onWalk(IOrsdp1HostSessionCallback l) {
                    try {
                        l.onCancel(errorCode, httpStatusCode, serverErrorCode);
                    } catch (RemoteException e) {
                        Log.e(TAG, String.format("onCancel() failed(%s).", e.toString()));
                    }
                }
            });
        }

        @Override
        public void onResolveFailed(final int errorCode, final int httpStatusCode, final int serverErrorCode) {
            Log.d(TAG, String.format("onResolveFailed(%d, %d, %d)", errorCode, httpStatusCode, serverErrorCode));
            walkCallback(new IWalkCallback() {
                @Override
                public void onWalk(IOrsdp1HostSessionCallback l) {
                    try {
                        l.onResolveFailed(errorCode, httpStatusCode, serverErrorCode);
                    } catch (RemoteException e) {
                        Log.e(TAG, String.format("onResolveFailed() failed(%s).", e.toString()));
                    }
                }
            });
        }

        @Override
        public void onReserveFailed(final int errorCode, final int httpStatusCode, final int serverErrorCode) {
            Log.d(TAG, String.format("onReserveFailed(%d, %d, %d)", errorCode, httpStatusCode, serverErrorCode));
            walkCallback(new IWalkCallback() {
                @Override
                public void onWalk(IOrsdp1HostSessionCallback l) {
                    try {
                        l.onReserveFailed(errorCode, httpStatusCode, serverErrorCode);
                    } catch (RemoteException e) {
                        Log.e(TAG, String.format("onReserveFailed() failed(%s).", e.toString()));
                    }
                }
            });
        }

        @Override
        public void onAcceptFailed(final int errorCode, final int httpStatusCode, final int serverErrorCode) {
            Log.d(TAG, String.format("onAcceptFailed(%d, %d, %d)", errorCode, httpStatusCode, serverErrorCode));
            walkCallback(new IWalkCallback() {
                @Override
                public void onWalk(IOrsdp1HostSessionCallback l) {
                    try {
                        l.onAcceptFailed(errorCode, httpStatusCode, serverErrorCode);
                    } catch (RemoteException e) {
                        Log.e(TAG, String.format("onAcceptFailed() failed(%s).", e.toString()));
                    }
                }
            });
        }
    };

    public Orsdp1HostSessionTask(Orsdp1HostConfig config, Orsdp1HostReserveParam reserveParam,
            IHttpClientImplCreator httpClientImplCreator, ICallback callback) {

        // Every dependency is required, and a null one fails construction with
        // IllegalArgumentException.
        if (config == null) {
            throw new IllegalArgumentException("config is null.");
        }
        if (reserveParam == null) {
            throw new IllegalArgumentException("reserveParamBaseImpl is null.");
        }
        if (httpClientImplCreator == null) {
            throw new IllegalArgumentException("httpClientImplCreator is null.");
        }
        if (callback == null) {
            throw new IllegalArgumentException("callback is null.");
        }
        mConfig = config;
        mReserveParam = reserveParam;
        mHttpClientImplCreator = httpClientImplCreator;
        mCallback = callback;
        mCallbacks = new RemoteCallbackList<>();
    }

    @Override
    public boolean registerCallback(IOrsdp1HostSessionCallback l, boolean callPendingReserveResult) throws RemoteException {
        // The pending result is delivered only if registration succeeded and the caller asked for
        // it. It is then cleared, so at most one listener receives it. The remote onReserve call
        // is made while mLock is held, and its RemoteException propagates to the caller.
        synchronized (mLock) {
            boolean result = mCallbacks.register(l);
            if (result && callPendingReserveResult) {
                if (mPendingReserveResult != null) {
                    Log.d(TAG, "invoke pending onReserve...");
                    l.onReserve(mPendingReserveResult);
                    mPendingReserveResult = null;
                }
            }
            return result;
        }
    }

    @Override
    public boolean unregisterCallback(IOrsdp1HostSessionCallback l) throws RemoteException {
        // Holding mLock keeps unregistering from overlapping a broadcast in progress.
        synchronized (mLock) {
            return mCallbacks.unregister(l);
        }
    }

    @Override
    public boolean start() throws RemoteException {
        // Only one worker may run at a time. A second start() returns false until the current
        // worker has cleared mThread.
        synchronized (mLock) {
            if (mThread != null) {
                Log.w(TAG, "already started.");
                return false;
            }
            mThread = new Thread(mTask);
            mThread.start();
            return true;
        }
    }

    @Override
    public boolean close() throws RemoteException {
        Thread th;
        // Listeners are killed and the flag is set under the lock, but join happens outside it.
        // The worker needs mLock in onProgress and in its finally block, so joining while holding
        // it would deadlock. The wait lasts at most the current progress call plus one 100 ms
        // tick. An interrupt during join is printed and still returns true.
        synchronized (mLock) {
            if (mThread == null) {
                Log.w(TAG, "already closed.");
                return false;
            }
            mCallbacks.kill();
            mClosedRequested = true;
            th = mThread;
        }
        try {
            th.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean cancel() throws RemoteException {
        // Sets the flag only. engine.cancel() is called later on the worker thread, at its next
        // tick.
        synchronized (mLock) {
            if (mThread == null) {
                Log.w(TAG, "already closed.");
                return false;
            }
            mCancelRequested = true;
        }
        return true;
    }

    @Override
    public boolean accept() throws RemoteException {
        // Like cancel, this only sets a flag. If cancel and accept are both pending at one tick,
        // only engine.cancel() runs; accept stays set and is applied about 100 ms later on the
        // following tick.
        synchronized (mLock) {
            if (mThread == null) {
                Log.w(TAG, "not ready.");
                return false;
            }
            mAcceptRequested = true;
        }
        return true;
    }

    @Override
    public boolean retry() throws RemoteException {
        // Returns false without any effect, as do the parameter setters that follow.
        return false;
    }

    @Override
    public boolean setAcceptParam(int time, int count) throws RemoteException {
        return false;
    }

    @Override
    public boolean setAutoAcceptEnabled(boolean autoAcceptEnabled) throws RemoteException {
        return false;
    }

    @Override
    public boolean setReserveParam(int time, int count) throws RemoteException {
        return false;
    }

    @Override
    public boolean setResolveParam(int time, int count) throws RemoteException {
        return false;
    }

    private boolean onProgress(Orsdp1HostEngine engine) {
        // The 100 ms sleep paces the loop. An interrupt ends the session by returning false, and
        // the close flag is never consumed in that case.
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            Log.e(TAG, e.toString());
            return false;
        }

        synchronized (mLock) {
            // A close request is checked before cancel or accept, so a pending cancel or accept is
            // dropped when the session closes.
            if (mClosedRequested) {
                mClosedRequested = false;
                return false;
            }

            if (mCancelRequested) {
                mCancelRequested = false;
                engine.cancel();
            } else if (mAcceptRequested) {
                mAcceptRequested = false;
                engine.accept();
            }
        }
        return true;
    }

    // Returns true if at least one callback was registered.
    private boolean walkCallback(IWalkCallback callback) {
        // RemoteCallbackList allows only one broadcast at a time, so holding mLock through begin
        // and finish keeps broadcasts from different threads from overlapping. It also means a
        // slow remote listener blocks the binder methods that wait on mLock.
        synchronized (mLock) {
            int c = mCallbacks.beginBroadcast();
            for (int i = 0; i < c; i++) {
                IOrsdp1HostSessionCallback l = mCallbacks.getBroadcastItem(i);
                callback.onWalk(l);
            }
            mCallbacks.finishBroadcast();
            return c > 0;
        }
    }
}
