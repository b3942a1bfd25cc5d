/*
 * Owns a native screenshot handle from construction until close releases it. Size queries and
 * captures all pass through that handle. update queries the current size into the shared mSize and
 * derives a scaled target with even dimensions. It then reuses or replaces the caller's bitmap and
 * has native code fill it. getLastOrientation reads mSize, so it reflects the most recent update
 * call, not the public getSize calls that fill a caller's Size. close only runs once and is also
 * called from finalize.
 */
package jp.co.telvezo.graphics;

import android.graphics.Bitmap;

public class ScreenshotClient {
	private final long mHandle;
	/**
	 * Reused by every update call, so repeated captures allocate no Size. It also keeps the last
	 * orientation.
	 */
	private final Size mSize = new Size();
	private boolean mClosed;

	public ScreenshotClient() {
		mHandle = nativeCreate();
		// A zero handle means native creation failed, so no object exists to close later.
		if (mHandle == 0L) {
			throw new RuntimeException("nativeCreate() failed.");
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Fallback for callers that never call close; a second close does nothing.
		close();
	}

	public void close() {
		if (!mClosed) {
			nativeClose(mHandle);
			mClosed = true;
		}
	}

	private void verifyState() {
		if (mClosed) {
			throw new IllegalStateException("already closed.");
		}
	}

	public boolean getSize(Size outSize) {
		return getSize(outSize, false);
	}

	public boolean getRotatedSize(Size outSize) {
		return getSize(outSize, true);
	}

	private boolean getSize(Size outSize, boolean applyRotation) {
		if (outSize == null) {
			throw new NullPointerException("size must be not null.");
		}
		// After close this throws IllegalStateException, and through it update throws as well.
		verifyState();
		return nativeGetSize(mHandle, outSize, applyRotation);
	}

	public Bitmap update(Bitmap bitmap) {
		return update(bitmap, 1.0f);
	}

	public Bitmap update(Bitmap bitmap, float scale) {
		// A scale outside 0.1 to 1.0 returns null and leaves the caller's bitmap untouched.
		if (scale < 0.1f) {
			return null;
		}

		if (scale > 1.0f) {
			return null;
		}

		if (!getSize(mSize)) {
			return null;
		}

		float fw = (float)mSize.width * scale;
		float fh = (float)mSize.height * scale;
		int width = Math.round(fw);
		int height = Math.round(fh);
		// Rounds up to an even size. Example: width 1081 at scale 0.5 gives 541, which becomes
		// 542. The min below caps sides at the source, so scale 1.0 on an odd 1081 stays 1081.
		width = (width + 1) & ~1;
		height = (height + 1) & ~1;
		width = Math.min(width, mSize.width);
		height = Math.min(height, mSize.height);

		bitmap = ensureBitmapSize(bitmap, width, height);
		// The bitmap is returned whatever nativeUpdate reports.
		nativeUpdate(mHandle, bitmap);

		return bitmap;
	}

	public int getLastOrientation() {
		return mSize.orientation;
	}

	private static native long nativeCreate();
	private static native void nativeClose(long handle);
	private static native boolean nativeGetSize(long handle, Size outSize, boolean applyRotation);
	private static native boolean nativeUpdate(long handle, Bitmap bitmap);

	private static Bitmap ensureBitmapSize(Bitmap bitmap, int width, int height) {
		// Compares only width and height, not config, unlike the BitmapUtils check.
		if (bitmap == null
				|| bitmap.getWidth() != width
				|| bitmap.getHeight() != height) {
			if (bitmap != null) {
				bitmap.recycle();
			}
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		return bitmap;
	}

	public static class Size {
		public int width;
		public int height;
		public int orientation;
	}
}
