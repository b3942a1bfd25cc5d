/*
 * Holds the server settings an engine is built from: a base URL, a company code or a receipt
 * number, and an optional proxy host and port. The nested Builder checks each value through
 * Orsdp1Validator as it is set, while the private constructors check nothing. Instances are
 * immutable and Parcelable, and they are written and read back in one fixed field order.
 */
package jp.co.telvezo.orsdp1.host;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.telvezo.orsdp1.Orsdp1Validator;

public class Orsdp1HostConfig implements Parcelable {

    private Orsdp1HostConfig(final String baseUrl, final String companyCode, final String receiptNumber) {
        this.baseUrl = baseUrl;
        this.companyCode = companyCode;
        this.receiptNumber = receiptNumber;
        proxyHostname = null;
        // -1 marks that no proxy port is set, matching the builder's default.
        proxyPort = -1;
    }

    private Orsdp1HostConfig(final String baseUrl, final String companyCode, final String receiptNumber, final String proxyHostname, final int proxyPort) {
        this.baseUrl = baseUrl;
        this.companyCode = companyCode;
        this.receiptNumber = receiptNumber;
        this.proxyHostname = proxyHostname;
        this.proxyPort = proxyPort;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

        dest.writeString(baseUrl);
        dest.writeString(companyCode);
        dest.writeString(receiptNumber);
        dest.writeString(proxyHostname);
        // This write order must match the read order in createFromParcel; changing one without the
        // other shifts every later field.
        dest.writeInt(proxyPort);
    }

    private static final Parcelable.Creator<Orsdp1HostConfig> CREATOR_ = new Parcelable.Creator<Orsdp1HostConfig>() {

        @Override
        public Orsdp1HostConfig[] newArray(final int size) {

            return new Orsdp1HostConfig[size];
        }

        @Override
        public Orsdp1HostConfig createFromParcel(final Parcel in) {

            final String baseUrl = in.readString();
            final String companyCode = in.readString();
            final String receiptNumber = in.readString();
            final String proxyHostname = in.readString();
            final int proxyPort = in.readInt();
            // Values from a parcel go straight to the five-argument constructor, so they are not
            // validated again.
            return new Orsdp1HostConfig(baseUrl, companyCode, receiptNumber, proxyHostname, proxyPort);
        }
    };

    public static final Parcelable.Creator<Orsdp1HostConfig> CREATOR = CREATOR_;

    public final String baseUrl;
    public final String companyCode;
    public final String receiptNumber;
    public final String proxyHostname;
    public final int proxyPort;

    static public class Builder {

        private final String mBaseUrl;
        private String mCompanyCode = null;
        private String mReceiptNumber = null;
        private String mProxyHostname = null;
        private int mProxyPort = -1;

        public Builder(final String baseUrl) {

            Orsdp1Validator.validateBaseUrl(baseUrl);
            mBaseUrl = baseUrl;
        }

        /**
         * Setting a company code clears any receipt number, and setReceiptNumber does the reverse,
         * so at most one of them is non-null and the last setter called wins.
         */
        public Builder setCompanyCode(final String companyCode) {

            Orsdp1Validator.validateCompanyCode(companyCode);
            mCompanyCode = companyCode;
            mReceiptNumber = null;
            return this;
        }

        public Builder setReceiptNumber(final String receiptNumber) {

            Orsdp1Validator.validateReceiptNumber(receiptNumber);
            mCompanyCode = null;
            mReceiptNumber = receiptNumber;
            return this;
        }

        /**
         * A null hostname clears the proxy and resets the port to -1 without validation. Otherwise
         * host and port are validated together, and a rejection leaves the earlier proxy values in
         * place.
         */
        public Builder setProxyServer(final String hostname, final int port) {

            if (hostname == null) {
                mProxyHostname = null;
                mProxyPort = -1;
            } else {
                Orsdp1Validator.validateProxyServer(hostname, port);
                mProxyHostname = hostname;
                mProxyPort = port;
            }
            return this;
        }

        /**
         * If neither setCompanyCode nor setReceiptNumber was called, both are null in the result.
         */
        public Orsdp1HostConfig create() {

            return new Orsdp1HostConfig(mBaseUrl, mCompanyCode, mReceiptNumber, mProxyHostname, mProxyPort);
        }
    }
}
