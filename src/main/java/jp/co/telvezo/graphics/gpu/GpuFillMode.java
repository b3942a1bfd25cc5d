package jp.co.telvezo.graphics.gpu;

import android.graphics.PointF;

/**
 * How an image is fitted to a view: getScale gives the x and y scales for
 * GpuUtils.createVertices, where a scale of 1 spans the whole view.
 */
public enum GpuFillMode {
    /**
     * The image keeps its aspect ratio and covers the whole view; the axis that overflows is
     * scaled above 1 and clipped. Example: a 1920x1080 image in a 1080x1080 view gives
     * (1.778, 1).
     */
    PreserveAspectRatioAndFill {
        @Override
        public PointF getScale(int viewWidth, int viewHeight, int imageWidth, int imageHeight) {
            final float viewRatio = (float) viewWidth / (float) viewHeight;
            final float imageRatio = (float) imageWidth / (float) imageHeight;
            if (viewRatio > imageRatio) {
                return new PointF(1f, viewRatio / imageRatio);
            }
            return new PointF(imageRatio / viewRatio, 1f);
        }
    };

    public abstract PointF getScale(int viewWidth, int viewHeight, int imageWidth, int imageHeight);
}
