/*
 * Adapts Host callback events into ORE1RemoteConnectionCallback calls through a proxy that
 * tolerates a null target, and provides a polled connection timeout. onCreate clears the
 * connected, timeout and non-graceful flags and restarts the stopwatch. State 4 marks the host as
 * connected, which ends timeout checks. State -1 or a timeout marks the close as not graceful, and
 * onDestroy reports that flag. Throughput updates are ignored. handleTimeout returns false only on
 * the one call that crosses the limit in a session.
 */
package jp.co.telvezo.orkit;

import jp.co.telvezo.base.StopWatch;
import jp.co.telvezo.ore1.host.Host;

/**
 * リモート接続コールバックを{@link Host}コールバックに引っかけるアダプタ
 */
public class ORE1RemoteConnectionCallbackAdaptorForHost
        implements Host.ICallback {
    private final ORE1RemoteConnectionCallbackProxy mProxy =
            new ORE1RemoteConnectionCallbackProxy();

    /**
     * Both reset by onCreate; handleTimeout returns true without checking once either is set.
     */
    private boolean mConnected;
    private boolean mTimeoutInvoked;

    /**
     * Reported through remoteConnectionDidDestroy; set by state -1 or by a timeout.
     */
    private boolean mHasClosedNotGracefully;

    private int mTimeoutMillis = 0;
    private final StopWatch mStopWatch = new StopWatch();

    /**
     * @param callback 最初にセットするコールバック
     */
    public ORE1RemoteConnectionCallbackAdaptorForHost(ORE1RemoteConnectionCallback callback) {
        mProxy.setCallback(callback);
    }

    /**
     * コンストラクタ<br>
     * コールバックは未セット<br>
     */
    public ORE1RemoteConnectionCallbackAdaptorForHost() {
        this(null);
    }

    /** コールバック設定 */
    public void setCallback(ORE1RemoteConnectionCallback callback) {
        mProxy.setCallback(callback);
    }

    /**
     * 接続タイムアウト<br>
     * 以下の場合は何もしなくなる
     * <ul>
     * <li>0以下の時間
     * <li>接続状態になった後
     * </ul>
     *
     * @param timeoutMillis 接続タイムアウト[msec]
     */
    public void setConnectionTimeoutMillis(int timeoutMillis) {
        // 0 or less disables the check; read on every handleTimeout call.
        mTimeoutMillis = timeoutMillis;
    }

    /**
     * タイムアウトのハンドリング<br>
     *
     * @return タイムアウトが発生した場合false<br>
     * タイムアウトが発生していない、または{@link #setConnectionTimeoutMillis(int)}の設定が無効の場合にtrueを返す
     */
    public boolean handleTimeout() {
        // 0以下はタイムアウトなし
        if (mTimeoutMillis <= 0) {
            return true;
        }

        // すでに接続が確立されている
        if (mConnected) {
            return true;
        }

        // すでにタイムアウトが発火している
        if (mTimeoutInvoked) {
            return true;
        }

        // タイムアウトに引っかかっていないなら処理しない
        if (mStopWatch.elapsed() > mTimeoutMillis) {
            // With a limit of 2000, an elapsed() of 2001 fires while 2000 does not; setting the
            // flag first keeps later calls from firing again.
            mTimeoutInvoked = true;
            mHasClosedNotGracefully = true;
            mProxy.remoteConnectionDidExpireToConnect();
            return false;
        }

        return true;
    }

    //-------------------------------------------------
    // Overrides Host.ICallback.

    @Override
    public void onCreate() {
        mConnected = false;
        mHasClosedNotGracefully = false;
        mTimeoutInvoked = false;
        // The timeout window starts at host creation.
        mStopWatch.reset();
        mProxy.remoteConnectionDidCreate();
    }

    @Override
    public void onDestroy() {
        mProxy.remoteConnectionDidDestroy(mHasClosedNotGracefully);
    }

    @Override
    public void onStateChanged(final int oldState, final int newState) {
        if (newState == 4) {
            mConnected = true;
        } else if (newState == -1) {
            mHasClosedNotGracefully = true;
        }
        mProxy.remoteConnectionDidStateChanged(oldState, newState);
    }

    @Override
    public void onScheme(final int sch) {
        mProxy.remoteConnectionWillConnect(sch);
    }

    /**
     * Throughput updates are dropped; the remote connection callback has no matching event.
     */
    @Override
    public void onUpdateChunkThroughput(final int total, final int current, final int num, final int sch) {
        // SKIP
    }
}
