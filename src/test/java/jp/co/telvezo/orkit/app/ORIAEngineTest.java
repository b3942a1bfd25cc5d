package jp.co.telvezo.orkit.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.telvezo.oda.IOdaContext;
import jp.co.telvezo.oda.inapp.OdaInAppContext;
import jp.co.telvezo.orcp1.common.Filex;
import jp.co.telvezo.orcp1.common.Rtc;
import jp.co.telvezo.orcp1.host.Input;
import jp.co.telvezo.orcp1.host.Point;
import jp.co.telvezo.orcp1.host.SupportLog;
import jp.co.telvezo.orcp1.host.SysInfo;
import jp.co.telvezo.orcp1.host.Textchat;
import jp.co.telvezo.orcp1.host.UrlPush;
import jp.co.telvezo.ore1.host.Host;
import jp.co.telvezo.orkit.ORCoreEngineByHandlerTimer;
import jp.co.telvezo.orkit.ui.BitmapProviderFactory;
import jp.co.telvezo.orsdp1.host.IReserveParamBaseImpl;
import jp.co.telvezo.orsdp1.host.Orsdp1DeviceType;
import jp.co.telvezo.orsip1.SessionDesc;
import shadows.ShadowHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ORIAEngineTest.ShadowRecordingHost.class)
public class ORIAEngineTest {
    private static final long TICK_MILLIS = 10;

    /** The stand-in, keeping what the engine hands it: the ODA context and the point channel. */
    @Implements(Host.class)
    public static class ShadowRecordingHost extends ShadowHost {
        /**
         * These are static because the shadowed methods are static. The test reads them once the
         * engine has started.
         */
        static IOdaContext sOdaContext;
        static Point.ICallback sPoint;

        @Implementation
        protected static long create(SessionDesc desc, Context context, IOdaContext odaContext,
                Host.ICallback callback) {
            sOdaContext = odaContext;
            // This delegates, so the host is still created as ShadowHost does. Only the context is
            // kept.
            return ShadowHost.create(desc, context, odaContext, callback);
        }

        @Implementation
        protected static int enablePoint(long objectId, Point.ICallback callback) {
            sPoint = callback;
            return ShadowHost.enablePoint(objectId, callback);
        }
    }

    @Test
    public void startsCapturesTheActivityAndShowsAndHidesThePointer() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout content = new FrameLayout(activity);
        content.setBackgroundColor(Color.BLUE);
        activity.setContentView(content);
        final View pointer = new View(activity);

        // The test makes the pointer view, so it can check the view's parent and position
        // afterwards.
        final ORIAEngine engine = new InAppEngine(activity,
                new ORCoreEngineByHandlerTimer(TICK_MILLIS), pointer);
        engine.setBitmapProvider(BitmapProviderFactory.create(activity, 0));
        engine.attachPointView(content);
        assertTrue(engine.start());
        // The point channel is enabled only as the main looper runs. At most 20 ticks of 10 ms,
        // 200 ms of simulated time, are stepped before the assertion.
        for (int i = 0; i < 20 && ShadowRecordingHost.sPoint == null; ++i) {
            idle(TICK_MILLIS);
        }
        assertNotNull(ShadowRecordingHost.sPoint);

        final OdaInAppContext.FrameBuffer frameBuffer =
                (OdaInAppContext.FrameBuffer) ShadowRecordingHost.sOdaContext.openSession().getFrameBuffer();
        boolean captured = false;
        // update may return false until a frame is available. The looper is run between tries,
        // five at most.
        for (int i = 0; i < 5 && !captured; ++i) {
            captured = frameBuffer.update();
            idle(0);
        }
        assertTrue(captured);
        final Bitmap bitmap = frameBuffer.getBitmap();
        final int[] location = new int[2];
        content.getLocationOnScreen(location);
        // The sample is taken in screen coordinates: the view's screen location plus 10 px, so it
        // lands on the blue background.
        assertEquals(Color.BLUE, bitmap.getPixel(location[0] + 10, location[1] + 10));

        ShadowRecordingHost.sPoint.onStarted();
        // y is given in screen coordinates, while the pointer's y is relative to content. With
        // location[1] added here, 60 is expected below.
        ShadowRecordingHost.sPoint.onShow(0, 50, location[1] + 60);
        idle(0);
        assertSame(content, pointer.getParent());
        assertEquals(60f, pointer.getY(), 0f);
        ShadowRecordingHost.sPoint.onHide();
        idle(0);
        assertNull(pointer.getParent());

        assertTrue(engine.stop());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** An app's engine: the pointer view given, the channels ORIAEngine leaves open switched off. */
    private static class InAppEngine extends ORIAEngine {
        private final ORCoreEngineByHandlerTimer mCore;
        private final View mPointer;

        InAppEngine(Context context, ORCoreEngineByHandlerTimer core, View pointer) {
            super(context, core, new Builder());
            mCore = core;
            mPointer = pointer;
        }

        protected View[] createPointViews() {
            return new View[] { mPointer };
        }

        /**
         * The engine's own posts go through the timer it was built with, so they run as the test
         * steps the looper.
         */
        public boolean post(Runnable runnable) {
            return mCore.post(runnable);
        }

        public boolean postDelayed(Runnable runnable, long delayMillis) {
            return mCore.postDelayed(runnable, delayMillis);
        }

        public Rtc.ICallback createRtcCallback() { return null; }
        public SysInfo.IBuilder createSysInfoBuilder() { return null; }
        public Input.IBuilder createInputBuilder() { return null; }
        public Textchat.IBuilder createTextchatBuilder() { return null; }
        public Filex.IBuilder createFilexBuilder() { return null; }
        public UrlPush.IBuilder createUrlPushBuilder() { return null; }
        public SupportLog.IBuilder createSupportLogBuilder() { return null; }
    }

    private static class Builder implements IOREngineBuilder {
        public int getDeviceType() {
            return Orsdp1DeviceType.ANDROID;
        }

        public long getHostConnectionTimeoutMillis() {
            return -1;
        }

        public String getBaseUrl() {
            return "https://localhost/sdp/";
        }

        public String getCompanyCode() {
            return "C0123";
        }

        public IReserveParamBaseImpl getReserveParamBaseImpl() {
            return new IReserveParamBaseImpl() {
                public String getUserId() {
                    return "user";
                }

                public String getOsName() {
                    return "Android";
                }
            };
        }
    }
}
