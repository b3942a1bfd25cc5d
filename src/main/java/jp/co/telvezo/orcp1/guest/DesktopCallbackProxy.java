/*
 * Forwards every Desktop.ICallback notification to a delegate that can be replaced, and drops the
 * notification when no delegate is set. It also keeps the Desktop handle from onCreate until
 * onDestroy for getHandle(). All methods synchronize on the proxy, so delegate calls and delegate
 * swaps never overlap, and delegate code runs while holding that lock.
 */
package jp.co.telvezo.orcp1.guest;

public class DesktopCallbackProxy implements Desktop.ICallback {
    private Desktop.ICallback mCallback;
    /**
     * Set by onCreate and cleared by onDestroy; null outside that span.
     */
    private Desktop mHandle;

    public DesktopCallbackProxy() {
        this(null);
    }

    public DesktopCallbackProxy(Desktop.ICallback callback) {
        setCallback(callback);
    }

    /**
     * Takes the same lock as dispatch, so it waits for any notification in progress, and the old
     * delegate receives nothing after this returns.
     */
    public void setCallback(Desktop.ICallback callback) {
        synchronized (DesktopCallbackProxy.this) {
            mCallback = callback;
        }
    }

    public Desktop getHandle() {
        synchronized (DesktopCallbackProxy.this) {
            return mHandle;
        }
    }

    @Override
    public void onCreate(Desktop desktop) {
        synchronized (DesktopCallbackProxy.this) {
            // Stored before forwarding, so a delegate calling getHandle() inside its onCreate
            // already sees the new desktop.
            mHandle = desktop;
            if (mCallback != null) {
                mCallback.onCreate(desktop);
            }
        }
    }

    @Override
    public void onDestroy() {
        synchronized (DesktopCallbackProxy.this) {
            // Cleared before forwarding, so getHandle() called from the delegate's onDestroy
            // returns null.
            mHandle = null;
            if (mCallback != null) {
                mCallback.onDestroy();
            }
        }
    }

    @Override
    public void onStateChanged(int oldState, int newState) {
        synchronized (DesktopCallbackProxy.this) {
            if (mCallback != null) {
                mCallback.onStateChanged(oldState, newState);
            }
        }
    }

    @Override
    public void onOperationStateChanged() {
        synchronized (DesktopCallbackProxy.this) {
            if (mCallback != null) {
                mCallback.onOperationStateChanged();
            }
        }
    }

    @Override
    public void onStarted(int width, int height) {
        synchronized (DesktopCallbackProxy.this) {
            if (mCallback != null) {
                mCallback.onStarted(width, height);
            }
        }
    }

    @Override
    public void onStopped() {
        synchronized (DesktopCallbackProxy.this) {
            if (mCallback != null) {
                mCallback.onStopped();
            }
        }
    }

    @Override
    public void onUpdated() {
        synchronized (DesktopCallbackProxy.this) {
            if (mCallback != null) {
                mCallback.onUpdated();
            }
        }
    }

    @Override
    public void onUpdateChunkThroughput(int width, int height, int rectangleCount, int elapsedMSec) {
        synchronized (DesktopCallbackProxy.this) {
            if (mCallback != null) {
                mCallback.onUpdateChunkThroughput(width, height, rectangleCount, elapsedMSec);
            }
        }
    }
}
