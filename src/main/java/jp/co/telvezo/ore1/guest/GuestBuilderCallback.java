/*
 * Default factory for GuestBuilder in which every method returns null, so GuestBuilder.build
 * enables no optional feature. A subclass overrides only the factories for the features it wants,
 * and each non-null result causes build to enable that feature.
 */
package jp.co.telvezo.ore1.guest;

import jp.co.telvezo.orcp1.common.Echo;
import jp.co.telvezo.orcp1.common.Filex;
import jp.co.telvezo.orcp1.common.Rtc;
import jp.co.telvezo.orcp1.common.Tlvx;
import jp.co.telvezo.orcp1.guest.Input;
import jp.co.telvezo.orcp1.guest.Paint;
import jp.co.telvezo.orcp1.guest.Point;
import jp.co.telvezo.orcp1.guest.Textchat;
import jp.co.telvezo.orcp1.guest.UrlPush;

public class GuestBuilderCallback implements GuestBuilder.ICallback {
	@Override
	public Echo.IBuilder createEchoBuilder() {
		// Null makes build skip enableEcho; every other method below returns null in the same way
		// and is skipped likewise.
		return null;
	}

	@Override
	public Filex.IBuilder createFilexBuilder() {
		return null;
	}

	@Override
	public Rtc.ICallback createRtcCallback() {
		return null;
	}

	@Override
	public Tlvx.IBuilder createTlvxBuilder() {
		return null;
	}

	@Override
	public Guest.IDesktopCallback createDesktopCallback() {
		return null;
	}

	@Override
	public Input.ICallback createInputCallback() {
		return null;
	}

	@Override
	public Paint.IBuilder createPaintBuilder() {
		return null;
	}

	@Override
	public Point.IBuilder createPointBuilder() {
		return null;
	}

    @Override
    public Textchat.IBuilder createTextchatBuilder() {
        return null;
    }

	@Override
	public UrlPush.IBuilder createUrlPushBuilder() {
		return null;
	}
}
