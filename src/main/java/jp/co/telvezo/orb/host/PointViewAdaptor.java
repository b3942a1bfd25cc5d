package jp.co.telvezo.orb.host;

import jp.co.telvezo.orcp1.host.Point;
import jp.co.telvezo.ore1.host.widget.IPointView;

/**
 * Like PaintViewAdaptor, this adaptor requires a non-null view, so its callbacks carry no null
 * checks.
 */
public class PointViewAdaptor implements Point.ICallback {
    protected final IPointView mView;

    public PointViewAdaptor(IPointView view) {
        if (view == null) {
            throw new IllegalArgumentException("view must be not null.");
        }
        mView = view;
    }

    @Override
    public void onCreate(Point session) {
        // Creation leaves the view stopped until onStarted.
        mView.stop();
    }

    @Override
    public void onDestroy() {
        mView.stop();
    }

    @Override
    public void onStarted() {
        mView.start();
    }

    @Override
    public void onStopped() {
        mView.stop();
    }

    @Override
    public void onShow(int form, int x, int y) {
        mView.show(form, x, y);
    }

    @Override
    public void onHide() {
        mView.hide();
    }

    @Override
    public void onMove(int x, int y) {
        mView.move(x, y);
    }

    /**
     * State changes are ignored. Only onStarted and onStopped switch the view.
     */
    @Override
    public void onStateChanged(int state, int code) {
    }
}
