package jp.co.telvezo.graphics.gpu;

/**
 * An external (GL_TEXTURE_EXTERNAL_OES) texture, the target of a SurfaceTexture.
 */
public class GpuOesTexture {
    private int mName;

    public GpuOesTexture() {
        mName = GpuUtils.generateTextureOES();
    }

    public int getName() {
        return mName;
    }

    public void close() {
        mName = GpuUtils.deleteTexture(mName);
    }
}
