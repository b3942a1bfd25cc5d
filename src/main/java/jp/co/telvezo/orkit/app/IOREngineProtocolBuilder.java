/*
 * Factory for everything one protocol set needs: a real-time media callback, a builder for each
 * protocol module, and the point and paint overlay views.
 */
package jp.co.telvezo.orkit.app;

import jp.co.telvezo.orcp1.common.Echo;
import jp.co.telvezo.orcp1.common.Filex;
import jp.co.telvezo.orcp1.common.Rtc;
import jp.co.telvezo.orcp1.host.Input;
import jp.co.telvezo.orcp1.host.SupportLog;
import jp.co.telvezo.orcp1.host.SysInfo;
import jp.co.telvezo.orcp1.host.Textchat;
import jp.co.telvezo.orcp1.host.Timer;
import jp.co.telvezo.orcp1.host.UrlPush;
import jp.co.telvezo.ore1.host.widget.IPaintView;
import jp.co.telvezo.ore1.host.widget.IPointView;

/**
 * Oda の種類ごとのビルダクラスが提供すべきインタフェース。
 */
public interface IOREngineProtocolBuilder {
    /**
     * The Rtc member is the only one that returns a callback rather than a builder or a view.
     */
    Rtc.ICallback createRtcCallback();
    SysInfo.IBuilder createSysInfoBuilder();
    Timer.IBuilder createTimerBuilder();
    Input.IBuilder createInputBuilder();
    Echo.IBuilder createEchoBuilder();
    Textchat.IBuilder createTextchatBuilder();
    Filex.IBuilder createFilexBuilder();
    UrlPush.IBuilder createUrlPushBuilder();
    SupportLog.IBuilder createSupportLogBuilder();
    IPointView createPointView();
    IPaintView createPaintView();
}
