/*
 * Forwards every ICallback event to a target that can be swapped or cleared at any time. Every
 * method locks on the proxy itself, so setCallback waits until an event in progress has returned.
 * An event that arrives while the target is null is dropped. Because the target runs while the
 * lock is held, a second thread calling setCallback or sending another event blocks until that
 * target call returns.
 */
package jp.co.telvezo.orsdp1.host;

public class Orsdp1HostEngineCallbackProxy implements Orsdp1HostEngine.ICallback {

    /**
     * Target of forwarded events, where null means events are discarded. It is read and written
     * only under the lock on this object.
     */
    private Orsdp1HostEngine.ICallback mCallback = null;

    public Orsdp1HostEngineCallbackProxy(Orsdp1HostEngine.ICallback callback) {

        setCallback(callback);
    }

    /**
     * Starts with no target, so events are ignored until setCallback is called.
     */
    public Orsdp1HostEngineCallbackProxy() {

        this(null);
    }

    public void setCallback(Orsdp1HostEngine.ICallback callback) {

        synchronized (this) {
            mCallback = callback;
        }
    }

    public void onCreate() {

        synchronized (this) {
            // The check and the call sit under the same lock, so another thread cannot clear the
            // target between them. Every other event method follows this pattern.
            if (mCallback != null) {
                mCallback.onCreate();
            }
        }
    }

    public void onDestroy() {

        synchronized (this) {
            if (mCallback != null) {
                mCallback.onDestroy();
            }
        }
    }

    public void onStateChanged(int oldState, int newState) {

        synchronized (this) {
            if (mCallback != null) {
                mCallback.onStateChanged(oldState, newState);
            }
        }
    }

    @Override
    public void onReserve(Orsdp1HostReserveResult reserveResult) {

        synchronized (this) {
            if (mCallback != null) {
                mCallback.onReserve(reserveResult);
            }
        }
    }

    @Override
    public void onNeedAccept(String companyCode) {

        synchronized (this) {
            if (mCallback != null) {
                mCallback.onNeedAccept(companyCode);
            }
        }
    }

    @Override
    public void onResolve(Orsdp1HostResolveResult resolveResult) {

        synchronized (this) {
            if (mCallback != null) {
                mCallback.onResolve(resolveResult);
            }
        }
    }

    @Override
    public void onRevoke(int state, int errorCode, int errorDetail) {

        synchronized (this) {
            if (mCallback != null) {
                mCallback.onRevoke(state, errorCode, errorDetail);
            }
        }
    }

    @Override
    public void onCancel(int state, int errorCode, int errorDetail) {

        synchronized (this) {
            if (mCallback != null) {
                mCallback.onCancel(state, errorCode, errorDetail);
            }
        }
    }

    @Override
    public void onReserveFailed(int state, int errorCode, int errorDetail) {

        synchronized (this) {
            if (mCallback != null) {
                mCallback.onReserveFailed(state, errorCode, errorDetail);
            }
        }
    }

    @Override
    public void onResolveFailed(int state, int errorCode, int errorDetail) {

        synchronized (this) {
            if (mCallback != null) {
                mCallback.onResolveFailed(state, errorCode, errorDetail);
            }
        }
    }

    @Override
    public void onAcceptFailed(int state, int errorCode, int errorDetail) {

        synchronized (this) {
            if (mCallback != null) {
                mCallback.onAcceptFailed(state, errorCode, errorDetail);
            }
        }
    }
}
