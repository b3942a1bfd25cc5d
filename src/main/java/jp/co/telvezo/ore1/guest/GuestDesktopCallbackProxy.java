/*
 * Forwards every Guest.IDesktopCallback event to a delegate that can be replaced. It also
 * remembers the Desktop handle from onCreate until onDestroy. All field access and forwarding run
 * while holding this object's monitor, so setCallback waits for any delegate call in progress.
 * When no delegate is set, events are dropped, while the handle is still tracked.
 */
package jp.co.telvezo.ore1.guest;

import android.graphics.Bitmap;

import jp.co.telvezo.orcp1.guest.Desktop;

public class GuestDesktopCallbackProxy implements Guest.IDesktopCallback {

    private Guest.IDesktopCallback mCallback;

    /**
     * Non-null only between onCreate and onDestroy; getHandle returns null outside that span.
     */
    private Desktop mHandle;

    public GuestDesktopCallbackProxy() {
        this(null);
    }

    public GuestDesktopCallbackProxy(Guest.IDesktopCallback callback) {
        setCallback(callback);
    }

    public void setCallback(Guest.IDesktopCallback callback) {
        synchronized(this) {
            mCallback = callback;
        }
    }

    public Desktop getHandle() {
        synchronized(this) {
            return mHandle;
        }
    }

    @Override
    public void onCreate(Desktop handle) {
        synchronized(this) {
            // Stored before delegating, so a delegate calling getHandle from its own onCreate sees
            // the new handle.
            mHandle = handle;
            if (mCallback != null) {
                mCallback.onCreate(handle);
            }
        }
    }

    @Override
    public void onDestroy() {
        synchronized(this) {
            // Cleared before the delegate runs, so getHandle already returns null inside its
            // onDestroy.
            mHandle = null;
            if (mCallback != null) {
                mCallback.onDestroy();
            }
        }
    }

    @Override
    public void onStateChanged(int newState, int reason) {
        synchronized(this) {
            if (mCallback != null) {
                mCallback.onStateChanged(newState, reason);
            }
        }
    }

    @Override
    public void onOperationStateChanged() {
        synchronized(this) {
            if (mCallback != null) {
                mCallback.onOperationStateChanged();
            }
        }
    }

    @Override
    public void onStarted(Bitmap bitmap) {
        // When this proxy is registered through Guest.enableDesktop, the bitmap belongs to Guest's
        // adapter, which recycles it after onStopped or onDestroy returns.
        synchronized(this) {
            if (mCallback != null) {
                mCallback.onStarted(bitmap);
            }
        }
    }

    @Override
    public void onStopped() {
        synchronized(this) {
            if (mCallback != null) {
                mCallback.onStopped();
            }
        }
    }

    @Override
    public void onUpdated(Bitmap bitmap) {
        // The same Bitmap instance arrives on each update until the next onStarted, so a delegate
        // can redraw from it without copying.
        synchronized(this) {
            if (mCallback != null) {
                mCallback.onUpdated(bitmap);
            }
        }
    }

    @Override
    public void onUpdateChunkThroughput(int rowIndex, int offset, int length, int videoSize) {
        synchronized(this) {
            if (mCallback != null) {
                mCallback.onUpdateChunkThroughput(rowIndex, offset, length, videoSize);
            }
        }
    }
}
