/*
 * Lets a framebuffer description, whose fields come from FrameBufferInfo, cross process boundaries
 * as a Parcelable. writeToParcel writes seven int fields, then an optional file descriptor behind
 * a presence flag, then two booleans as ints. readFromParcel reads them back in exactly that
 * order. On the receiving side the descriptor is held as a ParcelFileDescriptor, and the raw fd
 * field is taken from it.
 */
package jp.co.telvezo.oda.remote.accessibility;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import jp.co.telvezo.android.framebuffer.FrameBufferInfo;

public class RemoteFrameBufferInfo extends FrameBufferInfo implements Parcelable {
    /**
     * Builds an empty instance and fills it from the parcel; Parcel looks for the public CREATOR
     * field, which points at this object.
     */
    private static final Creator<RemoteFrameBufferInfo> CREATOR_ = new Creator<RemoteFrameBufferInfo>() {
        public RemoteFrameBufferInfo createFromParcel(Parcel in) {
            RemoteFrameBufferInfo info = new RemoteFrameBufferInfo();
            info.readFromParcel(in);
            return info;
        }

        public RemoteFrameBufferInfo[] newArray(int size) {
            return new RemoteFrameBufferInfo[size];
        }
    };
    public static final Creator<RemoteFrameBufferInfo> CREATOR = CREATOR_;

    // Owns the received descriptor so it stays open as long as this object holds fd.
    private ParcelFileDescriptor parcelFd;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // The write order is the wire format; readFromParcel must read the same fields in the same
        // order.
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        parcel.writeInt(this.bpp);
        parcel.writeInt(this.pixelFormat);
        parcel.writeInt(this.orientation);
        parcel.writeInt(this.stride);
        parcel.writeInt(this.size);
        // The presence flag tells the reader whether a descriptor follows, so a null fd writes
        // only 0.
        if (this.fd != null) {
            parcel.writeInt(1);
            // The receiving process gets its own descriptor for the same open file, not this
            // process's number.
            parcel.writeFileDescriptor(this.fd);
        } else {
            parcel.writeInt(0);
        }

        // Booleans travel as ints; the reader treats any non-zero value as true.
        parcel.writeInt(this.bufferIsScaled ? 1 : 0);
        parcel.writeInt(this.bufferIsRotated ? 1 : 0);
    }

    /**
     * Filled only through CREATOR_ in this code, on a freshly built instance.
     */
    void readFromParcel(Parcel parcel) {
        this.width = parcel.readInt();
        this.height = parcel.readInt();
        this.bpp = parcel.readInt();
        this.pixelFormat = parcel.readInt();
        this.orientation = parcel.readInt();
        this.stride = parcel.readInt();
        this.size = parcel.readInt();
        if (parcel.readInt() != 0) {
            this.parcelFd = parcel.readFileDescriptor();
            // The raw descriptor stays usable only while parcelFd, which owns it, stays open.
            this.fd = this.parcelFd.getFileDescriptor();
        } else {
            // With no descriptor sent, fd becomes null and parcelFd keeps its value, which is null
            // on an instance built by CREATOR_.
            this.fd = null;
        }

        this.bufferIsScaled = parcel.readInt() != 0;
        this.bufferIsRotated = parcel.readInt() != 0;
    }
}
