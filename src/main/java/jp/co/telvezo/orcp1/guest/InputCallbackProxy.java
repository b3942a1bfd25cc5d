package jp.co.telvezo.orcp1.guest;

/**
 * This class keeps the latest Input handle and passes each notification on to a callback that can
 * be replaced, guarding both under this object's lock.
 */
public class InputCallbackProxy implements Input.ICallback {
    private Input.ICallback mCallback;
    private Input           mHandle;

    public void setCallback(Input.ICallback callback) {
        synchronized(this) {
            mCallback = callback;
        }
    }

    public Input getHandle() {
        synchronized(this) {
            return mHandle;
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // Input.ICallback implement
    //////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Input input) {
        synchronized(this) {
            mHandle = input;
            if (null != mCallback) {
                mCallback.onCreate(input);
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
    public void onStateChanged(int state) {
        synchronized(this) {
            if (null != mCallback) {
                mCallback.onStateChanged(state);
            }
        }
    }

}
