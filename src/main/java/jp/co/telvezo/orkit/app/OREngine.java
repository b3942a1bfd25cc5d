/*
 * Wraps an ORCoreEngine and, on each start, builds a fresh ORE1HostConnection from an SDP engine
 * builder, a subclass-supplied ODA context and a host-setup callback, then installs it as the core
 * engine's implementation. Stop, cancel, progress, pause, resume and thread posting are forwarded
 * to the core engine. SDP and host events flow through two long-lived proxies that are handed to
 * every connection, so lobby and room views can swap listeners without rebuilding anything. During
 * host setup, each protocol factory that returns non-null enables its feature, and textchat,
 * input, filex and rtc are routed through proxies that hold the live handle between onCreate and
 * onDestroy for the get*Handle accessors.
 */
package jp.co.telvezo.orkit.app;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.WindowManager;

import jp.co.telvezo.android.framebuffer.FrameBufferScaler;
import jp.co.telvezo.oda.IOdaContext;
import jp.co.telvezo.orb.host.PaintViewAdaptor;
import jp.co.telvezo.orb.host.PointViewAdaptor;
import jp.co.telvezo.orcp1.common.Echo;
import jp.co.telvezo.orcp1.common.Filex;
import jp.co.telvezo.orcp1.common.FilexCallbackProxy;
import jp.co.telvezo.orcp1.common.Rtc;
import jp.co.telvezo.orcp1.common.RtcCallbackProxy;
import jp.co.telvezo.orcp1.host.Input;
import jp.co.telvezo.orcp1.host.InputCallbackProxy;
import jp.co.telvezo.orcp1.host.SupportLog;
import jp.co.telvezo.orcp1.host.SysInfo;
import jp.co.telvezo.orcp1.host.Textchat;
import jp.co.telvezo.orcp1.host.TextchatCallbackProxy;
import jp.co.telvezo.orcp1.host.Timer;
import jp.co.telvezo.orcp1.host.UrlPush;
import jp.co.telvezo.ore1.host.Host;
import jp.co.telvezo.ore1.host.HostBuilder;
import jp.co.telvezo.ore1.host.HostCallbackProxy;
import jp.co.telvezo.ore1.host.widget.IPaintView;
import jp.co.telvezo.ore1.host.widget.IPointView;
import jp.co.telvezo.orkit.ORCoreConnectionEngine;
import jp.co.telvezo.orkit.ORCoreEngine;
import jp.co.telvezo.orkit.ORE1HostConnection;
import jp.co.telvezo.orkit.ORLobby;
import jp.co.telvezo.orkit.ORLobbyListenerAdaptor;
import jp.co.telvezo.orkit.ORRoom;
import jp.co.telvezo.orkit.ORRoomListenerAdaptor;
import jp.co.telvezo.orkit.ui.ORLobbyView;
import jp.co.telvezo.orkit.ui.ORLobbyViewAdaptor;
import jp.co.telvezo.orkit.ui.ORRoomView;
import jp.co.telvezo.orkit.ui.ORRoomViewAdaptor;
import jp.co.telvezo.orsdp1.host.Orsdp1HostConfig;
import jp.co.telvezo.orsdp1.host.Orsdp1HostEngine;
import jp.co.telvezo.orsdp1.host.Orsdp1HostEngineBuilder;
import jp.co.telvezo.orsdp1.host.Orsdp1HostEngineCallbackProxy;

/**
 * RC・トランスレータエンジンの基本実装（UIを持たない）。
 */
public abstract class OREngine implements IOREngine, IOREngineProtocolBuilder
{
	protected final Context mContext;
	private final ORCoreEngine mEngine;
	private final IOREngineBuilder mBuilder;

	/**
	 * Rejects null arguments with IllegalArgumentException, and throws RuntimeException when
	 * Host.isAvailable() is false, so no instance exists without the host library.
	 */
	public OREngine(Context context, ORCoreEngine engine, IOREngineBuilder builder)
	{
		if (context == null)
			throw new IllegalArgumentException("context must be not null.");
		if (engine == null)
			throw new IllegalArgumentException("engine must be not null.");
		if (builder == null)
			throw new IllegalArgumentException("builder must be not null.");
		if (!Host.isAvailable())
			throw new RuntimeException("Host is not available.");

		mContext = context;
		mEngine = engine;
		mBuilder = builder;
	}

	@Override
	public boolean start()
	{
		// Returns false without building anything while already running; otherwise every start
		// creates a new connection.
		if (isRunning())
			return false;
		final ORE1HostConnection conn = new ORE1HostConnection(mContext, createOrsdp1HostEngineBuilder(),
			createOdaContext(), mCallback, mHostCallbackProxy);
		// The implementation must be installed before mEngine.start() runs it; on failure it is
		// reset to null so no half-started connection remains and mConn keeps its previous value.
		mEngine.setImpl(new ORCoreConnectionEngine(conn));
		if (!mEngine.start())
		{
			mEngine.setImpl(null);
			return false;
		}
		else
		{
			// The timeout is applied, and mConn published, only after a successful start, so
			// controllers calling through mConn always see the last connection that actually
			// started.
			conn.setHostConnectionTimeout(mBuilder.getHostConnectionTimeoutMillis());

			mConn = conn;
			return true;
		}
	}

	@Override
	public boolean stop()
	{
		return mEngine.stop();
	}

	@Override
	public boolean cancel()
	{
		return mEngine.cancel();
	}

	@Override
	public boolean progress(long timeout)
	{
		return mEngine.progress(timeout);
	}

	@Override
	public void pause()
	{
		mEngine.pause();
	}

	@Override
	public void resume()
	{
		mEngine.resume();
	}

	@Override
	public boolean isRunning()
	{
		return mEngine.isRunning();
	}

	@Override
	public boolean runOnEngineThread(Runnable runnable)
	{
		return mEngine.runOnEngineThread(runnable);
	}

	@Override
	public void setSdpCallback(Orsdp1HostEngine.ICallback callback)
	{
		// The proxy was passed to the SDP engine builder when the connection was created, so
		// replacing its target here takes effect on the running connection as well.
		mSdpCallbackProxy.setCallback(callback);
	}

	@Override
	public void setHostCallback(Host.ICallback callback)
	{
		// Same as the SDP proxy: the connection holds this proxy, so the new callback applies
		// without restarting.
		mHostCallbackProxy.setCallback(callback);
	}

	@Override
	public void clearCallbacks()
	{
		setHostCallback(null);
		setSdpCallback(null);
	}

	@Override
	public void setupLobbyView(ORLobbyView view, ORLobbyViewAdaptor.ICallback callback)
	{
		// Chains view adaptor, lobby listener and listener adaptor, then installs both derived
		// callbacks into the proxies, replacing whatever lobby or room callbacks were set before.
		final ORLobby.IController controller = createLobbyController();
		final ORLobbyViewAdaptor lobbyView = new ORLobbyViewAdaptor(view, controller, callback);
		final ORLobbyListenerAdaptor lobbyListener = new ORLobbyListenerAdaptor(lobbyView.getLobbyListener());

		setSdpCallback(lobbyListener.getSdpCallback());
		setHostCallback(lobbyListener.getHostCallback());
	}

	@Override
	public void setupRoomView(ORRoomView view, ORRoomViewAdaptor.ICallback callback)
	{
		// Only the host proxy is replaced here; the SDP proxy keeps whatever callback was last
		// set.
		final ORRoom.IController controller = createRoomController();
		final ORRoomViewAdaptor roomView = new ORRoomViewAdaptor(view, controller, callback);
		final ORRoomListenerAdaptor roomListener = new ORRoomListenerAdaptor(roomView.getRoomListener());

		setHostCallback(roomListener.getHostCallback());
	}

	@Override
	public Textchat getTextchatHandle()
	{
		return mTextchatHandle;
	}

	@Override
	public Input getInputHandle()
	{
		return mInputHandle;
	}

	@Override
	public Filex getFilexHandle()
	{
		return mFilexHandle;
	}

	@Override
	public Rtc getRtcHandle()
	{
		return mRtcHandle;
	}

	/** ロビーコントローラを生成する。 */
	protected ORLobby.IController createLobbyController()
	{
		// Enter goes through OREngine.start(), so it is ignored while running and otherwise builds
		// a new connection.
		return new ORLobby.IController()
		{
			@Override
			public void enter()
			{
				OREngine.this.start();
			}

			@Override
			public void leave()
			{
				// resume() is called after cancel() whatever cancel returned.
				OREngine.this.cancel();

				OREngine.this.resume();
			}

			@Override
			public void pause()
			{
				OREngine.this.pause();
			}

			@Override
			public void resume()
			{
				OREngine.this.resume();
			}

			@Override
			public void accept()
			{
				// accept and decline run on the engine thread and read mConn there; mConn is only
				// set by a successful start().
				mEngine.runOnEngineThread(new Runnable()
				{
					@Override
					public void run()
					{
						mConn.getServerController().accept();
					}
				});
			}

			@Override
			public void decline()
			{
				mEngine.runOnEngineThread(new Runnable()
				{
					@Override
					public void run()
					{
						mConn.getServerController().decline();
					}
				});
			}


			@Override
			public void retry()
			{
				// Calls the core engine directly, restarting the connection already installed
				// instead of building a new one as start() does.
				mEngine.start();
			}

			@Override
			public void giveUp()
			{
				mConn.forgetLastConnection();
			}
		};
	}

	/** ルームコントローラを生成する。 */
	protected ORRoom.IController createRoomController()
	{
		return new ORRoom.IController()
		{
			@Override
			public boolean disconnect()
			{
				// Returns cancel's result; the following resume() does not affect it.
				final boolean result = OREngine.this.cancel();

				resume();

				return result;
			}

			@Override
			public void reconnect()
			{
				// Like the lobby retry, restarts the existing connection rather than creating a
				// new one.
				mEngine.start();
			}

			@Override
			public void giveUp()
			{
				mConn.forgetLastConnection();
			}

			@Override
			public void pause()
			{
				OREngine.this.pause();
			}

			@Override
			public void resume()
			{
				OREngine.this.resume();
			}

			@Override
			public void cancel()
			{
				OREngine.this.cancel();

				resume();
			}
		};
	}

	protected Orsdp1HostEngineBuilder createOrsdp1HostEngineBuilder()
	{
		// The config carries the base URL and company code; device type and reserve parameters
		// come from the builder, and the SDP proxy becomes the engine's callback.
		final Orsdp1HostConfig.Builder configBuilder = createOrsdp1HostConfigBuilder();
		final Orsdp1HostEngineBuilder builder = new Orsdp1HostEngineBuilder(configBuilder.create(),
			mBuilder.getDeviceType(), mBuilder.getReserveParamBaseImpl(), mSdpCallbackProxy);
		// The user agent is the OS name taken from the reserve parameters.
		builder.setUserAgent(mBuilder.getReserveParamBaseImpl().getOsName());
		return builder;
	}

	/**
	 * Orsdp1HostConfig を生成するためのビルダーを生成する。
	 * 
	 * @return Orsdp1HostConfig.Builder
	 */
	protected Orsdp1HostConfig.Builder createOrsdp1HostConfigBuilder()
	{
		return new Orsdp1HostConfig.Builder(mBuilder.getBaseUrl()).setCompanyCode(mBuilder.getCompanyCode());
	}

	/**
	 * 各種デスクトップキャプチャ設定パラメータのデフォルト設定を行う。
	 * 
	 * @param params パラメータ格納先。
	 * @return 引数 params のインスタンス。
	 */
	protected SparseIntArray setupDesktopDefaultParam(SparseIntArray params)
	{
		// The scale is truncated to int by the cast. Keys are stored sorted, so iteration yields
		// key 2 (value 60) before key 4 (the scale); overrides may add keys and should return the
		// same array.
		params.put(4, (int) FrameBufferScaler.getScaledReasonableScale(getWindowManager()));
		params.put(2, 60);
		return params;
	}

	/**
	 * Called once per start() to supply the connection's ODA context.
	 */
	protected abstract IOdaContext createOdaContext();

	/**
	 * Field initializers run before the constructor body, so these proxies exist before any
	 * callback can be set.
	 */
	private final Orsdp1HostEngineCallbackProxy mSdpCallbackProxy = new Orsdp1HostEngineCallbackProxy();
	private final HostCallbackProxy mHostCallbackProxy = new HostCallbackProxy();
	/**
	 * Null until the first successful start(); controller actions that use it assume a connection
	 * has started.
	 */
	private ORE1HostConnection mConn = null;

	private final ORE1HostConnection.ICallback mCallback = new ORE1HostConnection.ICallback()
	{
		@Override
		public void onSetupHostBuilder(HostBuilder builder)
		{
			// Every key/value pair from setupDesktopDefaultParam is pushed in ascending key order.
			final SparseIntArray desktopDefaultParam = setupDesktopDefaultParam(new SparseIntArray());
			for (int i = 0; i < desktopDefaultParam.size(); ++i)
				builder.pushDesktopDefaultUint32Param(desktopDefaultParam.keyAt(i), desktopDefaultParam.valueAt(i));

			// Each feature is enabled only when its factory returns non-null; a null factory
			// result leaves that feature off.
			final Echo.IBuilder echoBuilder = createEchoBuilder();
			if (echoBuilder != null)
			{
				builder.enableEcho(echoBuilder.getCallback(), echoBuilder.getParam());
			}

			final Timer.IBuilder timerBuilder = createTimerBuilder();
			if (timerBuilder != null)
			{
				builder.enableTimer(timerBuilder.getCallback(), timerBuilder.getUpdateSpanMillis());
			}

			final SupportLog.IBuilder supportLogBuilder = createSupportLogBuilder();
			if (supportLogBuilder != null)
			{
				builder.enableSupportLog(supportLogBuilder.getCallback(), supportLogBuilder.getParam());
			}

			final SysInfo.IBuilder sysInfoBuilder = createSysInfoBuilder();
			if (sysInfoBuilder != null)
			{
				builder.enableSysInfo(sysInfoBuilder.getCallback(), sysInfoBuilder.getProvider());
			}

			final UrlPush.IBuilder urlPushBuilder = createUrlPushBuilder();
			if (urlPushBuilder != null)
			{
				builder.enableUrlPush(urlPushBuilder.getCallback(), urlPushBuilder.getParam());
			}

			final Textchat.IBuilder textchatBuilder = createTextchatBuilder();
			if (textchatBuilder != null)
			{
				// The proxy is given its target before being handed to the host, so handle
				// creation is both recorded and forwarded.
				mTextchatCallback.setCallback(textchatBuilder.getCallback());
				builder.enableTextchat(mTextchatCallback, textchatBuilder.getParam());
			}

			final Input.IBuilder inputBuilder = createInputBuilder();
			if (inputBuilder != null)
			{
				mInputCallback.setCallback(inputBuilder.getCallback());
				builder.enableInput(mInputCallback, inputBuilder.getParam());
			}

			final IPaintView paintView = createPaintView();
			if (paintView != null)
			{
				builder.enablePaint(new PaintViewAdaptor(paintView));
			}

			final IPointView pointView = createPointView();
			if (pointView != null)
			{
				builder.enablePoint(new PointViewAdaptor(pointView));
			}

			final Filex.IBuilder filexBuilder = createFilexBuilder();
			if (filexBuilder != null)
			{
				mFilexCallback.setCallback(filexBuilder.getCallback());
				builder.enableFilex(filexBuilder.getParam(), filexBuilder.getFactory(), mFilexCallback);
			}

			final Rtc.ICallback rtcCallback = createRtcCallback();
			if (rtcCallback != null)
			{
				mRtcCallback.setCallback(rtcCallback);
				builder.enableRtc(mRtcCallback);
			}
		}
	};

	private Textchat mTextchatHandle = null;
	private final TextchatCallbackProxy mTextchatCallback = new TextchatCallbackProxy()
	{
		@Override
		public void onCreate(Textchat handle)
		{
			// The handle is stored before forwarding so the callback can already read
			// getTextchatHandle(); on destroy it is cleared only after forwarding, so the handle
			// is still readable inside onDestroy. The input, filex and rtc proxies below follow
			// the same order.
			mTextchatHandle = handle;
			super.onCreate(handle);
		}

		@Override
		public void onDestroy()
		{
			super.onDestroy();
			mTextchatHandle = null;
		}
	};
	private Input mInputHandle = null;
	private final InputCallbackProxy mInputCallback = new InputCallbackProxy()
	{
		@Override
		public void onCreate(Input handle)
		{
			mInputHandle = handle;
			super.onCreate(handle);
		}

		@Override
		public void onDestroy()
		{
			super.onDestroy();
			mInputHandle = null;
		}
	};
	private Filex mFilexHandle = null;
	private final FilexCallbackProxy mFilexCallback = new FilexCallbackProxy()
	{
		@Override
		public void onCreate(Filex handle)
		{
			mFilexHandle = handle;
			super.onCreate(handle);
		}

		@Override
		public void onDestroy(Filex filex)
		{
			super.onDestroy(filex);
			mFilexHandle = null;
		}
	};
	private Rtc mRtcHandle = null;
	private final RtcCallbackProxy mRtcCallback = new RtcCallbackProxy()
	{
		@Override
		public void onCreate(Rtc rtc)
		{
			mRtcHandle = rtc;
			super.onCreate(rtc);
		}

		@Override
		public void onDestroy()
		{
			super.onDestroy();
			mRtcHandle = null;
		}
	};

	private WindowManager getWindowManager()
	{
		// getSystemService returns Object, so the cast to WindowManager is required.
		return (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	}
}
