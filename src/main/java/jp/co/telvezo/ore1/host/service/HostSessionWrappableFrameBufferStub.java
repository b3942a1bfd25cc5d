package jp.co.telvezo.ore1.host.service;

import jp.co.telvezo.android.framebuffer.IFrameBuffer;
import jp.co.telvezo.ore1.host.Host;

/**
 * Session stub that also lets the app wrap the frame buffer; the same callback serves both roles.
 */
public class HostSessionWrappableFrameBufferStub extends HostSessionStub implements
        Host.IWrappableFrameBufferCallback {
    private IWrappableFrameBufferCallback mCallback;

    public HostSessionWrappableFrameBufferStub(final int token, final IWrappableFrameBufferCallback callback) {
        super(token, callback);
        mCallback = callback;
    }

    @Override
    public IFrameBuffer wrapFrameBuffer(final IFrameBuffer frameBuffer) {
        // Whatever the callback returns is used as the frame buffer, so it must not return null
        // unless the caller accepts that.
        return mCallback.wrapFrameBuffer(frameBuffer);
    }

    public interface IWrappableFrameBufferCallback extends HostSessionStub.ICallback {
        IFrameBuffer wrapFrameBuffer(IFrameBuffer frameBuffer);
    }
}
