package jp.co.telvezo.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * C言語で実装したライブラリを呼び出すクラス(X509証明書).
 * <pre>
 * Java オブジェクトの生存期間を C オブジェクトの生存期間と一致させたい場合に使用する.
 * </pre>
 */
public class X509Cert implements Parcelable {
    private static final String TAG = X509Cert.class.getSimpleName();

    private final long mObjectId;
    private boolean mClosed = false;

    /**
     * Takes ownership of an existing ID without checking it.
     */
    private X509Cert(long id) {
        mObjectId = id;
    }

    public X509Cert(String pem) {
        long objectId = createFromPEM(pem);
        if (objectId == 0L) {
            throw new RuntimeException("createFromPEM() failed.");
        }
        mObjectId = objectId;
    }

    public X509Cert(byte[] der) {
        long objectId = createFromDER(der);
        if (objectId == 0L) {
            // The message names PEM although the DER path failed.
            throw new RuntimeException("createFromPEM() failed.");
        }
        mObjectId = objectId;
    }

    public byte[] getDER() {
        return getDER(mObjectId);
    }

    public void close() {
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

    public static final Parcelable.Creator<X509Cert> CREATOR = new Parcelable.Creator<X509Cert>() {
        public X509Cert createFromParcel(Parcel source) {
            // The size comes first, matching writeToParcel.
            int derSize = source.readInt();
            byte[] der = new byte[derSize];
            source.readByteArray(der);
            return new X509Cert(der);
        }

        public X509Cert[] newArray(int size) {
            return new X509Cert[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Serializes the DER bytes only, and the receiver builds a new native object from them.
        byte[] der = getDER(mObjectId);
        dest.writeInt(der.length);
        dest.writeByteArray(der);
    }

    /**
     * DER形式の証明書バイト配列からX509Certオブジェクトのインスタンスを生成する.
     *
     * @param der DER形式の証明書バイト配列
     * @return 生成した X509Cert オブジェクトのインスタンス
     */
    private static native long createFromDER(byte[] der);

    /**
     * PEM形式の証明書文字列からX509Certオブジェクトのインスタンスを生成する.
     *
     * @param pem PEM形式の証明書
     * @return 生成した X509Cert オブジェクトのインスタンス
     */
    private static native long createFromPEM(String pem);

    /**
     * 指定した ID の X509 証明書の C オブジェクトを解放する.
     *
     * @param id X509 証明書の C オブジェクトの ID
     */
    private static native void destroy(long id);

    /**
     * ID をもとに DER 形式の証明書バイト配列を取得する.
     *
     * @param id X509 証明書の C オブジェクトの ID
     * @return DER 形式の証明書バイト配列
     */
    private static native byte[] getDER(long id);
}
