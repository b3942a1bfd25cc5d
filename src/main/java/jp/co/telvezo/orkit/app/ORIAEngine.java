/*
 * In-app variant of the engine: it supplies an OdaInAppContext backed by a replaceable bitmap
 * provider, enables echo and timer with default builders, and provides paint and point features.
 * Paint uses one canvas created at construction and shared by the host and any PaintView attached
 * on screen; point views are hosted through a container proxy whose ViewGroup can be attached,
 * swapped or removed after the host is built. Subclasses supply the point views and may replace
 * the canvas factory.
 */
package jp.co.telvezo.orkit.app;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import jp.co.telvezo.oda.IOdaContext;
import jp.co.telvezo.oda.inapp.BitmapProviderProxy;
import jp.co.telvezo.oda.inapp.IBitmapProvider;
import jp.co.telvezo.oda.inapp.OdaInAppContext;
import jp.co.telvezo.orcp1.common.Echo;
import jp.co.telvezo.orcp1.common.EchoBuilderDefault;
import jp.co.telvezo.orcp1.host.Timer;
import jp.co.telvezo.orcp1.host.TimerBuilderDefault;
import jp.co.telvezo.ore1.host.widget.IPaintView;
import jp.co.telvezo.ore1.host.widget.IPaintViewCanvas;
import jp.co.telvezo.ore1.host.widget.IPointView;
import jp.co.telvezo.ore1.host.widget.PaintView;
import jp.co.telvezo.ore1.host.widget.PenPath;
import jp.co.telvezo.ore1.host.widget.PenPathPaintView;
import jp.co.telvezo.ore1.host.widget.PointView;
import jp.co.telvezo.ore1.host.widget.PointViewContainerProxy;
import jp.co.telvezo.ore1.host.widget.PointViewContainerViewGroup;
import jp.co.telvezo.orkit.ORCoreEngine;

public abstract class ORIAEngine extends OREngine implements IORIAEngine
{
	public ORIAEngine(Context context, ORCoreEngine engine, IOREngineBuilder builder)
	{
		super(context, engine, builder);

		// mBitmapProvider is already initialized here because field initializers run between
		// super() and this line; the same ODA context is returned for every start.
		mOdaContext = new OdaInAppContext(mBitmapProvider, context);
	}

	@Override
	public void setBitmapProvider(IBitmapProvider provider)
	{
		synchronized (mBitmapProviderLock)
		{
			// Swapping the proxy's target lets a new bitmap source take effect without rebuilding
			// the ODA context.
			mBitmapProvider.setProvider(provider);
		}
	}

	protected IPaintViewCanvas getPaintViewCanvas()
	{
		return mPaintViewCanvas;
	}

	protected PointViewContainerProxy getPointViewContainerProxy()
	{
		return mPointViewContainerProxy;
	}

	@Override
	public void attachPaintView(ViewGroup parent)
	{
		// Detaching first keeps at most one PaintView attached; each attach creates a new view
		// over the shared canvas.
		detachPaintView();

		final Context context = parent.getContext();
		mPaintView = new PaintView(context, getPaintViewCanvas(), 2L);

		mPaintView.attach(parent);
	}

	@Override
	public void detachPaintView()
	{
		if (mPaintView != null)
		{
			mPaintView.detach();
			mPaintView = null;
		}
	}

	@Override
	public void attachPointView(ViewGroup parent)
	{
		detachPointView();

		// Replaces the container inside the proxy; the existing PointView keeps using the proxy,
		// so views move to the new parent.
		getPointViewContainerProxy().setContainer(new PointViewContainerViewGroup(parent));
	}

	@Override
	public void detachPointView()
	{
		// Setting null leaves the proxy without a container.
		getPointViewContainerProxy().setContainer(null);
	}

	@Override
	protected IOdaContext createOdaContext()
	{
		return mOdaContext;
	}

	@Override
	public Echo.IBuilder createEchoBuilder()
	{
		return new EchoBuilderDefault();
	}

	@Override
	public Timer.IBuilder createTimerBuilder()
	{
		return new TimerBuilderDefault();
	}

	@Override
	public IPaintView createPaintView()
	{
		// Returns the single canvas instance, so host painting and an attached PaintView draw the
		// same content.
		return mPaintViewCanvas;
	}

	@Override
	public IPointView createPointView()
	{
		// Each call builds a new PointView over fresh views from createPointViews(), with a
		// Handler bound to the main looper.
		return new PointView(mPointViewContainerProxy, createPointViews(), new Handler(mContext.getMainLooper()));
	}

	protected abstract View[] createPointViews();

	protected IPaintViewCanvas createPaintViewCanvas()
	{
		return new PenPathPaintView(new PenPath());
	}

	private final Object mBitmapProviderLock = new Object();
	private final BitmapProviderProxy mBitmapProvider = new BitmapProviderProxy();
	/**
	 * Runs during construction, before any subclass constructor body, so an override of
	 * createPaintViewCanvas must not rely on subclass fields.
	 */
	private final IPaintViewCanvas mPaintViewCanvas = createPaintViewCanvas();
	/**
	 * Outlives attach and detach calls, so the PointView given to the host never needs replacing.
	 */
	private final PointViewContainerProxy mPointViewContainerProxy = new PointViewContainerProxy();
	private final IOdaContext mOdaContext;
	private PaintView mPaintView = null;
}
