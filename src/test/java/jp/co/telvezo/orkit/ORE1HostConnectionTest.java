package jp.co.telvezo.orkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.telvezo.oda.IOdaContext;
import jp.co.telvezo.oda.IOdaSession;
import jp.co.telvezo.ore1.host.HostBuilder;
import jp.co.telvezo.ore1.host.HostCallback;
import jp.co.telvezo.orsdp1.host.IReserveParamBaseImpl;
import jp.co.telvezo.orsdp1.host.Orsdp1DeviceType;
import jp.co.telvezo.orsdp1.host.Orsdp1HostConfig;
import jp.co.telvezo.orsdp1.host.Orsdp1HostEngineBuilder;
import jp.co.telvezo.orsdp1.host.Orsdp1HostEngineCallback;
import jp.co.telvezo.orsdp1.host.Orsdp1HostEngineStatus;
import jp.co.telvezo.orsdp1.host.Orsdp1HostReserveResult;
import jp.co.telvezo.orsdp1.host.Orsdp1HostResolveResult;

@RunWith(RobolectricTestRunner.class)
public class ORE1HostConnectionTest {
    /**
     * The same step goes to every progress call, and each loop allows at most 20 of them.
     */
    private static final long TICK_MILLIS = 10;

    private final List<String> mEvents = new ArrayList<String>();

    @Test
    public void reservesResolvesConnectsAndCancelEndsTheSession() {
        final ORCoreConnectionEngine engine = new ORCoreConnectionEngine(newConnection());
        assertTrue(engine.start());
        for (int i = 0; i < 20 && !mEvents.contains("host 3->4"); ++i) {
            assertTrue(engine.progress(TICK_MILLIS));
        }
        // The SDP engine is destroyed before the host is created, so the two never run together.
        assertEquals(Arrays.asList("sdp create", "reserve", "resolve", "sdp destroy", "host create",
                "host 0->1", "host 1->2", "host 2->3", "host 3->4"), mEvents);

        mEvents.clear();
        // A cancel plus a single tick takes the host to 5 and destroys it. After that, progress
        // returns false because the engine has finished.
        assertTrue(engine.cancel());
        assertFalse(engine.progress(TICK_MILLIS));
        assertEquals(Arrays.asList("host 4->5", "host destroy"), mEvents);
    }

    @Test
    public void cancelInTheLobbyGivesTheTicketBackAndEndsWithoutHost() {
        final ORCoreConnectionEngine engine = new ORCoreConnectionEngine(newConnection());
        assertTrue(engine.start());
        // Stops right after the reserve result, before resolve, so the cancel lands while still
        // reserved.
        for (int i = 0; i < 20 && !mEvents.contains("reserve"); ++i) {
            assertTrue(engine.progress(TICK_MILLIS));
        }
        assertTrue(engine.cancel());
        int ticks = 0;
        // progress stays true until the cancel finishes. The 20-tick bound turns a hang into a
        // failure.
        while (engine.progress(TICK_MILLIS)) {
            assertTrue(++ticks < 20);
        }
        // stop still succeeds after the engine has ended on its own.
        assertTrue(engine.stop());
        // A cancel while reserved revokes with HTTP 200 and leaves the SDP. No host is ever
        // created.
        assertEquals(Arrays.asList("sdp create", "reserve", "revoke 200", "sdp left", "sdp destroy"),
                mEvents);
    }

    private ORE1HostConnection newConnection() {
        final Orsdp1HostConfig config = new Orsdp1HostConfig.Builder("https://localhost/sdp/")
                .setCompanyCode("C0123").create();
        final Orsdp1HostEngineBuilder sdpBuilder = new Orsdp1HostEngineBuilder(config,
                Orsdp1DeviceType.ANDROID, new IReserveParamBaseImpl() {
                    public String getUserId() {
                        return "user";
                    }

                    public String getOsName() {
                        return "Android";
                    }
                }, new Orsdp1HostEngineCallback() {
                    @Override
                    public void onCreate() {
                        mEvents.add("sdp create");
                    }

                    @Override
                    public void onDestroy() {
                        mEvents.add("sdp destroy");
                    }

                    @Override
                    public void onStateChanged(int oldState, int newState) {
                        // Only ABORT_DONE is recorded, so ordinary SDP state steps stay out of the
                        // expected lists.
                        if (newState == Orsdp1HostEngineStatus.ABORT_DONE) {
                            mEvents.add("sdp left");
                        }
                    }

                    @Override
                    public void onReserve(Orsdp1HostReserveResult result) {
                        // The receipt number must consist of digits only.
                        assertTrue(result.receiptNumber.matches("[0-9]+"));
                        mEvents.add("reserve");
                    }

                    @Override
                    public void onResolve(Orsdp1HostResolveResult result) {
                        mEvents.add("resolve");
                    }

                    @Override
                    public void onRevoke(int errorCode, int httpStatus, int serverErrorCode) {
                        mEvents.add("revoke " + httpStatus);
                    }
                });
        final IOdaContext odaContext = new IOdaContext() {
            public boolean isAvailable() {
                return true;
            }

            public IOdaSession openSession() {
                // No ODA session is offered, and the host still reaches state 4.
                return null;
            }
        };
        return new ORE1HostConnection(RuntimeEnvironment.getApplication(), sdpBuilder, odaContext,
                new ORE1HostConnection.ICallback() {
                    // Leaves the host builder as it comes.
                    public void onSetupHostBuilder(HostBuilder builder) {
                    }
                }, new HostCallback() {
                    @Override
                    public void onCreate() {
                        mEvents.add("host create");
                    }

                    @Override
                    public void onDestroy() {
                        mEvents.add("host destroy");
                    }

                    @Override
                    public void onStateChanged(int oldState, int newState) {
                        mEvents.add("host " + oldState + "->" + newState);
                    }
                });
    }
}
