package jp.co.telvezo.orkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.telvezo.oda.IOdaContext;
import jp.co.telvezo.oda.IOdaSession;
import jp.co.telvezo.oda.system.OdaSessionSystem;
import jp.co.telvezo.orcp1.common.Tlvx;
import jp.co.telvezo.orcp1.host.Textchat;
import jp.co.telvezo.ore1.host.widget.IPointView;
import jp.co.telvezo.orkit.app.OREngineProtocolBuilderForHost;
import jp.co.telvezo.orsip1.SessionDesc;
import shadows.ShadowHost;

@RunWith(RobolectricTestRunner.class)
public class ORE1RemoteConnectionForHostTest {
    private static final long INTERVAL_MILLIS = 10;

    private final List<String> mEvents = Collections.synchronizedList(new ArrayList<String>());

    @Test
    public void startReportsCreatedAndConnectedAndStopReportsDestroyed() throws Exception {
        final ORCoreEngineByHandlerThread engine = new ORCoreEngineByHandlerThread(INTERVAL_MILLIS);
        final ORE1RemoteConnectionForHost connection = newConnection("session", engine,
                new OREngineProtocolBuilderForHost() {
                    @Override
                    public IPointView createPointView() {
                        return new RecordingPointView();
                    }
                });
        connection.setCallback(new RecordingConnectionCallback(mEvents));

        RecordingConnectionCallback.startUntil(connection, engine, INTERVAL_MILLIS,
                () -> mEvents.contains("state 3->4"));
        assertEquals(Arrays.asList("created", "scheme 0", "state 0->1", "state 1->2", "state 2->3",
                "state 3->4", "point stop"), mEvents);

        mEvents.clear();
        assertTrue(connection.stop());
        assertEquals(Arrays.asList("point stop", "state 4->5", "destroyed false"), mEvents);
    }

    @Test
    public void stoppedConnectionStartsAgainAtOnce() throws Exception {
        final ORCoreEngineByHandlerThread engine = new ORCoreEngineByHandlerThread(INTERVAL_MILLIS);
        final ORE1RemoteConnectionForHost connection = newConnection("again", engine,
                new OREngineProtocolBuilderForHost());
        connection.setCallback(new RecordingConnectionCallback(mEvents));
        for (int i = 0; i < 2; ++i) {
            RecordingConnectionCallback.startUntil(connection, engine, INTERVAL_MILLIS,
                    () -> mEvents.contains("state 3->4"));
            assertTrue(connection.stop());
        }
    }

    @Test
    public void connectedSessionHandsOutTlvxAndSendsTextchatToOperator() throws Exception {
        final ORCoreEngineByHandlerThread engine = new ORCoreEngineByHandlerThread(INTERVAL_MILLIS);
        final ORE1RemoteConnectionForHost connection = newConnection("chat", engine,
                new OREngineProtocolBuilderForHost() {
                    @Override
                    public Textchat.IBuilder createTextchatBuilder() {
                        return new Textchat.IBuilder() {
                            public jp.co.telvezo.orcp1.common.Textchat.TextchatParam getParam() {
                                return new jp.co.telvezo.orcp1.common.Textchat.TextchatParam() {
                                    public int getSendMessageBytexMax() {
                                        return 1024;
                                    }

                                    public int getRecvMessageBytexMax() {
                                        return 1024;
                                    }
                                };
                            }

                            public Textchat.ICallback getCallback() {
                                return null;
                            }
                        };
                    }

                    @Override
                    public Tlvx.IBuilder createTlvxBuilder() {
                        return new Tlvx.IBuilder() {
                            public Tlvx.Param getParam() {
                                return new Tlvx.Param();
                            }

                            public Tlvx.ICallback getCallback() {
                                return null;
                            }
                        };
                    }
                });
        connection.setCallback(new RecordingConnectionCallback(mEvents));

        RecordingConnectionCallback.startUntil(connection, engine, INTERVAL_MILLIS,
                () -> mEvents.contains("state 3->4"));
        assertNotNull(connection.getTlvx());
        assertTrue(connection.getTextchat().sendMessageUTF8("画面を共有します"));
        assertEquals(Arrays.asList("画面を共有します"), ShadowHost.messages("chat"));
        assertTrue(connection.stop());
    }

    private ORE1RemoteConnectionForHost newConnection(String sessionId, ORCoreEngine engine,
            OREngineProtocolBuilderForHost builder) {
        final Context context = RuntimeEnvironment.getApplication();
        assertTrue(ORE1RemoteConnectionForHost.init(context, false));
        return new ORE1RemoteConnectionForHost(context, new SessionDesc("127.0.0.1:5061", sessionId),
                engine, new IOdaContext() {
                    public boolean isAvailable() {
                        return true;
                    }

                    public IOdaSession openSession() {
                        return new OdaSessionSystem(context);
                    }
                }, builder);
    }

    private class RecordingPointView implements IPointView {
        public boolean start() {
            mEvents.add("point start");
            return true;
        }

        public boolean stop() {
            mEvents.add("point stop");
            return true;
        }

        public boolean show(int form, int x, int y) {
            return true;
        }

        public boolean hide() {
            return true;
        }

        public boolean move(int x, int y) {
            return true;
        }
    }
}
