/*
 * Describes an engine thread that owns the lobby and room views, accepts reservation and host
 * callbacks, and exposes handles to real-time media, input, file exchange and text chat.
 */
package jp.co.telvezo.orkit.app;

import jp.co.telvezo.orcp1.common.Filex;
import jp.co.telvezo.orcp1.common.Rtc;
import jp.co.telvezo.orcp1.host.Input;
import jp.co.telvezo.orcp1.host.Textchat;
import jp.co.telvezo.ore1.host.Host;
import jp.co.telvezo.orkit.IORCoreEngineThread;
import jp.co.telvezo.orkit.ui.ORLobbyView;
import jp.co.telvezo.orkit.ui.ORLobbyViewAdaptor;
import jp.co.telvezo.orkit.ui.ORRoomView;
import jp.co.telvezo.orkit.ui.ORRoomViewAdaptor;
import jp.co.telvezo.orsdp1.host.Orsdp1HostEngine;

public interface IOREngine extends IORCoreEngineThread {
    /**
     * 登録済みのコールバックをクリアする。
     */
    void clearCallbacks();

    /**
     * HOST ビューと HOST コールバックを登録する。
     */
    void setupLobbyView(
            final ORLobbyView view,
            final ORLobbyViewAdaptor.ICallback callback);

    /**
     * HOST ビューと HOST コールバックを登録する。
     */
    void setupRoomView(
            final ORRoomView view,
            final ORRoomViewAdaptor.ICallback callback);

    /**
     * These take callbacks of the same types that ORLobbyListenerAdaptor and ORRoomListenerAdaptor
     * return from their getters.
     */
    void setSdpCallback(Orsdp1HostEngine.ICallback callback);
    void setHostCallback(Host.ICallback callback);

    /**
     * These give access to the media, input, file exchange and text chat protocol handles.
     */
    Rtc getRtcHandle();
    Input getInputHandle();
    Filex getFilexHandle();
    Textchat getTextchatHandle();
}
