/*
 * Forwards point-session callbacks to an optional IPointView, and skips every call when the view
 * is null. The view is stopped on creation, destruction and stop and started only by onStarted,
 * while show, hide and move pass coordinates and type through; session ids are ignored.
 */
package jp.co.telvezo.orb.host;

import jp.co.telvezo.ore1.host.service.HostPointStub;
import jp.co.telvezo.ore1.host.widget.IPointView;

public class DefaultHostPointStub implements HostPointStub.ICallback {

    private final IPointView mView;

    public DefaultHostPointStub(IPointView view) {
        mView = view;
    }

    /**
     * Ignores state changes, leaving the view's running state to onStarted and onStopped.
     */
    @Override
    public void onStateChanged(int id, int state, int code) {
    }

    @Override
    public void onCreate(int id) {
        if (mView != null) {
            mView.stop();
        }
    }

    @Override
    public void onDestroy(int id) {
        if (mView != null) {
            mView.stop();
        }
    }

    @Override
    public void onStarted(int id) {
        if (mView != null) {
            mView.start();
        }
    }

    @Override
    public void onStopped(int id) {
        if (mView != null) {
            mView.stop();
        }
    }

    @Override
    public void onShow(int id, int x, int y, int type) {
        if (mView != null) {
            mView.show(x, y, type);
        }
    }

    @Override
    public void onHide(int id) {
        if (mView != null) {
            mView.hide();
        }
    }

    @Override
    public void onMove(int id, int x, int y) {
        if (mView != null) {
            mView.move(x, y);
        }
    }
}
