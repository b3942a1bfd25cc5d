package jp.co.telvezo.ore1.host.service;

import jp.co.telvezo.orcp1.common.Echo;
import jp.co.telvezo.orcp1.common.Filex;
import jp.co.telvezo.orcp1.common.Textchat;
import jp.co.telvezo.orcp1.host.Input;
import jp.co.telvezo.orcp1.host.Shell;
import jp.co.telvezo.orcp1.host.SysInfo;
import jp.co.telvezo.orcp1.host.UrlPush;

/**
 * The features a host session can be built with, each reported to its callback with the session
 * token.
 */
public interface IHostSessionTaskBuilder {
    void enableInput(HostInputStub.ICallback callback, Input.Param param);

    void enablePaint(HostPaintStub.ICallback callback);

    void enablePoint(HostPointStub.ICallback callback);

    void enableReboot(HostRebootStub.ICallback callback);

    /**
     * Filex is the one feature that takes a builder instead of a callback.
     */
    void enableFilex(HostFilexStub.IBuilder builder, Filex.Param param);

    void enableTextchat(HostTextchatStub.ICallback callback, Textchat.TextchatParam param);

    void enableEcho(HostEchoStub.ICallback callback, Echo.EchoParam param);

    void enableSysInfo(HostSysInfoStub.ICallback callback, SysInfo.IProvider provider);

    /**
     * The span is a plain int of milliseconds; nothing here bounds it, so zero or negative values
     * reach the implementation unchanged.
     */
    void enableTimer(HostTimerStub.ICallback callback, int timerUpdateSpanMillis);

    void enableShell(HostShellStub.ICallback callback, Shell.IShell shell, Shell.Param param);

    void enableUrlPush(HostUrlPushStub.ICallback callback, UrlPush.Param param);

    void enableRtc(HostRtcStub.ICallback callback);
}
