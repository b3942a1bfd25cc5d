/*
 * Relays Textchat.ICallback events, including received messages, to a delegate that can be swapped
 * at any time. It tracks the handle from onCreate until onDestroy. Every method synchronizes on
 * the proxy, and delegates run inside that lock. So setCallback waits until an in-flight event
 * finishes, and a replaced delegate never sees an event after setCallback returns.
 */
package jp.co.telvezo.orcp1.guest;

public class TextchatCallbackProxy implements Textchat.ICallback {
    /**
     * Null means events are dropped after the handle is updated.
     */
    private Textchat.ICallback mCallback;
    private Textchat         mHandle;

    public TextchatCallbackProxy() {
        this(null);
    }

    public TextchatCallbackProxy(Textchat.ICallback callback) {
        setCallback(callback);
    }

    public void setCallback(Textchat.ICallback callback) {
        synchronized(this) {
            mCallback = callback;
        }
    }

    public Textchat getHandle() {
        synchronized(this) {
            return mHandle;
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // Textchat.ICallback implement
    //////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Textchat textchat) {
        synchronized(this) {
            // The handle is set first, so getHandle is non-null while the delegate's onCreate
            // runs.
            mHandle = textchat;
            if (null != mCallback) {
                mCallback.onCreate(textchat);
            }
        }
    }

    @Override
    public void onDestroy() {
        synchronized(this) {
            mHandle = null;
            if (null != mCallback) {
                mCallback.onDestroy();
            }
        }
    }

    @Override
    public void onStateChanged(int status, int operation) {
        synchronized(this) {
            if (null != mCallback) {
                mCallback.onStateChanged(status, operation);
            }
        }
    }

    @Override
    public void onMessage(String message) {
        // Messages are forwarded as given. A null message is passed through unchanged, because
        // only the delegate is null-checked.
        synchronized(this) {
            if (null != mCallback) {
                mCallback.onMessage(message);
            }
        }
    }

}
