package jp.co.telvezo.orcp1.guest;

/**
 * This class keeps the latest Paint handle and passes each notification on to a callback that can
 * be replaced, guarding both under this object's lock.
 */
public class PaintCallbackProxy implements Paint.ICallback {
    private Paint.ICallback mCallback;
    private Paint           mHandle;

    public void setCallback(Paint.ICallback callback) {
        synchronized(this) {
            mCallback = callback;
        }
    }

    public Paint getHandle() {
        synchronized(this) {
            return mHandle;
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // Paint.ICallback implement
    //////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Paint paint) {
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
            // The handle is cleared first, so after onDestroy getHandle returns null.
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
