/*
 * Forwards paint-session callbacks to an optional IPaintView, and skips every call when the view
 * is null. Creation, destruction and stop all call stop, only onStarted calls start, and press,
 * move, release and clear pass their coordinates straight through; the session id is ignored.
 */
package jp.co.telvezo.orb.host;

import jp.co.telvezo.ore1.host.service.HostPaintStub;
import jp.co.telvezo.ore1.host.widget.IPaintView;

public class DefaultHostPaintStub implements HostPaintStub.ICallback {
    private final IPaintView mView;

    public DefaultHostPaintStub(IPaintView view) {
        mView = view;
    }


    /**
     * State changes are ignored here, so starting and stopping the view depends only on onStarted
     * and onStopped.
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
    public void onPress(int id, int x, int y) {
        if (mView != null) {
            mView.press(x, y);
        }
    }

    @Override
    public void onMove(int id, int x, int y) {
        if (mView != null) {
            mView.move(x, y);
        }
    }

    @Override
    public void onRelease(int id, int x, int y) {
        if (mView != null) {
            mView.release(x, y);
        }
    }

    @Override
    public void onClear(int id) {
        if (mView != null) {
            mView.clear();
        }
    }
}
