/*
 * Parameters for a reservation request, kept both as Java fields and as a native object created in
 * the constructor. The native id is held for the object's lifetime and released in finalize.
 * Parceling writes only the Java fields, and reading them back builds a new native object. The
 * nested Builder validates the company code or receipt number and keeps only the one set last.
 */
package jp.co.telvezo.orsdp1.host;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.telvezo.orsdp1.Orsdp1Validator;

public class Orsdp1HostReserveParam implements Parcelable {

    private Orsdp1HostReserveParam(String userId, String osDescription, int deviceType, boolean canConnectDirectly, String companyCode, String receiptNumber) {
        // The native object is created before any field is assigned. An id of 0 makes the
        // constructor throw, so no instance exists without a native object.
        long objectId = create(userId, osDescription, deviceType, canConnectDirectly, companyCode, receiptNumber);
        if (objectId == 0) {
            throw new RuntimeException("create() failed.");
        }
        mObjectId = objectId;

        mUserId = userId;
        mOsDescription = osDescription;
        mDeviceType = deviceType;
        mCanConnectDirectly = canConnectDirectly;
        mCompanyCode = companyCode;
        mReceiptNumber = receiptNumber;
    }

    /**
     * Because of the finally block, super.finalize runs whether or not destroy throws.
     */
    @Override
    protected void finalize() throws Throwable {

        try {
            destroy(mObjectId);
        } finally {
            super.finalize();
        }
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

        dest.writeString(mUserId);
        dest.writeString(mOsDescription);
        dest.writeInt(mDeviceType);
        // The boolean is stored as 1 or 0, and reading treats any non-zero int as true.
        dest.writeInt(mCanConnectDirectly ? 1 : 0);
        dest.writeString(mCompanyCode);
        dest.writeString(mReceiptNumber);
    }

    static private final Parcelable.Creator<Orsdp1HostReserveParam> CREATOR_ = new Parcelable.Creator<Orsdp1HostReserveParam>() {

        @Override
        public Orsdp1HostReserveParam[] newArray(final int size) {

            return new Orsdp1HostReserveParam[size];
        }

        @Override
        public Orsdp1HostReserveParam createFromParcel(final Parcel in) {

            final String userId = in.readString();
            final String osDescription = in.readString();
            final int deviceType = in.readInt();
            final boolean canConnectDirectly = in.readInt() != 0;
            final String companyCode = in.readString();
            final String receiptNumber = in.readString();
            // This path skips the builder, so the codes are not validated again. A new native
            // object is still created, and creation can fail with a RuntimeException.
            return new Orsdp1HostReserveParam(userId, osDescription, deviceType, canConnectDirectly, companyCode, receiptNumber);
        }
    };

    static public final Parcelable.Creator<Orsdp1HostReserveParam> CREATOR = CREATOR_;

    static public class Builder {

        private final String mUserId;
        private final String mOsDescription;
        private final int mDeviceType;
        private final boolean mCanConnectDirectly;
        private String mCompanyCode = null;
        private String mReceiptNumber = null;

        /**
         * These four values are stored unchecked; only the company code and the receipt number are
         * validated.
         */
        public Builder(String userId, String osDescription, int deviceType, boolean canConnectDirectly) {

            mUserId = userId;
            mOsDescription = osDescription;
            mDeviceType = deviceType;
            mCanConnectDirectly = canConnectDirectly;
        }

        /**
         * Setting a company code clears the receipt number, and setReceiptNumber does the reverse,
         * so a parameter set carries at most one of them.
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

        public Orsdp1HostReserveParam create() {

            return new Orsdp1HostReserveParam(mUserId, mOsDescription, mDeviceType, mCanConnectDirectly, mCompanyCode, mReceiptNumber);
        }
    }

    static native private long create(String userId, String osDescription, int deviceType, boolean canConnectDirectly, String companyCode, String receiptNumber);
    /**
     * destroy is called from finalize, releasing the native object made in the constructor.
     */
    static native private int destroy(final long objectId);

    /**
     * Native handle, never 0 once the constructor has returned.
     */
    private final long mObjectId;
    private final String mUserId;
    private final String mOsDescription;
    private final int mDeviceType;
    private final boolean mCanConnectDirectly;
    private final String mCompanyCode;
    private final String mReceiptNumber;
}
