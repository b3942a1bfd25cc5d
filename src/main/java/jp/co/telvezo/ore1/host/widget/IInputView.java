package jp.co.telvezo.ore1.host.widget;

/**
 * View showing where the operator clicks or touches during remote control.
 */
public interface IInputView {
    boolean close();

    boolean start();

    boolean stop();

    boolean touchStart(int flags, int x, int y);

    boolean touchProgress(int flags, int x, int y);

    boolean touchFinish();

    boolean show(int flags, int x, int y);
}
