/*
 * Translates callbacks from the reservation engine and from the host connection into the
 * higher-level events of one ORLobby.IListener. The engine side reports lobby entry, matching,
 * acceptance, decline and resolve, plus the failure of each step. The host side reports whether
 * the connection succeeded or was lost. Callers take the two prebuilt callback objects from the
 * getters and register each with its engine, and both forward to the same listener.
 */
package jp.co.telvezo.orkit;

import jp.co.telvezo.ore1.host.Host;
import jp.co.telvezo.ore1.host.HostCallback;
import jp.co.telvezo.orsdp1.host.Orsdp1HostEngine;
import jp.co.telvezo.orsdp1.host.Orsdp1HostEngineCallback;
import jp.co.telvezo.orsdp1.host.Orsdp1HostReserveResult;
import jp.co.telvezo.orsdp1.host.Orsdp1HostResolveResult;

public class ORLobbyListenerAdaptor {
    /**
     * Both callbacks share this listener. The anonymous classes read it only when an event
     * arrives, so it is harmless that their field initializers run before the constructor body
     * assigns it.
     */
    private final ORLobby.IListener mListener;

    public ORLobbyListenerAdaptor(ORLobby.IListener listener) {
        // Rejecting null here means neither callback ever has to check the listener.
        if (listener == null) {
            throw new IllegalArgumentException("listener must be not null.");
        }
        mListener = listener;
    }

    private final Orsdp1HostEngine.ICallback mSdpCallback = new Orsdp1HostEngineCallback() {
        @Override
        public void onStateChanged(int stateOld, int stateNew) {
            // Only the new state matters. States 15 and 16 both map to accept, 22 maps to decline
            // and 23 maps to leaving by self; any other value is ignored.
            switch (stateNew) {
                default:
                    // DO NOTHING
                    break;
                case 15:
                case 16:
                    mListener.onDidAccept();
                    break;
                case 22:
                    mListener.onDidDecline();
                    break;
                case 23:
                    // Lobby Out
                    mListener.onDidLeaveBySelf();
                    break;
            }
        }

        @Override
        public void onReserve(Orsdp1HostReserveResult result) {
            // Lobby In
            mListener.onDidEnter(result);
        }

        @Override
        public void onNeedAccept(String roomToken) {
            // Matched with the supporter
            mListener.onDidMatch(roomToken);
        }

        @Override
        public void onResolve(Orsdp1HostResolveResult result) {
            // Connecting...
            mListener.onWillConnect(result);
        }

        @Override
        public void onRevoke(int optimSenCode, int httpStatus, int errorCode) {
            // A 200 status is not reported at all, so a normal revoke produces no listener event.
            // Any other status becomes a server error tagged false and 3.
            if (httpStatus != 200) {
                mListener.onDidLeaveByServerError(new ORLobby.ServerError(
                        false, 3,
                        optimSenCode, httpStatus, errorCode));
            }
        }

        @Override
        public void onCancel(int optimSenCode, int httpStatus, int errorCode) {
            // This applies the same filter as onRevoke but tags the error 4, so the listener can
            // tell a cancel from a revoke.
            if (httpStatus != 200) {
                mListener.onDidLeaveByServerError(new ORLobby.ServerError(
                        false, 4,
                        optimSenCode, httpStatus, errorCode));
            }
        }

        // This is reported whatever the status, tagged true and 1. The reserve, resolve and accept
        // failures all pass true, while revoke and cancel pass false.
        @Override
        public void onReserveFailed(int optimSenCode, int httpStatus, int errorCode) {
            // Lobby In failed
            mListener.onDidLeaveByServerError(new ORLobby.ServerError(
                    true, 1,
                    optimSenCode, httpStatus, errorCode));
        }

        @Override
        public void onResolveFailed(int optimSenCode, int httpStatus, int errorCode) {
            // Connecting failed
            if (httpStatus == 400 && errorCode == 3000) {
                // Ticket has already expired
                mListener.onDidLeaveByTicketExpired();
            } else {
                // Any other combination, such as status 400 with code 3001 or status 500 with code
                // 3000, becomes a server error tagged true and 2.
                mListener.onDidLeaveByServerError(new ORLobby.ServerError(
                        true, 2,
                        optimSenCode, httpStatus, errorCode));
            }
        }

        @Override
        public void onAcceptFailed(int optimSenCode, int httpStatus, int errorCode) {
            // Accepting failed
            mListener.onDidLeaveByServerError(new ORLobby.ServerError(
                    true, 5,
                    optimSenCode, httpStatus, errorCode));
        }
    };

    private final Host.ICallback mHostCallback = new HostCallback() {
        @Override
        public void onStateChanged(int stateOld, int stateNew) {
            // State 4 reports a connection, and -1 and -2 both collapse into one connection-error
            // event. The room adaptor instead gives those two states separate events.
            switch (stateNew) {
                case 4:
                    mListener.onDidConnect();
                    break;
                case -2:
                case -1:
                    mListener.onDidLeaveByConnectionError();
                    break;
                default:
                    // DO NOTHING
                    break;
            }
        }
    };

    /**
     * Both getters return the same instance on every call, so registering a callback and later
     * removing it uses one object.
     */
    public Orsdp1HostEngine.ICallback getSdpCallback() {
        return mSdpCallback;
    }

    public Host.ICallback getHostCallback() {
        return mHostCallback;
    }
}
