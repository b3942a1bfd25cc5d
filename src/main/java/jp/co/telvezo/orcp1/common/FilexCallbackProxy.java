/*
 * Forwards every Filex.ICallback notification to a replaceable target callback. It holds its own
 * lock during each call, so setCallback waits until any in-progress notification finishes. While
 * no target is set, notifications are dropped rather than queued. It also remembers the Filex
 * reported by onCreate until onDestroy, for getHandle.
 */
package jp.co.telvezo.orcp1.common;

public class FilexCallbackProxy implements Filex.ICallback {
    /**
     * Target of all forwarded calls; it may be null and is read and written only under the lock on
     * this.
     */
    private Filex.ICallback mCallback;

    /**
     * Set by onCreate and cleared by onDestroy, whether or not a target is set.
     */
    private Filex mHandle;

    public FilexCallbackProxy() {
        // Starts with no target, so any event delivered before setCallback is lost.
        this(null);
    }
    public FilexCallbackProxy(Filex.ICallback callback) {
        setCallback(callback);
    }

    public void setCallback(Filex.ICallback callback) {
        synchronized (this) {
            // The target is invoked while this lock is held, and Java monitors are reentrant, so a
            // target may call setCallback from inside a callback on the same thread. The new
            // target then receives the next event.
            mCallback = callback;
        }
    }

    /**
     * Reads mHandle without the lock; it returns null before onCreate and after onDestroy.
     */
    public Filex getHandle() {
        return mHandle;
    }

    @Override
    public void onCreate(Filex filex) {
        synchronized (this) {
            // Stored before forwarding, so a target that calls getHandle inside onCreate already
            // sees filex.
            mHandle = filex;
            if (mCallback != null)  mCallback.onCreate(filex);
        }
    }

    @Override
    public void onDestroy(Filex filex) {
        synchronized (this) {
            // Cleared before forwarding, so getHandle inside the target's onDestroy returns null.
            mHandle = null;
            if (mCallback != null)  mCallback.onDestroy(filex);
        }
    }

    @Override
    public void onSendStateChanged(Filex filex, int oldState, int newState) {
        synchronized (this) {
            if (mCallback != null) mCallback.onSendStateChanged(filex, oldState, newState);
        }
    }

    @Override
    public void onSendEvent(Filex filex, int event) {
        synchronized (this) {
            if (mCallback != null) mCallback.onSendEvent(filex, event);
        }
    }

    @Override
    public void onRecvStateChanged(Filex filex, int oldState, int newState) {
        synchronized (this) {
            if (mCallback != null) mCallback.onRecvStateChanged(filex, oldState, newState);
        }
    }

    @Override
    public void onRecvFileInfos(Filex filex, Filex.Info[] fileInfos) {
        synchronized (this) {
            if (mCallback != null) mCallback.onRecvFileInfos(filex, fileInfos);
        }
    }

    @Override
    public void onRecvEvent(Filex filex, int event) {
        synchronized (this) {
            if (mCallback != null) mCallback.onRecvEvent(filex, event);
        }
    }

    public void onReaderOpen(Filex.Reader reader) {
        synchronized (this) {
            if (mCallback != null) mCallback.onReaderOpen(reader);
        }
    }

    public void onReaderProgress(Filex.Reader reader, long requestedSize, long readSize, long totalReadSize) {
        synchronized (this) {
            if (mCallback != null) mCallback.onReaderProgress(reader, requestedSize, readSize, totalReadSize);
        }
    }

    public void onReaderClose(Filex.Reader reader) {
        synchronized (this) {
            if (mCallback != null) mCallback.onReaderClose(reader);
        }
    }

    public void onReaderFail(Filex.Reader reader, Throwable e) {
        synchronized (this) {
            if (mCallback != null) mCallback.onReaderFail(reader, e);
        }
    }

    public void onWriterOpen(Filex.Writer writer) {
        synchronized (this) {
            if (mCallback != null) mCallback.onWriterOpen(writer);
        }
    }

    public void onWriterProgress(Filex.Writer writer, long cachedSize, long writeSize, long totalWriteSize) {
        synchronized (this) {
            if (mCallback != null) mCallback.onWriterProgress(writer, cachedSize, writeSize, totalWriteSize);
        }
    }

    public void onWriterClose(Filex.Writer writer) {
        synchronized (this) {
            if (mCallback != null) mCallback.onWriterClose(writer);
        }
    }

    public void onWriterFail(Filex.Writer writer, Throwable e) {
        synchronized (this) {
            if (mCallback != null)  mCallback.onWriterFail(writer, e);
        }
    }
}
