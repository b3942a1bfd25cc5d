/*
 * Wraps a native shared memory region, identified by a long handle, and exposes it as a ByteBuffer
 * and a FileDescriptor. create asks native code for a new region and then for a descriptor to it,
 * while open maps a region from a descriptor received elsewhere. Both throw RuntimeException when
 * native code returns a zero handle. close releases the handle, and finalize calls close if the
 * owner never did.
 */
package jp.co.telvezo.ipc;

import java.io.FileDescriptor;
import java.nio.ByteBuffer;

public class SharedMemoryFile {
	public static SharedMemoryFile create(int length) {
		long handle = nativeCreate(length);
		// A zero handle is the only failure signal from nativeCreate, so it is turned into an
		// exception before any object exists.
		if (handle == 0) {
			throw new RuntimeException("nativeCreate() failed.");
		}
		return new SharedMemoryFile(handle);
	}

	public static SharedMemoryFile open(int length, FileDescriptor descriptor) {
		long handle = nativeOpen(length, descriptor);
		if (handle == 0) {
			throw new RuntimeException("nativeOpen() failed.");
		}
		return new SharedMemoryFile(handle, descriptor);
	}

	private SharedMemoryFile(long handle, FileDescriptor fd) {
		mHandle = handle;
		mFileDescriptor = fd;
		// The buffer is produced from the native handle, so it views the shared region directly.
		mBuffer = nativeWrapBuffer(handle);
		mOpened = true;
	}

	private SharedMemoryFile(long handle) {
		mHandle = handle;
		mFileDescriptor = nativeCreateFileDescriptor(handle);
		mBuffer = nativeWrapBuffer(handle);
		mOpened = true;
	}

	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}

	public void close() {
		// mOpened makes nativeClose run at most once, even when close is called explicitly and
		// then again from finalize.
		if (mOpened == true) {
			nativeClose(mHandle);
			mOpened = false;
		}
	}

	public FileDescriptor getFileDescriptor() {
		return mFileDescriptor;
	}

	public ByteBuffer getBuffer() {
		return mBuffer;
	}

	public int getLength() {
		// The length is asked from native code on each call rather than cached.
		return nativeGetLength(mHandle);
	}

	private final long mHandle;
	private final FileDescriptor mFileDescriptor;
	private final ByteBuffer mBuffer;
	private boolean mOpened;

	private static native long nativeCreate(int length);

	private static native long nativeOpen(int length, FileDescriptor fd);

	private static native void nativeClose(long handle);

	private static native FileDescriptor nativeCreateFileDescriptor(long handle);

	private static native ByteBuffer nativeWrapBuffer(long handle);

	private static native int nativeGetLength(long handle);

}
