package jp.co.telvezo.orsdp1.host;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of a reservation, made by the native engine: the receipt number the user tells the
 * operator.
 */
public class Orsdp1HostReserveResult implements Parcelable {

    /**
     * receiptNumber may be null. writeString and readString carry null through.
     */
    public Orsdp1HostReserveResult(final String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

        // This is the only field. createFromParcel reads it back with readString, so both must
        // change together.
        dest.writeString(receiptNumber);
    }

    public static final Parcelable.Creator<Orsdp1HostReserveResult> CREATOR = new Parcelable.Creator<Orsdp1HostReserveResult>() {

        @Override
        public Orsdp1HostReserveResult[] newArray(final int size) {

            return new Orsdp1HostReserveResult[size];
        }

        @Override
        public Orsdp1HostReserveResult createFromParcel(final Parcel in) {

            return new Orsdp1HostReserveResult(in.readString());
        }
    };

    public final String receiptNumber;
}
