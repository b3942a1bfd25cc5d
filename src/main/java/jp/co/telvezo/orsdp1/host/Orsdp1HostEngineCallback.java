/*
 * No-op implementation of every ICallback method, so a subclass overrides only the events it cares
 * about. It holds no state, and each method returns at once without doing anything.
 */
package jp.co.telvezo.orsdp1.host;

public class Orsdp1HostEngineCallback implements Orsdp1HostEngine.ICallback {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStateChanged(int oldState, int newState) {
    }

    @Override
    public void onReserve(Orsdp1HostReserveResult reserveResult) {
    }

    @Override
    public void onResolve(Orsdp1HostResolveResult resolveResult) {
    }

    @Override
    public void onRevoke(int state, int errorCode, int errorDetail) {
    }

    @Override
    public void onCancel(int state, int errorCode, int errorDetail) {
    }

    @Override
    public void onNeedAccept(String companyCode) {
    }

    @Override
    public void onReserveFailed(int state, int errorCode, int errorDetail) {
    }

    @Override
    public void onResolveFailed(int state, int errorCode, int errorDetail) {
    }

    @Override
    public void onAcceptFailed(int state, int errorCode, int errorDetail) {
    }
}
