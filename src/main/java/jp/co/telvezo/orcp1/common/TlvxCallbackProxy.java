/*
 * Forwards each Tlvx.ICallback notification to a delegate that can be replaced, and drops the
 * notification when no delegate is set. It also records the Tlvx handle from onCreate until
 * onDestroy, so getHandle() returns null before creation and after destruction. Every method locks
 * on the proxy, so replacing the delegate waits for any notification in progress, and delegates
 * run while that lock is held.
 */
package jp.co.telvezo.orcp1.common;

public class TlvxCallbackProxy implements Tlvx.ICallback {
    private Tlvx.ICallback mCallback;
    private Tlvx mHandle;

    public TlvxCallbackProxy() {
        this(null);
    }

    public TlvxCallbackProxy(Tlvx.ICallback callback) {
        setCallback(callback);
    }

    public void setCallback(Tlvx.ICallback callback) {
        synchronized (TlvxCallbackProxy.this) {
            mCallback = callback;
        }
    }

    public Tlvx getHandle() {
        synchronized (TlvxCallbackProxy.this) {
            return mHandle;
        }
    }

    @Override
    public void onCreate(Tlvx tlvx) {
        synchronized (TlvxCallbackProxy.this) {
            // The handle is recorded even when no delegate is set, so getHandle() works either
            // way.
            mHandle = tlvx;
            if (mCallback != null) {
                mCallback.onCreate(tlvx);
            }
        }
    }

    @Override
    public void onDestroy() {
        synchronized (TlvxCallbackProxy.this) {
            mHandle = null;
            if (mCallback != null) {
                mCallback.onDestroy();
            }
        }
    }

    @Override
    public void onSend(int type, int valueLength, int length) {
        synchronized (TlvxCallbackProxy.this) {
            if (mCallback != null) {
                mCallback.onSend(type, valueLength, length);
            }
        }
    }

    @Override
    public void onReceive(int type, byte[] value) {
        synchronized (TlvxCallbackProxy.this) {
            if (mCallback != null) {
                mCallback.onReceive(type, value);
            }
        }
    }
}
