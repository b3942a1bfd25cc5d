/*
 * Wraps a native object identified by a nonzero handle. It forwards progress and cancel calls to
 * static native methods and logs unexpected result codes. close releases the native object once,
 * guarded by mClosed, and finalize calls close as a fallback.
 */
package jp.co.telvezo.orsdp;

import android.util.Log;

public abstract class OrsdpEngine {

    // *********************************************************************
    // フィールド定数、列挙
    // *********************************************************************

    private static final String TAG = "OrsdpEngine";

    // *********************************************************************
    // フィールド変数
    // *********************************************************************

    private final long mObjectId;
    /**
     * Set by the first close so destroy runs at most once for this handle.
     */
    private boolean mClosed = false;

    // *********************************************************************
    // 構築、廃棄、初期化
    // *********************************************************************

    protected OrsdpEngine(long objectId) {
        // Zero is refused as a handle, so every instance carries a nonzero value.
        if (objectId == 0) throw new IllegalArgumentException("objectId is 0.");

        mObjectId = objectId;
    }

    public void close() {
        if (!mClosed) {
            mClosed = true;

            // native オブジェクトを破棄します。
            destroy(mObjectId);
        }
    }

    // *********************************************************************
    // 関数
    // *********************************************************************

    public boolean progress(int milliseconds) {
        int result = progress(mObjectId, milliseconds);

        // Codes 0 and 6 are not logged, and any other code is; for example, 6 returns true
        // silently, 0 returns false silently, and 3 is logged and returns false.
        if (result != 0 && result != 6)
            Log.e(TAG, String.format("progress() failed(%d).", result));

        // 結果が 6 の場合のみ true を返します。
        return (result == 6);
    }

    public void cancel() {
        int result = cancel(mObjectId);

        // The result is only logged and not returned, so callers cannot tell whether cancel
        // succeeded.
        if (result != 0)
            Log.e(TAG, String.format("cancel() failed(%d).", result));
    }

    // *********************************************************************
    // 実装
    // *********************************************************************

    @Override
    protected void finalize() throws Throwable {
        try {
            // Destroys the native object if the owner never called close; after an earlier close,
            // the flag makes this a no-op.
            close();
        }
        finally {
            super.finalize();
        }
    }

    // *********************************************************************
    // native 系
    // *********************************************************************

    private static native int destroy(long objectId);

    private static native int progress(long objectId, int milliseconds);
    private static native int cancel(long objectId);
}
