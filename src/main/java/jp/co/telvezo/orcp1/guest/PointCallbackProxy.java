/*
 * Forwards Point.ICallback events to a replaceable delegate and records the most recent handle.
 * onCreate stores the handle and onDestroy clears it, so getHandle returns null before creation
 * and after destruction. Every access locks on this proxy, and the delegate runs while that lock
 * is held.
 */
package jp.co.telvezo.orcp1.guest;

public class PointCallbackProxy implements Point.ICallback {
    /**
     * May be null. Events still arrive and the handle is still tracked, but nothing is forwarded.
     */
    private Point.ICallback mCallback;
    private Point           mHandle;
    
    public PointCallbackProxy() {
        this(null);
    }
    
    public PointCallbackProxy(Point.ICallback callback) {
        setCallback(callback);
    }
    
    public void setCallback(Point.ICallback callback) {
        synchronized(this) {
            mCallback = callback;
        }
    }
    
    public Point getHandle() {
        synchronized(this) {
            return mHandle;
        }
    }
    
    //////////////////////////////////////////////////////////////////////////////////////
    // Point.ICallback implement
    //////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Point paint) {
        // The handle is stored before the delegate runs. A delegate that calls getHandle from this
        // thread already sees the new handle, because the lock is reentrant.
        synchronized(this) {
            mHandle = paint;
            if (null != mCallback) {
                mCallback.onCreate(paint);
            }
        }
    }

    @Override
    public void onDestroy() {
        synchronized(this) {
            // The handle is cleared before the delegate is told. From then on, getHandle returns
            // null to any caller.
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

}
