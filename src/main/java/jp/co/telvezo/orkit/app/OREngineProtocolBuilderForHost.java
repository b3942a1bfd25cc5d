/*
 * Default protocol builder whose twelve factory methods all return null; OREngine treats a null
 * result as a disabled feature, so subclasses override only the factories for features they want,
 * and everything else stays off.
 */
package jp.co.telvezo.orkit.app;

import jp.co.telvezo.orcp1.common.Echo;
import jp.co.telvezo.orcp1.common.Filex;
import jp.co.telvezo.orcp1.common.Rtc;
import jp.co.telvezo.orcp1.common.Tlvx;
import jp.co.telvezo.orcp1.host.Input;
import jp.co.telvezo.orcp1.host.SupportLog;
import jp.co.telvezo.orcp1.host.SysInfo;
import jp.co.telvezo.orcp1.host.Textchat;
import jp.co.telvezo.orcp1.host.Timer;
import jp.co.telvezo.orcp1.host.UrlPush;
import jp.co.telvezo.ore1.host.widget.IPaintView;
import jp.co.telvezo.ore1.host.widget.IPointView;

public class OREngineProtocolBuilderForHost implements IOREngineProtocolBuilderForHost
{
	@Override
	public Echo.IBuilder createEchoBuilder()
	{
		return null;
	}

	@Override
	public Timer.IBuilder createTimerBuilder()
	{
		return null;
	}

	@Override
	public SupportLog.IBuilder createSupportLogBuilder()
	{
		return null;
	}

	@Override
	public Tlvx.IBuilder createTlvxBuilder()
	{
		return null;
	}

	@Override
	public SysInfo.IBuilder createSysInfoBuilder()
	{
		return null;
	}

	@Override
	public UrlPush.IBuilder createUrlPushBuilder()
	{
		return null;
	}

	@Override
	public Textchat.IBuilder createTextchatBuilder()
	{
		return null;
	}

	@Override
	public Input.IBuilder createInputBuilder()
	{
		return null;
	}

	@Override
	public IPaintView createPaintView()
	{
		return null;
	}

	@Override
	public IPointView createPointView()
	{
		return null;
	}

	@Override
	public Filex.IBuilder createFilexBuilder()
	{
		return null;
	}

	@Override
	public Rtc.ICallback createRtcCallback()
	{
		return null;
	}
}
