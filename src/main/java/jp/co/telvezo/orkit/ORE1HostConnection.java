/*
 * Drives a host session in two phases through the open/progress/close cycle. First an
 * ORE1HostServerConnection runs the SDP engine until it resolves. Then an ORE1HostRemoteConnection
 * runs the Host built from that result. mSdpCallback, installed on the SDP builder, turns the
 * resolve result into a SessionDesc and a HostBuilder kept in mHostBuilder, and switchToRemote
 * uses that builder when the server phase's progress returns false. mHostCallback saves the last
 * builder once the host reports state 4, so a later open can reconnect directly. skipSdp lets a
 * caller inject a resolve result that bypasses the server phase. Both wrappers forward every event
 * to the callbacks passed to the constructor.
 */
package jp.co.telvezo.orkit;

import android.content.Context;

import jp.co.telvezo.oda.IOdaContext;
import jp.co.telvezo.ore1.host.Host;
import jp.co.telvezo.ore1.host.HostBuilder;
import jp.co.telvezo.orsdp1.host.Orsdp1HostEngine;
import jp.co.telvezo.orsdp1.host.Orsdp1HostEngineBuilder;
import jp.co.telvezo.orsdp1.host.Orsdp1HostReserveResult;
import jp.co.telvezo.orsdp1.host.Orsdp1HostResolveResult;
import jp.co.telvezo.orsip1.SessionDesc;

/**
 * ORE1ホストの接続を担当するクラス
 */
public class ORE1HostConnection implements IORCoreConnection {

    //-------------------------------------------------

    /**
     * 通常のコールバック機能を提供する
     */
    public interface ICallback {
        /**
         * ホストビルダーの準備が整うとコールされる
         *
         * @param builder 実体化前のホスト
         */
        void onSetupHostBuilder(HostBuilder builder);
    }

    /**
     * コールバック機能を拡張する<br>
     */
    public interface ICallback2 extends ICallback {
        /**
         * SessionDescの準備が整うとコールされる
         *
         * @param desc セッションディスクリプタ
         */
        void onSetupSessionDesc(SessionDesc desc);
    }

    //-------------------------------------------------

    private final Context mContext;
    /**
     * Used to build each new server connection; the constructor replaces its callback with
     * mSdpCallback.
     */
    private final Orsdp1HostEngineBuilder mSdpBuilder;
    /**
     * The callback the builder held before construction; mSdpCallback forwards every SDP event to
     * it.
     */
    private final Orsdp1HostEngine.ICallback mSdpCallbackOriginal;
    private final IOdaContext mOdaContext;
    private final ICallback mCallback;
    /**
     * The caller's host callback; mHostCallback forwards to it, and mHostCallback is the one
     * placed into each HostBuilder made here.
     */
    private final Host.ICallback mHostCallbackOriginal;
    /**
     * open and switchToRemote keep at most one of mServerConn and mRemoteConn set at a time.
     */
    private ORE1HostServerConnection mServerConn = null;
    /**
     * Set by a successful resolve and consumed once by switchToRemote; while it is null, the
     * server phase cannot move to remote.
     */
    private HostBuilder mHostBuilder = null;
    private ORE1HostRemoteConnection mRemoteConn = null;
    /**
     * A negative value disables the host connection timeout that handleHostConnectionTimeout
     * checks.
     */
    private long mHostConnectionTimeoutMillis = -1;
    /**
     * Both reset in switchToRemote whenever a remote connection opens; the flag is set by
     * mHostCallback on state 4 and the elapsed total grows in progress.
     */
    private boolean mHostConnectionEstablished = false;
    private long mHostConnectionElapsedMillis = 0;

    //--------------------------------
    // 直前の接続情報
    // 前に繋がったホスト情報が残っていた場合に、無条件に前回の情報で繋ぐようにするための情報

    /** 直前のホストビルダー */
    private HostBuilder mLastHostBuilder = null;

    /** スキップ時に設定するSDPからの解決結果 */
    private Orsdp1HostResolveResult mResolveResultForSkipping = null;

    /**
     * コンストラクタ
     */
    public ORE1HostConnection(final Context context,
                              final Orsdp1HostEngineBuilder sdpBuilder,
                              final IOdaContext odaContext,
                              final ICallback callback,
                              final Host.ICallback hostCallback) {
        mContext = context;
        mSdpBuilder = sdpBuilder;
        // Read before it is replaced, so the original callback stays reachable for forwarding.
        mSdpCallbackOriginal = sdpBuilder.getCallback();
        mOdaContext = odaContext;
        mCallback = callback;
        mHostCallbackOriginal = hostCallback;

        // This changes the passed builder, so every engine built from it reports to mSdpCallback
        // and resolves reach its onResolve.
        sdpBuilder.setCallback(mSdpCallback);
    }

    /**
     * ホスト接続のタイムアウトを設定する<br>
     * デフォルトでタイムアウトは発生しない<br>
     *
     * @param timeoutMillis タイムアウト、負数でタイムアウトは発生しない
     */
    public void setHostConnectionTimeout(final long timeoutMillis) {
        // Only handleHostConnectionTimeout reads this, so a change takes effect on the next
        // progress call of the remote phase.
        mHostConnectionTimeoutMillis = timeoutMillis;

    }

    /** {@inheritDoc} */
    @Override
    public boolean open() {
        // スキップ
        if (mResolveResultForSkipping != null && mRemoteConn == null) {
            // スキップが設定されている場合は、レスポンスを偽造して設定してあげて接続開始
            mSdpCallback.onResolve(mResolveResultForSkipping);
            // Cleared so the skip applies to one open only; onResolve above sets mHostBuilder
            // unless building the session threw, and if it did, switchToRemote sees whatever
            // mHostBuilder held before.
            mResolveResultForSkipping = null;
            return switchToRemote();
        }

        // 直前までつながっていた接続あり
        if (mLastHostBuilder != null && mServerConn == null && mRemoteConn == null) {
            // Reuses the builder saved at state 4 or at a timeout; it is not cleared here, so each
            // open with both connections null takes this path until forgetLastConnection or state
            // 5.
            mHostBuilder = mLastHostBuilder;
            return switchToRemote();
        }

        // 何か始まっている場合
        if (mRemoteConn != null) {
            // Already running, so a second open does nothing and reports false.
            return false;
        }
        if (mServerConn != null) {
            return false;
        }

        // Normal path, starting the SDP server phase; a stale mHostBuilder is dropped so that only
        // a resolve from this engine can trigger the switch.
        mServerConn = new ORE1HostServerConnection(mSdpBuilder);
        mHostBuilder = null;
        return mServerConn.open();
    }

    /** {@inheritDoc} */
    @Override
    public boolean close() {
        // Returns true if at least one connection was closed.
        boolean r = false;
        if (mRemoteConn != null) {
            mRemoteConn.close();
            mRemoteConn = null;
            r = true;
        }
        if (mServerConn != null) {
            mServerConn.close();
            mServerConn = null;
            r = true;
        }
        // Any pending builder is discarded along with the connections.
        mHostBuilder = null;
        return r;
    }

    /** {@inheritDoc} */
    @Override
    public boolean shutdown() {
        // Clearing the pending builder means a server phase that ends after shutdown cannot switch
        // to remote; the connection objects stay set until close.
        mHostBuilder = null;
        boolean r = false;
        if (mRemoteConn != null) {
            // Only one phase is shut down, with the remote connection checked first.
            r = mRemoteConn.shutdown();
        } else if (mServerConn != null) {
            r = mServerConn.shutdown();
        }
        return r;
    }

    /** {@inheritDoc} */
    @Override
    public boolean progress(final long elapsedMillis) {
        if (mRemoteConn != null) {
            // The elapsed time counts only while the remote phase runs and restarts at 0 with each
            // switch.
            mHostConnectionElapsedMillis += elapsedMillis;
            // The timeout is checked only while the host still reports true; with a timeout of
            // 10000 and calls of 4000, the totals are 4000, 8000 and 12000, and the third call
            // fires the timeout event and returns false unless state 4 arrived first.
            boolean r = mRemoteConn.progress(elapsedMillis);
            if (r) {
                return handleHostConnectionTimeout();
            } else {
                return false;
            }
        } else if (mServerConn != null) {
            // While the server phase runs, true passes through; once it ends, the result depends
            // on whether a remote connection could be opened from the resolved builder.
            boolean r = mServerConn.progress(elapsedMillis);
            if (r) {
                return true;
            }
            // サーバー接続が終わったらリモート接続へ切り替える
            return switchToRemote();
        }
        // Neither connection exists, as before open or after close.
        return false;
    }

    //-------------------------------------------------
    // Getter

    /**
     * コントローラ取得
     *
     * @return サーバー接続コントローラ
     */
    public ORE1HostServerConnection.IController getServerController() {
        // Dereferences mServerConn, so it is meant for the server phase only.
        return mServerConn.getController();
    }

    /**
     * サーバー接続要求を処理するホスト生成コールバックを取得する<br>
     *
     * @return サーバー接続要求を処理するホスト生成コールバック
     */
    public Orsdp1HostEngine.ICallback getSdpCallback() {
        // The same wrapper instance that was installed on the SDP builder.
        return mSdpCallback;
    }

    /**
     * ホストコールバックを取得する<br>
     *
     * @return ホストコールバック
     */
    public Host.ICallback getHostCallback() {
        // The callback placed into each HostBuilder made here; it forwards events and tracks the
        // connection state.
        return mHostCallback;
    }

    /**
     * 直前まで接続していたホストの情報を忘れる<br>
     */
    public void forgetLastConnection() {
        // With no saved builder and no skip set, the next open starts with the SDP server phase.
        mLastHostBuilder = null;
    }

    /**
     * SDP再接続スキップを設定する<br>
     * 以降接続開始から本当のSDPを接続せずにここで設定されたホスト情報で接続を試みる
     *
     * @param resolveResult ホスト情報
     */
    public void skipSdp(final Orsdp1HostResolveResult resolveResult) {
        if (null == resolveResult) {
            throw new IllegalArgumentException("result must be not null.");
        }
        // Consumed by the next open, where it takes precedence over the saved last builder and
        // feeds a made-up resolve instead of running SDP.
        mResolveResultForSkipping = resolveResult;
    }

    //-------------------------------------------------

    /**
     * リモート接続へ切り替える
     *
     * @return 失敗した場合はfalse
     */
    private boolean switchToRemote() {
        // A null builder means no resolve succeeded or the builder was already used or cleared, so
        // the switch fails and progress returns false.
        if (null == mHostBuilder) {
            return false;
        }
        // The server engine is closed before the host is created, so only one phase remains
        // active.
        if (mServerConn != null) {
            mServerConn.close();
            mServerConn = null;
        }
        mRemoteConn = new ORE1HostRemoteConnection(mHostBuilder);
        // Handed to the remote connection and cleared so it is used once; it stays reachable
        // through mRemoteConn.getBuilder.
        mHostBuilder = null;
        if (mRemoteConn.open()) {
            // Timeout tracking restarts for the new remote phase.
            mHostConnectionEstablished = false;
            mHostConnectionElapsedMillis = 0;
            return true;
        } else {
            // On a failed open, the new connection is released so a later open can start over.
            mRemoteConn.close();
            mRemoteConn = null;
            return false;
        }
    }

    /**
     * ホスト接続のタイムアウトを処理する<br>
     * 接続が確立されていなければ、タイムアウト時間内に、接続を確立する必要がある<br>
     *
     * @return タイムアウトしていない（もしくはタイムアウトが無効の）場合true<br>
     */
    private boolean handleHostConnectionTimeout() {
        // 負数はタイムアウトなし
        if (mHostConnectionTimeoutMillis < 0) {
            return true;
        }

        // すでに接続が確立されている
        if (mHostConnectionEstablished) {
            return true;
        }

        // タイムアウトに引っかかっていないなら処理しない
        if (mHostConnectionElapsedMillis >= mHostConnectionTimeoutMillis) {
            // Uses >=, so an elapsed total equal to the timeout counts; with a timeout of 5000, a
            // total of 5000 fires the event.
            onHostConnectionTimeoutEvent();
            return false;
        }

        return true;
    }

    /**
     * ホスト接続タイムアウトのイベント<br>
     */
    private void onHostConnectionTimeoutEvent() {
        // タイムアウトした時点のホストコネクション情報を格納
        mLastHostBuilder = mRemoteConn.getBuilder();
        // 強制的にタイムアウトの状態変化を通知する
        mHostCallback.onStateChanged(-2, -2);
    }


    //-------------------------------------------------
    // コールバック

    /** コールバック */
    private final Orsdp1HostEngine.ICallback mSdpCallback = new Orsdp1HostEngine.ICallback() {

        //--------------------
        // ライフサイクル

        @Override
        public void onCreate() {
            // Lifecycle, state, reserve and accept events pass straight to the original callback;
            // only onResolve adds work.
            mSdpCallbackOriginal.onCreate();
        }

        @Override
        public void onDestroy() {
            mSdpCallbackOriginal.onDestroy();
        }

        //--------------------
        // 状態変化イベント

        @Override
        public void onStateChanged(final int oldState, final int newState) {
            mSdpCallbackOriginal.onStateChanged(oldState, newState);
        }

        //--------------------
        // 集信

        @Override
        public void onReserve(final Orsdp1HostReserveResult result) {
            mSdpCallbackOriginal.onReserve(result);
        }

        @Override
        public void onNeedAccept(final String runtimeId) {
            mSdpCallbackOriginal.onNeedAccept(runtimeId);
        }

        @Override
        public void onResolve(final Orsdp1HostResolveResult result) {
            // Forwarded first, so the original callback sees the result before the host is
            // prepared.
            mSdpCallbackOriginal.onResolve(result);

            try {
                // A RuntimeException from building the descriptor, from the caller's callbacks or
                // from HostBuilder is caught below and leaves mHostBuilder unchanged.
                SessionDesc desc = createSessionDesc(result);
                // An ICallback2 caller can adjust the SessionDesc before the HostBuilder is made
                // from it.
                if (mCallback instanceof ICallback2) {
                    final ICallback2 callback2 = (ICallback2) mCallback;
                    callback2.onSetupSessionDesc(desc);
                }

                // mHostCallback goes into the builder instead of the caller's callback, so state
                // changes reach the bookkeeping below.
                HostBuilder builder = new HostBuilder(desc, mContext,
                        mOdaContext, mHostCallback);
                mCallback.onSetupHostBuilder(builder);
                // Stored only after the caller has configured it; it becomes the input to
                // switchToRemote.
                mHostBuilder = builder;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

        }

        //--------------------
        // 切断

        @Override
        public void onRevoke(final int signal, final int cause, final int rst) {
            // Failure and cancel events are forwarded only; they do not touch mHostBuilder.
            mSdpCallbackOriginal.onRevoke(signal, cause, rst);
        }

        @Override
        public void onCancel(final int signal, final int cause, final int rst) {
            mSdpCallbackOriginal.onCancel(signal, cause, rst);
        }

        @Override
        public void onReserveFailed(final int signal, final int cause, final int rst) {
            mSdpCallbackOriginal.onReserveFailed(signal, cause, rst);
        }

        @Override
        public void onResolveFailed(final int signal, final int cause, final int rst) {
            mSdpCallbackOriginal.onResolveFailed(signal, cause, rst);
        }

        @Override
        public void onAcceptFailed(final int signal, final int cause, final int rst) {
            mSdpCallbackOriginal.onAcceptFailed(signal, cause, rst);
        }
    };

    /** コールバック */
    private final Host.ICallback mHostCallback = new Host.ICallback() {

        //--------------------
        // ライフサイクル

        @Override
        public void onCreate() {
            mHostCallbackOriginal.onCreate();
        }

        @Override
        public void onDestroy() {
            mHostCallbackOriginal.onDestroy();
        }

        //--------------------
        // 状態変化イベント

        @Override
        public void onStateChanged(final int oldState, final int newState) {
            // Forwarded before the local bookkeeping.
            mHostCallbackOriginal.onStateChanged(oldState, newState);
            //---------- スキップ処理
            // 接続状態になったら、次の接続時に再接続が走るようにホスト設定を覚える
            if (newState == 4) {
                // Stops the timeout check and saves the builder for a later direct reconnect; this
                // reads mRemoteConn, so it must be set when state 4 arrives.
                mHostConnectionEstablished = true;
                mLastHostBuilder = mRemoteConn.getBuilder();
            } else if (newState == 5) {
                // 終了時は直前のホスト設定を忘れる
                mLastHostBuilder = null;
            }
        }

        //--------------------
        // 状況通達

        @Override
        public void onScheme(final int schemeNo) {
            // Scheme and throughput events are forwarded only.
            mHostCallbackOriginal.onScheme(schemeNo);
        }

        @Override
        public void onUpdateChunkThroughput(final int totalChunkSize,
                                            final int chunkIndex,
                                            final int chunkNum,
                                            final int schemeNo) {
            mHostCallbackOriginal.onUpdateChunkThroughput(totalChunkSize, chunkIndex, chunkNum, schemeNo);
        }
    };

    //--------------------
    // ヘルパー

    /**
     * セッションディスクリプター生成ヘルパー
     *
     * @param result resolveの結果
     * @return セッションディスクリプタ
     */
    private SessionDesc createSessionDesc(final Orsdp1HostResolveResult result) {
        // Built from the resolved URL list and session id; the TLS flags, SIP value 15000 and
        // retry values 2000 and 0 are fixed here and not taken from the result.
        SessionDesc sessionDesc = new SessionDesc(result.urlList, result.sessionId);
        sessionDesc.setTlsParam(
                0, false, false,
                result.relayCerts, result.directCerts);
        sessionDesc.setSipParam(15000);
        sessionDesc.setRetryParam(2000, 0);
        return sessionDesc;
    }

}
