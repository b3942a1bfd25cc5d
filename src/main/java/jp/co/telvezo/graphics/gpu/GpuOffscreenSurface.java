package jp.co.telvezo.graphics.gpu;

/**
 * A pbuffer surface of a fixed size.
 */
public class GpuOffscreenSurface extends GpuSurface {
    private final int mWidth;
    private final int mHeight;

    public GpuOffscreenSurface(GpuContext context, int width, int height) {
        super(context, context.createOffscreenSurface(width, height));
        mWidth = width;
        mHeight = height;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }
}
