/*
 * Java handle for a native host engine that works through an HTTP client and reports events
 * through ICallback. createEngine builds the native derived object and then asks it for its base
 * object id. The base id goes to OrsdpEngine, and the derived id is kept here for the
 * host-specific calls. Each public method forwards to a static native function with the derived id
 * and maps a native result of 0 to true and anything else to false.
 */
package jp.co.telvezo.orsdp1.host;

import jp.co.telvezo.base.http.HttpClient;
import jp.co.telvezo.orsdp.OrsdpEngine;

public class Orsdp1HostEngine extends OrsdpEngine {

    static private final String TAG = "Orsdp1HostEngine";

    static public Orsdp1HostEngine createEngine(HttpClient httpClient, String baseUrl, Orsdp1Version version, Orsdp1HostReserveParam param, ICallback callback) {

        // The version object is split into its four int parts for the native call.
        final long derivedObjectId = create(httpClient, baseUrl, version.major, version.minor, version.build, version.revision, param, callback);
        // A derived id of 0 means native creation failed, and no Java engine object is made.
        if (derivedObjectId == 0) {
            throw new RuntimeException("create() failed.");
        }
        final long baseObjectId = getBaseObjectId(derivedObjectId);
        return new Orsdp1HostEngine(baseObjectId, derivedObjectId);
    }

    /**
     * Id of the native derived object, passed to every native call declared in this class; the
     * base id is held by OrsdpEngine.
     */
    private final long mDerivedObjectId;

    private Orsdp1HostEngine(long baseObjectId, long derivedObjectId) {

        super(baseObjectId);
        mDerivedObjectId = derivedObjectId;
    }

    public boolean setProxyServer(String hostname, int port) {

        return setProxyServer(mDerivedObjectId, hostname, port) == 0;
    }

    public boolean setReserveParam(int retryNum, int intervalTime) {

        return setReserveParam(mDerivedObjectId, retryNum, intervalTime) == 0;
    }

    public boolean setResolveParam(int retryNum, int intervalTime) {

        return setResolveParam(mDerivedObjectId, retryNum, intervalTime) == 0;
    }

    public boolean setAcceptParam(int retryNum, int intervalTime) {

        return setAcceptParam(mDerivedObjectId, retryNum, intervalTime) == 0;
    }

    public boolean retry() {

        return retry(mDerivedObjectId) == 0;
    }

    public boolean setAutoAcceptEnabled(boolean isEnabled) {

        return setAutoAcceptEnabled(mDerivedObjectId, isEnabled) == 0;
    }

    public boolean accept() {

        return accept(mDerivedObjectId) == 0;
    }

    /**
     * Events from the native engine. The builder wraps the caller's implementation so that
     * onDestroy also closes the HTTP client.
     */
    public interface ICallback {

        void onCreate();
        void onDestroy();
        void onStateChanged(int oldState, int newState);

        void onReserve(Orsdp1HostReserveResult reserveResult);
        void onNeedAccept(String companyCode);
        void onResolve(Orsdp1HostResolveResult resolveResult);
        void onRevoke(int state, int errorCode, int errorDetail);
        void onCancel(int state, int errorCode, int errorDetail);

        void onReserveFailed(int state, int errorCode, int errorDetail);
        void onResolveFailed(int state, int errorCode, int errorDetail);
        void onAcceptFailed(int state, int errorCode, int errorDetail);
    }

    static native private long create(final HttpClient httpClient, final String baseUrl, final int major, final int minor, final int build, final int revision, final Orsdp1HostReserveParam param, final ICallback callback);
    static native private long getBaseObjectId(final long derivedObjectId);
    static native private int setProxyServer(final long objectId, final String hostname, final int port);
    static native private int setReserveParam(final long objectId, int retryNum, int intervalTime);
    static native private int setResolveParam(final long objectId, int retryNum, int intervalTime);
    static native private int setAcceptParam(final long objectId, int retryNum, int intervalTime);
    static native private int retry(final long objectId);
    static native private int setAutoAcceptEnabled(final long objectId, boolean isEnabled);
    static native private int accept(final long objectId);
}
