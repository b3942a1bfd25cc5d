package jp.co.telvezo.ore1.host.widget;

/**
 * View drawing the operator's pen strokes over the screen.
 */
public interface IPaintView {
    boolean close();

    boolean start();

    boolean stop();

    /**
     * press starts a stroke; move and release extend it.
     */
    boolean press(int x, int y);

    boolean move(int x, int y);

    boolean release(int x, int y);

    boolean clear();
}
