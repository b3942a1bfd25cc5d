/*
 * Wraps a native PKCS#12 object, held as a long handle created from a byte array and a password.
 * close releases the handle once, and finalize calls close as a fallback. Parcelling and duplicate
 * both export the bytes from the native object, so each rebuilt instance owns a separate native
 * handle.
 */
package jp.co.telvezo.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * C言語で実装したライブラリを呼び出すクラス(PKCS#12証明書).
 * <pre>
 * Java オブジェクトの生存期間を C オブジェクトの生存期間と一致させたい場合に使用する.
 * </pre>
 */
public class Pkcs12Cert implements Parcelable {
    private final static String TAG = Pkcs12Cert.class.getSimpleName();

    private final long mObjectId;
    private final String mPassword;
    private boolean mClosed = false;

    public Pkcs12Cert(byte[] der, String password) {
        long objectId = create(der, password);
        // A zero handle means native creation failed, so the constructor throws and no instance is
        // left holding a zero handle.
        if (objectId == 0L) {
            throw new RuntimeException("createFromPEM() failed.");
        }
        mObjectId = objectId;
        mPassword = password;
    }

    public void close() {
        // The mClosed flag makes repeated close calls, including the one from finalize, release
        // the handle only once.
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
     * Exports the bytes and reuses the stored password, so closing the copy does not release this
     * instance's handle.
     */
    public Pkcs12Cert duplicate() {
        byte[] p12 = getPkcs12(mObjectId);
        return new Pkcs12Cert(p12, mPassword);
    }

    public static final Parcelable.Creator<Pkcs12Cert> CREATOR = new Parcelable.Creator<Pkcs12Cert>() {
        public Pkcs12Cert createFromParcel(Parcel source) {
            // Reads in the order writeToParcel writes: length, bytes, then password.
            int byteCnt = source.readInt();
            byte[] pkcs12 = new byte[byteCnt];
            source.readByteArray(pkcs12);
            String password = source.readString();
            return new Pkcs12Cert(pkcs12, password);
        }

        public Pkcs12Cert[] newArray(int size) {
            return new Pkcs12Cert[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        byte[] pkcs12 = getPkcs12(mObjectId);
        dest.writeInt(pkcs12.length);
        dest.writeByteArray(pkcs12);
        dest.writeString(mPassword);
    }

    /**
     * PKCS12形式の証明書バイト配列から C オブジェクトを生成する.
     *
     * @param der PKCS12のバイト配列
     * @param password パスワード
     * @return バイト列を内包した C オブジェクトの ID
     */
    private static native long create(byte[] der, String password);

    /**
     * ID をもとに PKCS12 証明書の C オブジェクトを解放する.
     *
     * @param id 解放対象の ID
     */
    private static native void destroy(long id);

    /**
     * ID をもとに PKCS12 証明書の byte 配列を取得する.
     *
     * @param id 取得対象の ID
     * @return PKCS12 のバイト列
     */
    private static native byte[] getPkcs12(long id);
}
