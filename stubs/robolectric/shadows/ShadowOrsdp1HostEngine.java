/*
 * Stand-in for the maker's native rendezvous host engine behind
 * jp.co.telvezo.orsdp1.host.Orsdp1HostEngine and the maker's rendezvous server it talks to, which
 * cannot be had: a Robolectric shadow of its natives.
 */
package shadows;

import java.net.InetAddress;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import jp.co.telvezo.base.http.HttpClient;
import jp.co.telvezo.orsdp1.host.Orsdp1HostEngine;
import jp.co.telvezo.orsdp1.host.Orsdp1HostEngineStatus;
import jp.co.telvezo.orsdp1.host.Orsdp1HostReserveParam;
import jp.co.telvezo.orsdp1.host.Orsdp1HostReserveResult;
import jp.co.telvezo.orsdp1.host.Orsdp1HostResolveResult;

/**
 * Stand-in for the native part of jp.co.telvezo.orsdp1.host.Orsdp1HostEngine (the maker's native
 * library, not available). It answers for the rendezvous server itself and sends nothing over the
 * HttpClient. Each progress call moves the engine one state: onCreate, then the reserve states to
 * RESERVE_DONE with onReserve (the receipt number of the reserve parameters, else a new one), then
 * the resolve states to RESOLVE_DONE with onResolve (a relay on this machine's loopback address
 * and a new session id), where the engine ends. A cancel before the end gives a reserved ticket
 * back (the revoke states, onRevoke with HTTP 200) and ends in ABORT_DONE. Destroy reports
 * onDestroy. This server asks for no acceptance, so the accept, retry, proxy and parameter natives
 * keep Robolectric's default 0.
 */
@Implements(Orsdp1HostEngine.class)
public class ShadowOrsdp1HostEngine {
    private static final int RELAY_PORT = 5061;

    private static final AtomicLong sNextId = new AtomicLong(1);
    private static final AtomicLong sNextReceiptNumber = new AtomicLong(1);

    @Implementation
    protected static long create(HttpClient httpClient, String baseUrl, int major, int minor,
            int build, int revision, Orsdp1HostReserveParam param, Orsdp1HostEngine.ICallback callback) {
        final long id = sNextId.getAndIncrement();
        final String receiptNumber = ReflectionHelpers.getField(param, "mReceiptNumber");
        ShadowOrsdpEngine.register(id, new Engine(receiptNumber, callback));
        return id;
    }

    /** The stand-in keeps one object per engine, so the base handle is the derived one. */
    @Implementation
    protected static long getBaseObjectId(long derivedObjectId) {
        return derivedObjectId;
    }

    private static class Engine implements ShadowOrsdpEngine.Engine {
        /** What OrsdpEngine.progress reads as "goes on". */
        private static final int RUNNING = 6;
        private static final int ENDED = 0;
        private static final int ILLEGAL_STATE = 2;

        private final Orsdp1HostEngine.ICallback mCallback;
        private final Deque<Integer> mStates = new ArrayDeque<Integer>();
        private String mReceiptNumber;
        private boolean mCreated = false;
        private int mState = Orsdp1HostEngineStatus.INIT;

        Engine(String receiptNumber, Orsdp1HostEngine.ICallback callback) {
            mReceiptNumber = receiptNumber;
            mCallback = callback;
            for (int state = Orsdp1HostEngineStatus.RESERVE_REST;
                    state <= Orsdp1HostEngineStatus.RESOLVE_DONE; ++state) {
                if (state != Orsdp1HostEngineStatus.RESERVE_FAIL
                        && state != Orsdp1HostEngineStatus.RESOLVE_FAIL) {
                    mStates.add(state);
                }
            }
        }

        public synchronized int progress() {
            if (!mCreated) {
                mCreated = true;
                mCallback.onCreate();
                return RUNNING;
            }
            final Integer next = mStates.poll();
            if (next == null) {
                return ENDED;
            }
            final int oldState = mState;
            mState = next;
            mCallback.onStateChanged(oldState, mState);
            switch (mState) {
                case Orsdp1HostEngineStatus.RESERVE_DONE:
                    if (mReceiptNumber == null) {
                        mReceiptNumber = String.format("%08d", sNextReceiptNumber.getAndIncrement());
                    }
                    mCallback.onReserve(new Orsdp1HostReserveResult(mReceiptNumber));
                    break;
                case Orsdp1HostEngineStatus.RESOLVE_DONE:
                    mCallback.onResolve(new Orsdp1HostResolveResult(
                            InetAddress.getLoopbackAddress().getHostAddress() + ":" + RELAY_PORT,
                            UUID.randomUUID().toString(), null, null));
                    break;
                case Orsdp1HostEngineStatus.REVOKE_DONE:
                    mCallback.onRevoke(0, 200, 0);
                    break;
                default:
                    break;
            }
            return mStates.isEmpty() ? ENDED : RUNNING;
        }

        public synchronized int cancel() {
            if (mCreated && mStates.isEmpty()) {
                return ILLEGAL_STATE;
            }
            mStates.clear();
            // From RESERVE_DONE on, the server holds a ticket for this device until it is revoked.
            if (mState >= Orsdp1HostEngineStatus.RESERVE_DONE) {
                mStates.add(Orsdp1HostEngineStatus.REVOKE_INIT);
                mStates.add(Orsdp1HostEngineStatus.REVOKE_RUN);
                mStates.add(Orsdp1HostEngineStatus.REVOKE_DONE);
            }
            mStates.add(Orsdp1HostEngineStatus.ABORT_DONE);
            return 0;
        }

        public synchronized void destroy() {
            if (mCreated) {
                mCallback.onDestroy();
            }
        }
    }
}
