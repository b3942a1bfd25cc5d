package jp.co.telvezo.ore1.host;

import android.content.Context;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.oda.IOdaContext;
import jp.co.telvezo.orcp1.common.Echo;
import jp.co.telvezo.orcp1.common.Filex;
import jp.co.telvezo.orcp1.common.Rtc;
import jp.co.telvezo.orcp1.common.Tlvx;
import jp.co.telvezo.orcp1.host.Input;
import jp.co.telvezo.orcp1.host.Paint;
import jp.co.telvezo.orcp1.host.Point;
import jp.co.telvezo.orcp1.host.Reboot;
import jp.co.telvezo.orcp1.host.Shell;
import jp.co.telvezo.orcp1.host.SupportLog;
import jp.co.telvezo.orcp1.host.SysInfo;
import jp.co.telvezo.orcp1.host.Textchat;
import jp.co.telvezo.orcp1.host.Timer;
import jp.co.telvezo.orcp1.host.UrlPush;
import jp.co.telvezo.orsip1.SessionDesc;

/**
 * Records the features to enable and creates a Host with them. The enable calls only record; each
 * build() creates a new Host and turns the features on in the order they were enabled, so one
 * builder can build again to reconnect.
 */
public class HostBuilder {
	private final SessionDesc mDesc;
	private final Context mContext;
	private final IOdaContext mOdaContext;
	private final Host.ICallback mCallback;
	private final SparseIntArray mDesktopDefaultUint32Params = new SparseIntArray();
	/**
	 * Features are only ever added; a recorded feature cannot be removed.
	 */
	private final List<IFeature> mFeatures = new ArrayList<IFeature>();

	private interface IFeature {
		void enable(Host host);
	}

	/**
	 * No argument is checked here; a null desc or callback throws only when build creates the
	 * Host.
	 */
	public HostBuilder(SessionDesc desc, Context context, IOdaContext odaContext, Host.ICallback callback) {
		mDesc = desc;
		mContext = context;
		mOdaContext = odaContext;
		mCallback = callback;
	}

	public Host.ICallback getCallback() {
		return mCallback;
	}

	/**
	 * Sets a desktop parameter that setupDesktopDefaultUint32Params applies; a key pushed again
	 * takes the later value.
	 */
	public void pushDesktopDefaultUint32Param(int key, int value) {
		// SparseIntArray.put replaces: pushing key 3 with 10 and then 20 keeps 20.
		mDesktopDefaultUint32Params.put(key, value);
	}

	/**
	 * Fills params with the desktop parameters each new Host starts with: those pushed. Subclasses
	 * may add or replace entries after calling this.
	 */
	protected void setupDesktopDefaultUint32Params(SparseIntArray params) {
		// Entries come in ascending key order, because SparseIntArray keeps its keys sorted.
		for (int i = 0; i < mDesktopDefaultUint32Params.size(); ++i) {
			params.put(mDesktopDefaultUint32Params.keyAt(i), mDesktopDefaultUint32Params.valueAt(i));
		}
	}

	public void enableEcho(final Echo.ICallback callback, final Echo.EchoParam param) {
		// The arguments are captured now and reused by every build, so the same callback object
		// serves each new Host.
		mFeatures.add(new IFeature() {
			public void enable(Host host) {
				host.enableEcho(param, callback);
			}
		});
	}

	public void enableTimer(final Timer.ICallback callback, final int updateSpanMillis) {
		mFeatures.add(new IFeature() {
			public void enable(Host host) {
				host.enableTimer(callback, updateSpanMillis);
			}
		});
	}

	public void enableSupportLog(final SupportLog.ICallback callback, final SupportLog.Param param) {
		mFeatures.add(new IFeature() {
			public void enable(Host host) {
				host.enableSupportLog(callback, param);
			}
		});
	}

	public void enableSysInfo(final SysInfo.ICallback callback, final SysInfo.IProvider provider) {
		mFeatures.add(new IFeature() {
			public void enable(Host host) {
				host.enableSysInfo(callback, provider);
			}
		});
	}

	public void enableUrlPush(final UrlPush.ICallback callback, final UrlPush.Param param) {
		mFeatures.add(new IFeature() {
			public void enable(Host host) {
				host.enableUrlPush(callback, param);
			}
		});
	}

	public void enableTextchat(final Textchat.ICallback callback, final jp.co.telvezo.orcp1.common.Textchat.TextchatParam param) {
		mFeatures.add(new IFeature() {
			public void enable(Host host) {
				host.enableTextchat(callback, param);
			}
		});
	}

	public void enableInput(final Input.ICallback callback, final Input.Param param) {
		mFeatures.add(new IFeature() {
			public void enable(Host host) {
				host.enableInput(callback, param);
			}
		});
	}

	public void enablePaint(final Paint.ICallback callback) {
		mFeatures.add(new IFeature() {
			public void enable(Host host) {
				host.enablePaint(callback);
			}
		});
	}

	public void enablePoint(final Point.ICallback callback) {
		mFeatures.add(new IFeature() {
			public void enable(Host host) {
				host.enablePoint(callback);
			}
		});
	}

	public void enableReboot(final Reboot.ICallback callback) {
		mFeatures.add(new IFeature() {
			public void enable(Host host) {
				host.enableReboot(callback);
			}
		});
	}

	public void enableShell(final Shell.ICallback callback, final Shell.IShell shell, final Shell.Param param) {
		mFeatures.add(new IFeature() {
			public void enable(Host host) {
				host.enableShell(callback, shell, param);
			}
		});
	}

	public void enableFilex(final Filex.Param param, final Filex.IReaderWriterFactory factory, final Filex.ICallback callback) {
		mFeatures.add(new IFeature() {
			public void enable(Host host) {
				host.enableFilex(param, factory, callback);
			}
		});
	}

	public void enableRtc(final Rtc.ICallback callback) {
		mFeatures.add(new IFeature() {
			public void enable(Host host) {
				host.enableRtc(callback);
			}
		});
	}

	public void enableTlvx(final Tlvx.IBuilder builder) {
		mFeatures.add(new IFeature() {
			public void enable(Host host) {
				// The builder is asked for its param and callback at each build, whereas the other
				// features fix their values when recorded.
				host.enableTlvx(builder.getParam(), builder.getCallback());
			}
		});
	}

	/**
	 * Throws if desc or the callback is null or native creation fails. As in GuestBuilder, the
	 * results of the enable calls are ignored, so a feature that fails to enable does not stop
	 * the build.
	 */
	public Host build() {
		final Host host = new Host(mDesc, mContext, mOdaContext, mCallback);
		// A fresh array is made per build, so a subclass can change entries without altering the
		// pushed values.
		final SparseIntArray params = new SparseIntArray();
		setupDesktopDefaultUint32Params(params);
		// Desktop parameters are set before any feature is enabled.
		for (int i = 0; i < params.size(); ++i) {
			host.setDesktopDefaultUint32Param(params.keyAt(i), params.valueAt(i));
		}
		// Features are enabled in the order their enable methods were called; a feature recorded
		// twice is enabled twice.
		for (IFeature feature : mFeatures) {
			feature.enable(host);
		}
		return host;
	}
}
