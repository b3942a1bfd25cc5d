package jp.co.telvezo.orcp1.guest;

/**
 * This class keeps the latest UrlPush handle and passes each notification on to a callback that
 * can be replaced, guarding both under this object's lock.
 */
public class UrlPushCallbackProxy implements UrlPush.ICallback {
    private UrlPush.ICallback mCallback;
    private UrlPush           mHandle;

    public void setCallback(UrlPush.ICallback callback) {
        synchronized(this) {
            mCallback = callback;
        }
    }

    public UrlPush getHandle() {
        synchronized(this) {
            return mHandle;
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // UrlPush.ICallback implement
    //////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(UrlPush sender) {
        synchronized(this) {
            mHandle = sender;
            if (null != mCallback) {
                mCallback.onCreate(sender);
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
    public void onReady() {
        synchronized(this) {
            if (null != mCallback) {
                mCallback.onReady();
            }
        }
    }

}
