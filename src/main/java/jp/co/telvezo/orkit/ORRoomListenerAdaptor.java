/*
 * Forwards host connection state changes to an ORRoom.IListener, giving each of four state numbers
 * its own event: 4 means connect, 5 close, -1 disconnect and -2 expired.
 */
package jp.co.telvezo.orkit;

import jp.co.telvezo.ore1.host.Host;
import jp.co.telvezo.ore1.host.HostCallback;

public class ORRoomListenerAdaptor {
    private final ORRoom.IListener mListener;

    public ORRoomListenerAdaptor(ORRoom.IListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener must be not null.");
        }
        mListener = listener;
    }

    private final Host.ICallback mHostCallback = new HostCallback() {
        @Override
        public void onStateChanged(int stateOld, int stateNew) {
            // Every other state is dropped, and the old state is never consulted.
            switch (stateNew) {
                case 4:
                    mListener.onDidConnect();
                    break;
                case 5:
                    mListener.onDidClose();
                    break;
                case -1:
                    mListener.onDidDisconnect();
                    break;
                case -2:
                    mListener.onDidExpired();
                    break;
                default:
                    // DO NOTHING
                    break;
            }
        }
    };

    /**
     * This always returns the same instance, created along with the adaptor.
     */
    public Host.ICallback getHostCallback() {
        return mHostCallback;
    }
}
