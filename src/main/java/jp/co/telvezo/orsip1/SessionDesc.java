/*
 * Holds a natively built session description, created from a URL list and a session id, plus five
 * optional parameter groups: TCP, TLS, proxy, SIP and retry. Each setter applies its group to the
 * native object, and it copies the values into Java fields only when the native call returns 0.
 * Those fields are saved to SharedPreferences or written to a Parcel, with each group behind a
 * has-flag. Loading runs the constructor and setters again, which builds a fresh native object.
 * close, also run from finalize, frees the native handle once.
 */
package jp.co.telvezo.orsip1;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import jp.co.telvezo.base.X509Cert;

public class SessionDesc implements Parcelable {
    /**
     * create returns 0 on failure, and then construction throws before either string is stored.
     */
    public SessionDesc(String url_list, String session_id) {
        this.mObjectId = this.create(url_list, session_id);
        if (0 == this.mObjectId) {
            throw new RuntimeException("construct() failed(%d).");
        }
        this.mUrlList = url_list;
        this.mSessionId = session_id;
    }

    /**
     * mClosed guards destroy, so a call from finalize after an explicit close does nothing.
     */
    public void close() {
        if (false == this.mClosed) {
            this.destroy(this.mObjectId);
            this.mClosed = true;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            this.close();
        } finally {
            super.finalize();
        }
    }

    /**
     * A nonzero native result leaves the has-flag and stored value unchanged, so a rejected
     * setting is neither saved nor parcelled. The other setters follow the same rule, and a later
     * successful call overwrites the earlier values.
     */
    public void setTcpParam(int connect_timeout_millis) {
        if (0 == this.setTcpParam(
            this.mObjectId,
            connect_timeout_millis)) {
            this.mHasTcpParams = true;
            this.mTcpConnectTimeoutMillis = connect_timeout_millis;
        }
    }

    /**
     * The certificate arrays are stored by reference. When saved, a null array and an empty array
     * both count as zero certificates.
     */
    public void setTlsParam(
        int tls_connect_timeout_millis,
        boolean allow_any_root,
        boolean use_system_cert_store,
        X509Cert[] relay_certs,
        X509Cert[] direct_certs) {
        if (0 == this.setTlsParam(
            this.mObjectId,
                tls_connect_timeout_millis,
                allow_any_root,
                use_system_cert_store,
                relay_certs,
                direct_certs)) {
            this.mHasTlsParams = true;
            this.mTlsConnectTimeoutMillis = tls_connect_timeout_millis;
            this.mTlsAllowAnyRoot = allow_any_root;
            this.mTlsUseSystemCertStore = use_system_cert_store;
            this.mTlsRelayCerts = relay_certs;
            this.mTlsDirectCerts = direct_certs;
        }
    }

    public void setProxyParam(String server_name) {
        if (0 == this.setProxyParam(
            this.mObjectId,
            server_name)) {
            this.mHasProxyParams = true;
            this.mProxyServerName = server_name;
        }
    }

    public void setSipParam(int connect_timeout_millis) {
        if (0 == this.setSipParam(
            this.mObjectId,
            connect_timeout_millis)) {
            this.mHasSipParams = true;
            this.mSipConnectTimeoutMillis = connect_timeout_millis;
        }
    }

    public void setRetryParam(
        int interval_millis,
        int tries) {
        if (0 == this.setRetryParam(
            this.mObjectId,
            interval_millis,
            tries)) {
            this.mHasRetryParams = true;
            this.mRetryIntervalMillis = interval_millis;
            this.mRetryTries = tries;
        }
    }

    /**
     * Missing keys fall back to an empty string or 0, so a prefix never saved gives empty URL list
     * and session id strings and no groups. The constructor still throws if create rejects those
     * strings. A group whose has-flag is false is skipped, so value keys left over from an earlier
     * save are ignored.
     */
    public static SessionDesc fromSharedPreferences(
        SharedPreferences pref,
        String prefix) throws RuntimeException {
        SessionDesc sd = new SessionDesc(
            pref.getString(prefix + "_urlList", ""),
            pref.getString(prefix + "_sessionId", ""));
        if (pref.getBoolean(prefix + "_hasTcpParams", false)) {
            sd.setTcpParam(pref.getInt(prefix + "_tcpConnectTimeoutMillis", 0));
        }
        // The arguments are read in the order setTlsParam takes them. A certificate list with no
        // stored length comes back as null.
        if (pref.getBoolean(prefix + "_hasTlsParams", false)) {
            sd.setTlsParam(
                pref.getInt(prefix + "_tlsConnectTimeoutMillis", 0),
                pref.getBoolean(prefix + "_tlsAllowAnyRoot", false),
                pref.getBoolean(prefix + "_tlsUseSystemCertStore", false),
                SessionDesc.readCerts(pref, prefix + "_tlsRelayCerts"),
                SessionDesc.readCerts(pref, prefix + "_tlsDirectCerts"));
        }
        if (pref.getBoolean(prefix + "_hasProxyParams", false)) {
            sd.setProxyParam(pref.getString(prefix + "_proxyServerName", ""));
        }
        if (pref.getBoolean(prefix + "_hasSipParams", false)) {
            sd.setSipParam(pref.getInt(prefix + "_sipConnectTimeoutMillis", 0));
        }
        if (pref.getBoolean(prefix + "_hasRetryParams", false)) {
            sd.setRetryParam(
                pref.getInt(prefix + "_retryIntervalMillis", 0),
                pref.getInt(prefix + "_retryTries", 0));
        }
        return sd;
    }

    /**
     * This only fills the editor, and the values reach storage when the caller commits or applies
     * it. For prefix "sd" the keys are "sd_urlList", "sd_hasTcpParams",
     * "sd_tcpConnectTimeoutMillis" and so on. A group whose flag is false writes only the flag and
     * leaves any older value keys in place.
     */
    public void putToSharedPreferences(
        SharedPreferences.Editor pref_ed,
        String prefix) {
        pref_ed.putString(prefix + "_urlList", this.mUrlList);
        pref_ed.putString(prefix + "_sessionId", this.mSessionId);
        pref_ed.putBoolean(prefix + "_hasTcpParams", this.mHasTcpParams);
        if (this.mHasTcpParams) {
            pref_ed.putInt(prefix + "_tcpConnectTimeoutMillis", this.mTcpConnectTimeoutMillis);
        }
        pref_ed.putBoolean(prefix + "_hasTlsParams", this.mHasTlsParams);
        if (this.mHasTlsParams) {
            pref_ed.putInt(prefix + "_tlsConnectTimeoutMillis", this.mTlsConnectTimeoutMillis);
            pref_ed.putBoolean(prefix + "_tlsAllowAnyRoot", this.mTlsAllowAnyRoot);
            pref_ed.putBoolean(prefix + "_tlsUseSystemCertStore", this.mTlsUseSystemCertStore);
            SessionDesc.writeCerts(pref_ed, this.mTlsRelayCerts, prefix + "_tlsRelayCerts");
            SessionDesc.writeCerts(pref_ed, this.mTlsDirectCerts, prefix + "_tlsDirectCerts");
        }
        pref_ed.putBoolean(prefix + "_hasProxyParams", this.mHasProxyParams);
        if (this.mHasProxyParams) {
            pref_ed.putString(prefix + "_proxyServerName", this.mProxyServerName);
        }
        pref_ed.putBoolean(prefix + "_hasSipParams", this.mHasSipParams);
        if (this.mHasSipParams) {
            pref_ed.putInt(prefix + "_sipConnectTimeoutMillis", this.mSipConnectTimeoutMillis);
        }
        pref_ed.putBoolean(prefix + "_hasRetryParams", this.mHasRetryParams);
        if (this.mHasRetryParams) {
            pref_ed.putInt(prefix + "_retryIntervalMillis", this.mRetryIntervalMillis);
            pref_ed.putInt(prefix + "_retryTries", this.mRetryTries);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel reads this layout back field by field, so both methods must change
     * together. The two strings come first, then each group has an int flag of 1 or 0, followed by
     * its values only when the flag is 1. With only TCP set to 5000, the ints after the strings
     * are 1, 5000, 0, 0, 0, 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mUrlList);
        dest.writeString(this.mSessionId);
        dest.writeInt(this.mHasTcpParams ? 1 : 0);
        if (this.mHasTcpParams) {
            dest.writeInt(this.mTcpConnectTimeoutMillis);
        }
        dest.writeInt(this.mHasTlsParams ? 1 : 0);
        if (this.mHasTlsParams) {
            dest.writeInt(this.mTlsConnectTimeoutMillis);
            dest.writeInt(this.mTlsAllowAnyRoot ? 1 : 0);
            dest.writeInt(this.mTlsUseSystemCertStore ? 1 : 0);
            SessionDesc.writeCerts(dest, this.mTlsRelayCerts);
            SessionDesc.writeCerts(dest, this.mTlsDirectCerts);
        }
        dest.writeInt(this.mHasProxyParams ? 1 : 0);
        if (this.mHasProxyParams) {
            dest.writeString(this.mProxyServerName);
        }
        dest.writeInt(this.mHasSipParams ? 1 : 0);
        if (this.mHasSipParams) {
            dest.writeInt(this.mSipConnectTimeoutMillis);
        }
        dest.writeInt(this.mHasRetryParams ? 1 : 0);
        if (this.mHasRetryParams) {
            dest.writeInt(this.mRetryIntervalMillis);
            dest.writeInt(this.mRetryTries);
        }
    }

    private static final Parcelable.Creator<SessionDesc> CREATOR_ = new Parcelable.Creator<SessionDesc>() {
        public SessionDesc[] newArray(int size) {
            return new SessionDesc[size];
        }

        // Reads in exactly the order writeToParcel wrote. Java evaluates the setTlsParam arguments
        // left to right, which keeps the timeout, the two flags and the two certificate lists in
        // write order.
        public SessionDesc createFromParcel(Parcel in) {
            SessionDesc sd = new SessionDesc(
                in.readString(),
                in.readString());
            if (0 != in.readInt()) {
                sd.setTcpParam(in.readInt());
            }
            if (0 != in.readInt()) {
                sd.setTlsParam(
                    in.readInt(),
                    0 != in.readInt(),
                    0 != in.readInt(),
                    SessionDesc.readCerts(in),
                    SessionDesc.readCerts(in));
            }
            if (0 != in.readInt()) {
                sd.setProxyParam(in.readString());
            }
            if (0 != in.readInt()) {
                sd.setSipParam(in.readInt());
            }
            if (0 != in.readInt()) {
                sd.setRetryParam(
                    in.readInt(),
                    in.readInt());
            }
            return sd;
        }
    };

    // Must be declared after CREATOR_ so it is not initialized to null.
    public static final Parcelable.Creator<SessionDesc> CREATOR = SessionDesc.CREATOR_;

    /**
     * Reads "<prefix>_length" and then one Base64 DER string per index, such as
     * "sd_tlsRelayCerts_0". A length of 0 or a missing length returns null, not an empty array.
     * Base64.decode throws IllegalArgumentException on malformed text.
     */
    private static X509Cert[] readCerts(SharedPreferences pref, String prefix) throws RuntimeException {
        X509Cert[] dst = null;
        int length = pref.getInt(prefix + "_length", 0);
        if (length > 0) {
            dst = new X509Cert[length];
            for (int i = 0; i < length; ++i) {
                String encoded = pref.getString(prefix + "_" + String.valueOf(i), "");
                byte[] der = Base64.decode(encoded, Base64.DEFAULT);
                dst[i] = new X509Cert(der);
            }
        }
        return dst;
    }

    /**
     * Always writes the length, using 0 for null or empty, so an empty array is read back as null.
     * Index keys left by an earlier, longer save stay in the preferences but are not read, because
     * readCerts stops at the new length.
     */
    private static void writeCerts(SharedPreferences.Editor pref_ed, X509Cert[] certs, String prefix) {
        int length = 0;
        if (null != certs) {
            length = certs.length;
        }
        pref_ed.putInt(prefix + "_length", length);
        if (length > 0) {
            for (int i = 0; i < length; ++i) {
                String encoded = Base64.encodeToString(certs[i].getDER(), Base64.DEFAULT);
                pref_ed.putString(prefix + "_" + String.valueOf(i), encoded);
            }
        }
    }

    /**
     * Reads an int count and then that many parcelables, loaded with the X509Cert class loader. A
     * count of 0 gives null.
     */
    private static X509Cert[] readCerts(Parcel src) {
        X509Cert[] dst = null;
        int length = src.readInt();
        if (length > 0) {
            dst = new X509Cert[length];
            for (int i = 0; i < length; ++i) {
                dst[i] = src.readParcelable(X509Cert.class.getClassLoader());
            }
        }
        return dst;
    }

    /**
     * Writes 0 for a null or empty array, so the reader consumes exactly one int and returns null.
     */
    private static void writeCerts(Parcel dst, X509Cert[] certs) {
        int length = 0;
        if (null != certs) {
            length = certs.length;
        }
        dst.writeInt(length);
        if (length > 0) {
            for (int i = 0; i < length; ++i) {
                dst.writeParcelable(certs[i], 0);
            }
        }
    }

    /**
     * Holds the native handle from create, which the constructor never leaves at 0. The fields
     * below mirror the last values a native setter accepted, and each has-flag, once true, stays
     * true.
     */
    private long mObjectId = 0;
    private boolean mClosed = false;
    private final String mUrlList;
    private final String mSessionId;
    private boolean mHasTcpParams = false;
    private int mTcpConnectTimeoutMillis = 0;
    private boolean mHasTlsParams = false;
    private int mTlsConnectTimeoutMillis = 0;
    private boolean mTlsAllowAnyRoot = false;
    private boolean mTlsUseSystemCertStore = false;
    private X509Cert[] mTlsRelayCerts = null;
    private X509Cert[] mTlsDirectCerts = null;
    private boolean mHasProxyParams = false;
    private String mProxyServerName = null;
    private boolean mHasSipParams = false;
    private int mSipConnectTimeoutMillis = 0;
    private boolean mHasRetryParams = false;
    private int mRetryIntervalMillis = 0;
    private int mRetryTries = 0;

    /**
     * create returns 0 on failure, while each set*Param returns 0 on success, as the Java wrappers
     * test.
     */
    private static native long create(String url_list, String session_id);

    private static native int destroy(long object_id);

    private static native int setTcpParam(
        long object_id,
        int connect_timeout_millis);

    private static native int setTlsParam(
        long object_id,
        int connect_timeout_millis,
        boolean allow_any_root,
        boolean use_system_cert_store,
        X509Cert[] relay_certs,
        X509Cert[] direct_certs);

    private static native int setProxyParam(
        long object_id,
        String server_name);

    private static native int setSipParam(
        long object_id,
        int connect_timeout_millis);

    private static native int setRetryParam(
        long object_id,
        int interval_millis,
        int tries);
}
