/*
 * Adapts Paint session callbacks onto a required IPaintView: it rejects a null view at
 * construction and then calls the view without null checks. Creation, destruction and stop call
 * stop, onStarted calls start, and drawing events pass their coordinates through.
 */
package jp.co.telvezo.orb.host;

import jp.co.telvezo.orcp1.host.Paint;
import jp.co.telvezo.ore1.host.widget.IPaintView;

public class PaintViewAdaptor implements Paint.ICallback {
    protected final IPaintView mView;

    public PaintViewAdaptor(IPaintView view) {
        if (view == null) {
            throw new IllegalArgumentException("view must be not null.");
        }
        mView = view;
    }

    @Override
    public void onCreate(Paint session) {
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
    public void onPress(int x, int y) {
        mView.press(x, y);
    }

    @Override
    public void onMove(int x, int y) {
        mView.move(x, y);
    }

    @Override
    public void onRelease(int x, int y) {
        mView.release(x, y);
    }

    @Override
    public void onClear() {
        mView.clear();
    }

    /**
     * State changes are ignored, so the view's running state follows only onStarted and onStopped.
     */
    @Override
    public void onStateChanged(int state, int code) {
    }
}
