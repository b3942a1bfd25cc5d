package jp.co.telvezo.android.framebuffer;

import java.io.FileDescriptor;

/**
 * Geometry and pixel layout of a frame buffer, and the descriptor of the memory holding it.
 */
public class FrameBufferInfo {
    public int width;
    public int height;
    public int bpp;
    public int pixelFormat;
    public int orientation;
    public int stride;
    public int size;
    public FileDescriptor fd;
    public boolean bufferIsScaled;
    public boolean bufferIsRotated;
}
