/*
 * Forwards Rtc lifecycle and state events to a replaceable inner callback, and remembers the Rtc
 * instance from onCreate until onDestroy. Every method locks on the proxy itself, so storing the
 * handle, swapping the callback and each forwarded event are serialized.
 */
package jp.co.telvezo.orcp1.common;

public class RtcCallbackProxy implements Rtc.ICallback {

    @Override
    public void onCreate(Rtc rtc) {
        synchronized (this) {
            mHandle = rtc;

            if (mCallback != null) {
                mCallback.onCreate(rtc);
            }
        }
    }

    @Override
    public void onDestroy() {
        synchronized (this) {
            // Cleared before forwarding, so getHandle already returns null inside the delegate's
            // onDestroy.
            mHandle = null;

            if (mCallback != null) {
                mCallback.onDestroy();
            }
        }
    }

    @Override
    public void onStateChanged(int oldStatus, int newStatus) {
        synchronized (this) {
            if (mCallback != null) {
                mCallback.onStateChanged(oldStatus, newStatus);
            }
        }
    }

    private Rtc mHandle;
    private Rtc.ICallback mCallback;

    public RtcCallbackProxy() {
        this(null);
    }

    public RtcCallbackProxy(Rtc.ICallback callback) {
        setCallback(callback);
    }

    public void setCallback(Rtc.ICallback callback) {
        synchronized (this) {
            mCallback = callback;
        }
    }

    public Rtc getHandle() {
        synchronized (this) {
            return mHandle;
        }
    }
}
