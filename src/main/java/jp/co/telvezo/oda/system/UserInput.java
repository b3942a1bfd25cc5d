package jp.co.telvezo.oda.system;

import android.app.Instrumentation;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import jp.co.telvezo.android.userinput.IUserInput;

/**
 * Injects touches and keys into the screen through Instrumentation, which needs the system's
 * permission to inject into other applications' windows. Clipboard and Ctrl+Alt+Del are not
 * supported here and report false, as in UserInputTiramisu.
 */
public class UserInput implements IUserInput {

    private final Instrumentation mInstrumentation;

    public UserInput(Context aContext) {
        mInstrumentation = new Instrumentation();
    }

    @Override
    public boolean injectPointerEvent(MotionEvent aMotionEvent) {
        // sendPointerSync waits until the event has been processed, so it must not be called on
        // the main thread. Success is always reported.
        mInstrumentation.sendPointerSync(aMotionEvent);
        return true;
    }

    @Override
    public boolean injectKey(KeyEvent aKeyEvent) {
        mInstrumentation.sendKeySync(aKeyEvent);
        return true;
    }

    @Override
    public boolean injectClipboardText(String aText) {
        return false;
    }

    @Override
    public boolean injectCtrlAltDel() {
        return false;
    }
}
