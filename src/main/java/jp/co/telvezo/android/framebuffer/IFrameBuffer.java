package jp.co.telvezo.android.framebuffer;

/**
 * The device's screen image as the host engine reads it; a session hands it out and
 * Host.IWrappableFrameBufferCallback may wrap it.
 */
public interface IFrameBuffer {
}
