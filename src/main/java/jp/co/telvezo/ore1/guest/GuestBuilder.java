/*
 * Assembles a Guest from a SessionDesc, a Guest callback, an optional ListenerContext and a
 * factory callback. build constructs the Guest, then asks the factory for each optional feature in
 * a fixed order: Echo, Filex, Rtc, Tlvx, Desktop, Input, Paint, Point, Textchat, UrlPush. Each
 * non-null result enables that feature, and null skips it. Every call to build creates a new Guest
 * and calls each factory method once.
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
import jp.co.telvezo.orsip.ListenerContext;
import jp.co.telvezo.orsip1.SessionDesc;

public class GuestBuilder {
	private final SessionDesc mDesc;
	private final Guest.ICallback mGuestCallback;
	/**
	 * Never checked for null, but build dereferences it.
	 */
	private final ICallback mCallback;
	private final ListenerContext mListenerContext;

	public interface ICallback {
		Echo.IBuilder createEchoBuilder();
		Filex.IBuilder createFilexBuilder();
		Rtc.ICallback createRtcCallback();
		Tlvx.IBuilder createTlvxBuilder();
		Guest.IDesktopCallback createDesktopCallback();
		Input.ICallback createInputCallback();
		Paint.IBuilder createPaintBuilder();
		Point.IBuilder createPointBuilder();
        Textchat.IBuilder createTextchatBuilder();
		UrlPush.IBuilder createUrlPushBuilder();
	}

	/**
	 * Nothing is validated here. A null desc or guestCallback shows up only in build, as the
	 * NullPointerException thrown by Guest.
	 */
	public GuestBuilder(SessionDesc desc, Guest.ICallback guestCallback, ICallback callback, ListenerContext listenerContext) {
		mDesc = desc;
		mGuestCallback = guestCallback;
		mCallback = callback;
		mListenerContext = listenerContext;
	}

	public ICallback getCallback() {
		return mCallback;
	}

	public Guest build() {
		// If this throws, no factory method has been called yet.
		final Guest guest = new Guest(mDesc, mGuestCallback, mListenerContext);
		final Echo.IBuilder echoBuilder = mCallback.createEchoBuilder();
		if (echoBuilder != null) {
			// The boolean results of the enable calls are ignored, so build returns the Guest even
			// when a feature fails to enable.
			guest.enableEcho(echoBuilder.getParam(), echoBuilder.getCallback());
		}
		final Filex.IBuilder filexBuilder = mCallback.createFilexBuilder();
		if (filexBuilder != null) {
			guest.enableFilex(filexBuilder.getParam(), filexBuilder.getFactory(), filexBuilder.getCallback());
		}
		final Rtc.ICallback rtcCallback = mCallback.createRtcCallback();
		if (rtcCallback != null) {
			guest.enableRtc(rtcCallback);
		}
		final Tlvx.IBuilder tlvxBuilder = mCallback.createTlvxBuilder();
		if (tlvxBuilder != null) {
			guest.enableTlvx(tlvxBuilder.getParam(), tlvxBuilder.getCallback());
		}
		final Guest.IDesktopCallback desktopCallback = mCallback.createDesktopCallback();
		if (desktopCallback != null) {
			// Guest wraps this callback in its own adapter, which owns the frame bitmap.
			guest.enableDesktop(desktopCallback);
		}
		final Input.ICallback inputCallback = mCallback.createInputCallback();
		if (inputCallback != null) {
			guest.enableInput(inputCallback);
		}
		final Paint.IBuilder paintBuilder = mCallback.createPaintBuilder();
		if (paintBuilder != null) {
			guest.enablePaint(paintBuilder.getParam(), paintBuilder.getCallback());
		}
		final Point.IBuilder pointBuilder = mCallback.createPointBuilder();
		if (pointBuilder != null) {
			guest.enablePoint(pointBuilder.getParam(), pointBuilder.getCallback());
		}
		final Textchat.IBuilder textchatBuilder = mCallback.createTextchatBuilder();
		if (textchatBuilder != null) {
			// The argument order here is callback and then param, the reverse of the other
			// features.
			guest.enableTextchat(textchatBuilder.getCallback(), textchatBuilder.getParam());
		}
		final UrlPush.IBuilder urlPushBuilder = mCallback.createUrlPushBuilder();
		if (urlPushBuilder != null) {
			guest.enableUrlPush(urlPushBuilder);
		}
		// The caller owns the returned Guest and is responsible for closing it.
		return guest;
	}
}
