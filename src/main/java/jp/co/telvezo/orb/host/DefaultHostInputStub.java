/*
 * Forwards input-session callbacks to an optional IInputView, and does nothing for any event when
 * no view was given. Creation calls stop and destruction calls close on the view, state changes
 * switch it between start and stop, and mouse and touch coordinates pass through unchanged; the
 * session id argument is never used.
 */
package jp.co.telvezo.orb.host;

import jp.co.telvezo.ore1.host.service.HostInputStub;
import jp.co.telvezo.ore1.host.widget.IInputView;

public class DefaultHostInputStub implements HostInputStub.ICallback {
    private final IInputView mView;

    public DefaultHostInputStub(IInputView view) {
        mView = view;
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
            mView.close();
        }
    }

    @Override
    public void onStateChanged(int id, int state) {
        if (mView != null) {
            // Only state 2 starts the view; every other state value stops it.
            if(state == 2) {
                mView.start();
            } else {
                mView.stop();
            }
        }
    }

    @Override
    public void onMouseEvent(int id, int x, int y, int buttons) {
        if (mView != null) {
            mView.show(x, y, buttons);
        }
    }

    @Override
    public void onTouchEventStarted(int id, int x, int y, int touchId) {
        if (mView != null) {
            mView.touchStart(x, y, touchId);
        }
    }

    @Override
    public void onTouchEventProgress(int id, int x, int y, int touchId) {
        if (mView != null) {
            mView.touchProgress(x, y, touchId);
        }
    }

    /**
     * This callback carries no coordinates or touch id, so the view gets a bare touchFinish call.
     */
    @Override
    public void onTouchEventFinished(int code) {
        if (mView != null) {
            mView.touchFinish();
        }
    }
}
