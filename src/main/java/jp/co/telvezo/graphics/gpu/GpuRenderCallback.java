package jp.co.telvezo.graphics.gpu;

/**
 * Called on the rendering thread with its GL context current.
 */
public interface GpuRenderCallback {
    void onRenderStart();

    /**
     * Called after each frame is drawn into the bound framebuffer of width x height, so the
     * callback can draw over it.
     */
    void onPostRender(int width, int height);

    void onRenderStop();
}
