/*
 * Implements the session interface over one Android Context: the input and power-manager getters
 * build a new object from that context on each call, getFrameBuffer returns null, and close does
 * nothing.
 */
package jp.co.telvezo.oda.system;

import android.content.Context;

import jp.co.telvezo.android.framebuffer.IFrameBuffer;
import jp.co.telvezo.android.userinput.IUserInput;
import jp.co.telvezo.oda.IOdaSession;
import jp.co.telvezo.oda.IPowerManager;

public class OdaSessionSystem implements IOdaSession
{
    private final Context mContext;

    public OdaSessionSystem(Context aContext) {
        mContext = aContext;
    }

    @Override
    public void close() {

    }

    @Override
    public IUserInput getUserInput() {
        return new UserInput(mContext);
    }

    @Override
    public IFrameBuffer getFrameBuffer() {
        // Callers get null here, so they must check before using the frame buffer.
        return null;
    }

    @Override
    public IPowerManager getPowerManager() {
        return new PowerManagerSystem(mContext);
    }
}
