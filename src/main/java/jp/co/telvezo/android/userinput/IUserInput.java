package jp.co.telvezo.android.userinput;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Injects the operator's input into the device; the in-process twin of IRemoteUserInput. Each
 * method returns true when the input was delivered.
 */
public interface IUserInput {
    boolean injectPointerEvent(MotionEvent event);

    boolean injectKey(KeyEvent event);

    boolean injectClipboardText(String text);

    boolean injectCtrlAltDel();
}
