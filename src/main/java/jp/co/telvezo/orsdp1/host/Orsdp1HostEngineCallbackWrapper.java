/*
 * Forwards each ICallback event unchanged to one fixed callback given at construction. It serves
 * as a base class whose methods a subclass can override and still pass on via super; the engine
 * builder does this to close its HTTP client after onDestroy. The target is required and cannot be
 * replaced.
 */
package jp.co.telvezo.orsdp1.host;

public class Orsdp1HostEngineCallbackWrapper implements Orsdp1HostEngine.ICallback {

    private final Orsdp1HostEngine.ICallback mCallback;

    public Orsdp1HostEngineCallbackWrapper(Orsdp1HostEngine.ICallback callback) {

        // Rejecting null here lets every forwarding method call the target without a null check.
        if (callback == null) {
            throw new IllegalArgumentException("callback must be not null.");
        }
        mCallback = callback;
    }

    public void onCreate() {

        mCallback.onCreate();
    }

    public void onDestroy() {

        // A subclass that adds cleanup and calls this first lets the caller's callback see
        // onDestroy before the resource is released.
        mCallback.onDestroy();
    }

    public void onStateChanged(int oldState, int newState) {

        mCallback.onStateChanged(oldState, newState);
    }

    @Override
    public void onReserve(Orsdp1HostReserveResult reserveResult) {

        mCallback.onReserve(reserveResult);
    }

    @Override
    public void onNeedAccept(String companyCode) {

        mCallback.onNeedAccept(companyCode);
    }

    @Override
    public void onResolve(Orsdp1HostResolveResult resolveResult) {

        mCallback.onResolve(resolveResult);
    }

    @Override
    public void onRevoke(int state, int errorCode, int errorDetail) {

        mCallback.onRevoke(state, errorCode, errorDetail);
    }

    @Override
    public void onCancel(int state, int errorCode, int errorDetail) {

        mCallback.onCancel(state, errorCode, errorDetail);
    }

    @Override
    public void onReserveFailed(int state, int errorCode, int errorDetail) {

        mCallback.onReserveFailed(state, errorCode, errorDetail);
    }

    @Override
    public void onResolveFailed(int state, int errorCode, int errorDetail) {

        mCallback.onResolveFailed(state, errorCode, errorDetail);
    }

    @Override
    public void onAcceptFailed(int state, int errorCode, int errorDetail) {

        mCallback.onAcceptFailed(state, errorCode, errorDetail);
    }
}
