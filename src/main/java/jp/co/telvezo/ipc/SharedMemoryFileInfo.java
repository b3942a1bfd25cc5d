/*
 * Parcelable carrier for a shared memory region's length and file descriptor. writeToParcel writes
 * the length and then the descriptor only when the length is positive and a descriptor is present;
 * otherwise it writes a single 0. The parcel constructor mirrors this by reading a descriptor only
 * after a positive length, so both sides consume the same fields. An unusable info always arrives
 * as length 0 with a null descriptor.
 */
package jp.co.telvezo.ipc;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import java.io.FileDescriptor;

public class SharedMemoryFileInfo implements Parcelable {
	/**
	 * The creator that rebuilds an instance through the private Parcel constructor; it is
	 * published through the public CREATOR field.
	 */
	private static final Parcelable.Creator<SharedMemoryFileInfo> CREATOR_ = new Parcelable.Creator<SharedMemoryFileInfo>() {
		@Override
		public SharedMemoryFileInfo createFromParcel(Parcel in) {
			return new SharedMemoryFileInfo(in);
		}

		@Override
		public SharedMemoryFileInfo[] newArray(int size) {
			return new SharedMemoryFileInfo[size];
		}
	};

	public static final Parcelable.Creator<SharedMemoryFileInfo> CREATOR = CREATOR_;

	public int length;
	public FileDescriptor descriptor;
	// Keeps the unparceled descriptor open for as long as this info is reachable.
	private ParcelFileDescriptor parcelDescriptor;

	public SharedMemoryFileInfo(int length, FileDescriptor descriptor) {
		this.length = length;
		this.descriptor = descriptor;
	}

	public SharedMemoryFileInfo() {
		this.length = 0;
		this.descriptor = null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// A zero or negative length, or a missing descriptor, is sent as a bare 0, so the receiver
		// gets an empty info instead of a partial one.
		if (this.length > 0 && this.descriptor != null) {
			out.writeInt(length);
			out.writeFileDescriptor(descriptor);
		} else {
			out.writeInt(0);
		}
	}

	private SharedMemoryFileInfo(Parcel in) {
		int l = in.readInt();
		// Reading the descriptor only after a positive length keeps the read order identical to
		// writeToParcel.
		if (l > 0) {
			this.length = l;
			this.parcelDescriptor = in.readFileDescriptor();
			this.descriptor = this.parcelDescriptor.getFileDescriptor();
		} else {
			this.length = 0;
			this.descriptor = null;
		}
	}

}
