package jp.co.telvezo.oda;

import jp.co.telvezo.android.framebuffer.IFrameBuffer;
import jp.co.telvezo.android.userinput.IUserInput;

/**
 * One open use of a device: its frame buffer, its input and its power control.
 */
public interface IOdaSession {
    void close();

    IUserInput getUserInput();

    IFrameBuffer getFrameBuffer();

    IPowerManager getPowerManager();
}
