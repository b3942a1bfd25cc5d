/*
 * Keeps a reusable Bitmap matched to a wanted size, and hands pixel Buffers to native code that
 * copies or rotates them into a Bitmap. Every createBitmap overload ends in the private one. It
 * keeps the given bitmap when width, height and config all match. Otherwise it recycles that
 * bitmap and allocates a new one. The public overloads always ask for ARGB_8888. Callers must keep
 * using the returned bitmap, because the one passed in may have been recycled.
 */
package jp.co.telvezo.graphics;

import android.graphics.Bitmap;

import java.nio.Buffer;

public class BitmapUtils {
	public static final int GL_BGRA = 0x80e1;
	public static final int GL_RGBA = 0x1908;

	public static boolean copyPixelsToBitmap(Bitmap bitmap, Buffer pixels, int stride) {
		// The short form always passes flip as true and GL_RGBA as the format.
		return copyPixelsToBitmap(bitmap, pixels, stride, true, GL_RGBA);
	}

	public static native boolean copyPixelsToBitmap(Bitmap bitmap, Buffer pixels, int stride, boolean flip, int format);
	public static native boolean rotatePixelsToBitmap(Bitmap bitmap, Buffer pixels, int stride, int rotation, int width, int height);

	private static Bitmap createBitmap(Bitmap bitmap, int width, int height, Bitmap.Config config) {
		if (bitmap != null
				&& (bitmap.getWidth() != width
					|| bitmap.getHeight() != height
					|| bitmap.getConfig() != config)) {
			// Recycling frees the old bitmap's pixels, so the caller must not touch it after a
			// mismatch. A null input skips this and goes straight to allocation.
			bitmap.recycle();
			bitmap = null;
		}

		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(width, height, config);
		}

		return bitmap;
	}

	public static Bitmap createBitmap(Bitmap bitmap, int width, int height) {
		return createBitmap(bitmap, width, height, Bitmap.Config.ARGB_8888);
	}

	public static Bitmap createBitmap(Bitmap current, Bitmap expect) {
		return createBitmap(current, expect.getWidth(), expect.getHeight());
	}

	public static Bitmap createBitmap(Bitmap current, Bitmap expect, float scale, int alignment) {
		int width = Math.round(expect.getWidth()*scale);
		int height = Math.round(expect.getHeight()*scale);
		// Rounds each side up to a multiple of alignment; the mask trick is only exact for
		// power-of-two alignments. Example: width 1001 at scale 0.5 gives round(500.5) = 501, then
		// (501+3) & ~3 = 504.
		width = (width+(alignment-1)) & ~(alignment-1);
		height = (height+(alignment-1)) & ~(alignment-1);
		return createBitmap(current, width, height);
	}

	public static Bitmap createBitmap(Bitmap current, Bitmap expect, float scale) {
		return createBitmap(current, expect, scale, 4);
	}

}
