package jp.co.telvezo.orsdp1.host;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.telvezo.base.X509Cert;

/**
 * Result of a resolve, made by the native engine: the relay addresses and session id to connect
 * the host to, with the certificates to trust on the relay and on a direct connection (either may
 * be null).
 */
public class Orsdp1HostResolveResult implements Parcelable {

    /**
     * The arrays are kept as given, not copied.
     */
    public Orsdp1HostResolveResult(final String urlList, final String sessionId, final X509Cert[] relayCerts, final X509Cert[] directCerts) {
        this.urlList = urlList;
        this.sessionId = sessionId;
        this.relayCerts = relayCerts;
        this.directCerts = directCerts;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

        // Each certificate array goes as a count and that many parcelables; createFromParcel reads
        // in the same order.
        dest.writeString(urlList);
        dest.writeString(sessionId);
        writeCerts(dest, relayCerts);
        writeCerts(dest, directCerts);
    }

    public static final Parcelable.Creator<Orsdp1HostResolveResult> CREATOR = new Parcelable.Creator<Orsdp1HostResolveResult>() {

        @Override
        public Orsdp1HostResolveResult[] newArray(final int size) {

            return new Orsdp1HostResolveResult[size];
        }

        @Override
        public Orsdp1HostResolveResult createFromParcel(final Parcel in) {

            final String urlList = in.readString();
            final String sessionId = in.readString();
            final X509Cert[] relayCerts = readCerts(in);
            final X509Cert[] directCerts = readCerts(in);
            return new Orsdp1HostResolveResult(urlList, sessionId, relayCerts, directCerts);
        }
    };

    /**
     * A count of 0 gives null, as written for a null or empty array.
     */
    private static X509Cert[] readCerts(final Parcel in) {

        final int length = in.readInt();
        // A negative count also gives null, though writeCerts never writes one.
        if (length <= 0) {
            return null;
        }
        final X509Cert[] certs = new X509Cert[length];
        for (int i = 0; i < length; ++i) {
            // Read with the class loader of X509Cert, because writeParcelable stored the element's
            // class name.
            certs[i] = in.readParcelable(X509Cert.class.getClassLoader());
        }
        return certs;
    }

    private static void writeCerts(final Parcel dest, final X509Cert[] certs) {

        // A null array and an empty array both write a count of 0, so an empty array comes back as
        // null.
        final int length = (certs != null) ? certs.length : 0;
        dest.writeInt(length);
        for (int i = 0; i < length; ++i) {
            // Elements may be null. writeParcelable and readParcelable carry null through.
            dest.writeParcelable(certs[i], 0);
        }
    }

    public final String urlList;
    public final String sessionId;
    public final X509Cert[] relayCerts;
    public final X509Cert[] directCerts;
}
