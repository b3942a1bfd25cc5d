/*
 * Wraps a native listener context, which create returns as a long handle built from a domain mask,
 * a Pkcs12Cert server certificate, SIP and TLS timeouts and two TLS trust flags. The shorter
 * constructors chain to the full one, passing false for both flags and then the default timeouts.
 * open forwards to native code with the stored handle, and destroy frees it at most once.
 */
package jp.co.telvezo.orsip;

import jp.co.telvezo.base.Pkcs12Cert;

public class ListenerContext {
    /**
     * Timeouts are in milliseconds: the default is 15 * 1000 = 15000 and the maximum is 60000. The
     * constructors pass values to create without comparing them with these bounds.
     */
    public static final int SIP_TIMEOUT_MILLIS_DEF = 15 * 1000;
    public static final int SIP_TIMEOUT_MILLIS_MAX = 60 * 1000;
    public static final int SIP_TIMEOUT_MILLIS_MIN = 1;

    public static final int TLS_TIMEOUT_MILLIS_DEF = 15 * 1000;
    public static final int TLS_TIMEOUT_MILLIS_MAX = 60 * 1000;
    public static final int TLS_TIMEOUT_MILLIS_MIN = 1;

    /**
     * These are bit flags for the domain argument, so BOTH is IPV4 | IPV6, which is 0x0001 |
     * 0x0002 = 0x0003.
     */
    public class Domain {
        public static final int IPV4 = 0x0001;
        public static final int IPV6 = 0x0002;
        public static final int BOTH = 0x0003;
    }

    public ListenerContext(
        int domain,
        Pkcs12Cert server_cert,
        int sip_timeout_millis,
      int tls_timeout_millis,
      boolean tls_allow_any_root,
      boolean tls_use_system_cert_store) {
        // A zero handle means nothing was created, so the constructor throws and leaves nothing to
        // destroy.
        this.mObjectId = create(
            domain,
            server_cert,
            sip_timeout_millis,
            tls_timeout_millis,
            tls_allow_any_root,
            tls_use_system_cert_store);
        if (0 == this.mObjectId) {
            throw new RuntimeException("create failed.");
        }
        this.mCert = server_cert;
    }

    public ListenerContext(
        int domain,
        Pkcs12Cert server_cert,
        int sip_timeout_millis,
        int tls_timeout_millis) {
        this(
            domain,
            server_cert,
            sip_timeout_millis,
            tls_timeout_millis,
            false,
            false);
    }

    public ListenerContext(
        int domain,
        Pkcs12Cert server_cert) {
        this(
            domain,
            server_cert,
            SIP_TIMEOUT_MILLIS_DEF,
            TLS_TIMEOUT_MILLIS_DEF);
    }

    private static native long create(
        int domain,
        Pkcs12Cert server_cert,
        int sip_timeout_millis,
        int tls_timeout_millis,
        boolean tls_allow_any_root,
        boolean tls_use_system_cert_store);

    public String open(int domain) {
        return this.open(this.mObjectId, domain);
    }

    private static native int destroy(long object_id);

    /**
     * mClosed makes repeat calls, including the one from finalize, free the handle only once.
     */
    public void destroy() {
        if (false == this.mClosed) {
            this.destroy(this.mObjectId);
            this.mClosed = true;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            this.destroy();
        } finally {
            super.finalize();
        }
    }

    private static native String open(
        long object_id,
        int domain);

    private boolean mClosed = false;

    private final long mObjectId;

    private final Pkcs12Cert mCert;
}
