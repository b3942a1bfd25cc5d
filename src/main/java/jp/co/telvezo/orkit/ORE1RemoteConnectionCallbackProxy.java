/*
 * Forwards each ORE1RemoteConnectionCallback call to a replaceable target and drops the call when
 * no target is set. Each adaptor holds one proxy, so a caller can attach, swap or detach its
 * listener at any time while the adaptors call it without null checks.
 */
package jp.co.telvezo.orkit;

/**
 * 代理コールバック
 */
public class ORE1RemoteConnectionCallbackProxy
        implements ORE1RemoteConnectionCallback {
    /**
     * May be null, and every forwarding method checks it first.
     */
    private ORE1RemoteConnectionCallback mCallback;

    /**
     * @param callback 最初にセットするコールバック
     */
    public ORE1RemoteConnectionCallbackProxy(ORE1RemoteConnectionCallback callback) {
        mCallback = callback;
    }

    /**
     * コンストラクタ<br>
     * コールバックは未セット<br>
     */
    public ORE1RemoteConnectionCallbackProxy() {
        this(null);
    }

    /** コールバック設定 */
    public void setCallback(ORE1RemoteConnectionCallback callback) {
        // Takes effect on the next forwarded call; null silences all notifications.
        mCallback = callback;
    }

    //-------------------------------------------------
    // Overrides ORE1RemoteConnectionCallback.

    @Override
    public void remoteConnectionDidCreate() {
        // Without a target, the event is lost instead of queued.
        if (null != mCallback) {
            mCallback.remoteConnectionDidCreate();
        }
    }

    @Override
    public void remoteConnectionDidDestroy(boolean closedNotGracefully) {
        if (null != mCallback) {
            mCallback.remoteConnectionDidDestroy(closedNotGracefully);
        }
    }

    @Override
    public void remoteConnectionDidStateChanged(int oldState, int newState) {
        if (null != mCallback) {
            mCallback.remoteConnectionDidStateChanged(oldState, newState);
        }
    }

    @Override
    public void remoteConnectionDidExpireToConnect() {
        if (null != mCallback) {
            mCallback.remoteConnectionDidExpireToConnect();
        }
    }

    @Override
    public void remoteConnectionWillConnect(int sch) {
        if (null != mCallback) {
            mCallback.remoteConnectionWillConnect(sch);
        }
    }
}
