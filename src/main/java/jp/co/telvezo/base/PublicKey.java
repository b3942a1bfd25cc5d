package jp.co.telvezo.base;

/**
 * C言語で実装したライブラリを呼び出すクラス(公開鍵).
 * <pre>
 * Java オブジェクトの生存期間を C オブジェクトの生存期間と一致させたい場合に使用する.
 * </pre>
 */
public class PublicKey {
    private static final String TAG = PublicKey.class.getSimpleName();

    public static final int DIGEST_ALGO_MD5 = 0;
    public static final int DIGEST_ALGO_SHA1 = 1;
    public static final int DIGEST_ALGO_SHA256 = 2;

    private final long mObjectId;
    private boolean mClosed = false;

    public PublicKey(byte[] der) {
        long objectId = create(der);
        // Zero means creation failed; nothing is kept, so nothing is released.
        if (objectId == 0L) {
            throw new RuntimeException("create() failed.");
        }
        mObjectId = objectId;
    }

    public void close() {
        // Freeing happens once; repeat calls do nothing.
        if (!mClosed) {
            destroy(mObjectId);
            mClosed = true;
        }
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
     * algo is one of the DIGEST_ALGO_* values; the meaning of the returned int is defined
     * natively.
     */
    public int verifyDigest(byte[] digest, byte[] signature, int algo) {
        return verifyDigest(mObjectId, digest, signature, algo);
    }

    /**
     * DER形式の公開鍵バイト配列から公開鍵オブジェクトを生成する.
     *
     * @param der DER形式の公開鍵バイト配列
     * @return 生成した公開鍵の C オブジェクトの ID
     */
    private static native long create(byte[] der);

    /**
     * 指定した ID の公開鍵の C オブジェクトを解放する.
     *
     * @param id 公開鍵の C オブジェクトの ID
     */
    private static native void destroy(long id);

    /**
     * 指定したダイジェスト値と電子署名の正当性を検証する.
     *
     * @param id ID
     * @param digest ダイジェスト値
     * @param signature 電子署名
     * @param algo 計算したダイジェスト値のアルゴリズム
     * @return 検証結果
     */
    private static native int verifyDigest(long id, byte[] digest, byte[] signature, int algo);
}
