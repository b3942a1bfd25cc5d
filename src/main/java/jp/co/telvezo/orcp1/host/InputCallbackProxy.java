/*
 * Forwards every Input.ICallback event to a delegate that can be replaced at any time. It also
 * remembers the Input handle between onCreate and onDestroy. Every read and write of the two
 * fields, and every forwarded call, runs while holding this object's monitor. So setCallback waits
 * until any delegate call in progress returns. When no delegate is set, events are dropped, but
 * onCreate and onDestroy still update the handle.
 */
package jp.co.telvezo.orcp1.host;

public class InputCallbackProxy implements Input.ICallback {

    /**
     * Null means incoming events are dropped. It is set through setCallback, including by both
     * constructors.
     */
    private Input.ICallback mCallback = null;

    /**
     * Non-null only between onCreate and onDestroy.
     */
    private Input mHandle = null;

    public InputCallbackProxy() {
        this(null);
    }

    public InputCallbackProxy(Input.ICallback callback) {
        setCallback(callback);
    }

    public void setCallback(Input.ICallback callback) {
        synchronized(this) {
            mCallback = callback;
        }
    }

    /**
     * Returns null before onCreate or after onDestroy, even when a delegate is set.
     */
    public Input getHandle() {
        synchronized(this) {
            return mHandle;
        }
    }

    @Override
    public void onCreate(Input handle) {
        synchronized(this) {
            // The handle is stored before delegating. A delegate that calls getHandle from its own
            // onCreate runs on the same thread and re-enters the monitor, so it already sees the
            // handle.
            mHandle = handle;
            if (mCallback != null) {
                mCallback.onCreate(handle);
            }
        }
    }

    @Override
    public void onDestroy() {
        synchronized(this) {
            // The handle is cleared before the delegate hears of destruction, so getHandle already
            // returns null inside its onDestroy.
            mHandle = null;
            if (mCallback != null) {
                mCallback.onDestroy();
            }
        }
    }

    @Override
    public void onStateChanged(int newState) {
        synchronized(this) {
            if (mCallback != null) {
                mCallback.onStateChanged(newState);
            }
        }
    }

    @Override
    public void onMouseEvent(int event, int x, int y, int button) {
        synchronized(this) {
            if (mCallback != null) {
                mCallback.onMouseEvent(event, x, y, button);
            }
        }
    }

    @Override
    public void onKeyboardEvent(boolean ctrl, int vkey) {
        synchronized(this) {
            if (mCallback != null) {
                mCallback.onKeyboardEvent(ctrl, vkey);
            }
        }
    }

    @Override
    public void onWheelEvent(int value) {
        synchronized(this) {
            if (mCallback != null) {
                mCallback.onWheelEvent(value);
            }
        }
    }

    @Override
    public void onCtrlAltDelEvent() {
        synchronized(this) {
            if (mCallback != null) {
                mCallback.onCtrlAltDelEvent();
            }
        }
    }

    @Override
    public void onClipboardTextEvent(int byteLength, byte[] utf8Text) {
        synchronized(this) {
            // byteLength and the array are passed on unchanged; no UTF-8 decoding happens here.
            if (mCallback != null) {
                mCallback.onClipboardTextEvent(byteLength, utf8Text);
            }
        }
    }

    @Override
    public void onTouchEventStarted(int touching, int x, int y) {
        synchronized(this) {
            if (mCallback != null) {
                mCallback.onTouchEventStarted(touching, x, y);
            }
        }
    }

    @Override
    public void onTouchEventProgress(int touching, int x, int y) {
        synchronized(this) {
            if (mCallback != null) {
                mCallback.onTouchEventProgress(touching, x, y);
            }
        }
    }

    @Override
    public void onTouchEventFinished() {
        synchronized(this) {
            if (mCallback != null) {
                mCallback.onTouchEventFinished();
            }
        }
    }
}
