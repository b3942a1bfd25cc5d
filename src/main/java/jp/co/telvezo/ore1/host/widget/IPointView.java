package jp.co.telvezo.ore1.host.widget;

/**
 * View showing the operator's pointer; form selects which pointer image is shown.
 */
public interface IPointView {
    boolean start();

    boolean stop();

    /**
     * form indexes the pointer images. PointView refuses a form outside them with false.
     */
    boolean show(int form, int x, int y);

    boolean hide();

    boolean move(int x, int y);
}
