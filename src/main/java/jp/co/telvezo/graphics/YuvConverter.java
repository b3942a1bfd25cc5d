/*
 * Loads the native library on class initialization and exposes NV21-to-ARGB decoding and YV12
 * flipping. The two camera-preview entry points choose the direction. flipCameraPreviewYV12
 * derives 16-byte-aligned strides from the width. flipYV12 checks every argument and makes sure
 * the destination buffer can hold src.length. It then calls nativeFlipYV12 with the same strides
 * for source and destination. A successful flip returns the buffer, so callers can pass it back as
 * hint on the next frame and avoid allocating again.
 */
package jp.co.telvezo.graphics;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class YuvConverter {
	static {
		// Runs before any native method in this class can be called.
		System.loadLibrary("trtc");
	}

	public static native boolean decodeNV21ToBitmapARGB8888(int width, int height, byte[] frame, Bitmap bmp);

	private static native boolean nativeFlipYV12(Buffer dst, int dst_stride_y,
			int dst_stride_v, int dst_stride_u,
			byte[] src, int src_stride_y,
			int src_stride_v, int src_stride_u,
			int width, int height, boolean vertical);

	/*
	 * Preview用のYV12画像を左右反転する
	 * src, dstのstride(16byte alignment)は以下の値を想定する
	 *   stride_y = (width + 15) & ~0xF
	 *   stride_v = ((width / 2) + 15) & ~0xF
	 *   stride_u = stride_v
	 */
	public static Buffer flipCameraPreviewYV12Horizontal(Buffer hint, byte[] src, int width, int height) {
		return flipCameraPreviewYV12(hint, src, width, height, false);
	}

	/* 上部、下部が逆になる */
	public static Buffer flipCameraPreviewYV12Vertical(Buffer hint, byte[] src, int width, int height) {
		return flipCameraPreviewYV12(hint, src, width, height, true);
	}

	public static Buffer flipCameraPreviewYV12(Buffer hint, byte[] src, int width, int height, boolean vertical) {
		if (width <= 0) {
			throw new IllegalArgumentException("width must be positive.");
		}
		if (height <= 0) {
			throw new IllegalArgumentException("height must be positive.");
		}

		// Chroma rows are half the width, rounded up to 16 bytes. Example: width 100 gives chroma
		// stride 50 → 64 and luma stride 100 → 112, while width 640 gives 320 and 640 unchanged.
		int stride_v = ((width / 2) + 15) & ~0xF;
		// The U plane uses the same stride as the V plane.
		int stride_u = stride_v;
		int stride_y = (width + 15) & ~0xF;

		return flipYV12(hint, src, stride_y, stride_v, stride_u, width, height, vertical);
	}

	public static Buffer flipYV12(Buffer hint, byte[] src,
			int src_stride_y, int src_stride_v, int src_stride_u,
			int width, int height, boolean vertical) {

		if (src == null) {
			throw new IllegalArgumentException("src must be not null.");
		}

		if (src_stride_y <= 0) {
			throw new IllegalArgumentException("srcStrideY must be positive.");
		}

		if (src_stride_v <= 0) {
			throw new IllegalArgumentException("srcStrideV must be positive.");
		}

		if (src_stride_u <= 0) {
			throw new IllegalArgumentException("srcStrideU must be positive.");
		}

		if (width <= 0) {
			throw new IllegalArgumentException("width must be positive.");
		}

		if (height <= 0) {
			throw new IllegalArgumentException("height must be positive.");
		}

		final int size = src.length;
		// The hint is reused only when its capacity covers the whole source frame. Otherwise a new
		// direct ByteBuffer replaces it, and the too-small hint is not returned.
		if (hint == null || hint.capacity() < size) {
			hint = ByteBuffer.allocateDirect(size);
		}

		// Destination strides are passed first and equal the source strides, so the output keeps
		// the input's plane layout.
		if (!nativeFlipYV12(hint,
				src_stride_y, src_stride_v, src_stride_u,
				src,
				src_stride_y, src_stride_v, src_stride_u,
				width, height, vertical)) {
			// On failure null is returned, even if a usable hint was supplied.
			return null;
		}
		return hint;
	}

}
