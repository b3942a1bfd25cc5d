package jp.co.telvezo.base;

/**
 * C言語で実装したライブラリを呼び出すクラス(ストップウォッチ).
 * <pre>
 * Java オブジェクトの生存期間を C オブジェクトの生存期間と一致させたい場合に使用する.
 * </pre>
 */
public class StopWatch {
    private final long mObjectId;
    private boolean mClosed = false;

    public StopWatch() {
        // The ID is assigned before the check, but on failure the constructor throws and the
        // object is never returned.
        mObjectId = create();

        if (mObjectId == 0L) {
            throw new RuntimeException("create() failed.");
        }
    }

    public void close() {
        // Freeing happens once; close() and finalize() may both run.
        if (!mClosed) {
            destroy(mObjectId);
            mClosed = true;
        }
    }

    public void reset() {
        reset(mObjectId);
    }

    public long elapsed() {
        return elapsed(mObjectId);
    }

    public long lap() {
        return lap(mObjectId);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            close();
        } finally {
            super.finalize();
        }
    }

    /**
     * ストップウォッチの C オブジェクトを生成する.
     *
     * @return 生成したストップウォッチの C オブジェクトの ID
     */
    private static native long create();

    /**
     * 指定した ID に対応するストップウォッチの C オブジェクトを解放する.
     *
     * @param id 解放するストップウォッチの C オブジェクトの ID
     */
    private static native void destroy(long id);

    /**
     * ストップウォッチの経過時間を取得する.
     *
     * @param id ストップウォッチの C オブジェクトの ID
     * @return 経過時間
     */
    private static native long elapsed(long id);

    /**
     * ストップウォッチのラップタイムを取得する.
     *
     * @param id ストップウォッチの C オブジェクトの ID
     * @return 経過時間
     */
    private static native long lap(long id);

    /**
     * ストップウォッチをリセットする.
     *
     * @param id ストップウォッチの C オブジェクトの ID
     */
    private static native void reset(long id);
}
