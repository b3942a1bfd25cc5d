package jp.co.telvezo.orcp1.host;

/**
 * Keeps the current handle and forwards each notification to a callback that can be replaced, all
 * under this object's lock.
 */
public class TextchatCallbackProxy implements Textchat.ICallback {
    private Textchat.ICallback mCallback;
    private Textchat         mHandle;

    public TextchatCallbackProxy() {
        // With no callback, events are dropped but the handle is still tracked.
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

    /**
     * Returns null before onCreate and after onDestroy.
     */
    public Textchat getHandle() {
        synchronized(this) {
            return mHandle;
        }
    }

    @Override
    public void onCreate(Textchat textchat) {
        // The callback runs while this lock is held, so a slow callback delays setCallback and
        // getHandle on other threads.
        synchronized(this) {
            // The handle is stored before forwarding, so the callback can already read it through
            // getHandle.
            mHandle = textchat;
            if (null != mCallback) {
                mCallback.onCreate(textchat);
            }
        }
    }

    @Override
    public void onDestroy() {
        synchronized(this) {
            // The handle is cleared before forwarding, so getHandle returns null inside onDestroy.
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
        synchronized(this) {
            if (null != mCallback) {
                mCallback.onMessage(message);
            }
        }
    }
}
