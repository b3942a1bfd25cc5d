/*
 * Wraps a HostBuilder so that one Host can be created, advanced, shut down and closed through
 * IORCoreConnection. open builds the Host only when none exists, progress passes the elapsed time
 * on, and close releases it so open can build again from the same builder.
 */
package jp.co.telvezo.orkit;

import jp.co.telvezo.ore1.host.Host;
import jp.co.telvezo.ore1.host.HostBuilder;

/**
 * ORE1ホストのリモート接続に関する部分を担当するクラス
 */
public class ORE1HostRemoteConnection implements IORCoreConnection {
    private final HostBuilder mBuilder;
    private Host mHost = null;

    //-------------------------------------------------

    /**
     * コンストラクタ
     *
     * @param builder ホスト生成ビルダー
     */
    public ORE1HostRemoteConnection(final HostBuilder builder) {
        if (null == builder) {
            throw new IllegalArgumentException("builder must be not null.");
        }
        // HostBuilders from ORE1HostConnection carry its wrapping callback, and this check
        // requires a callback to be present.
        if (null == builder.getCallback()) {
            throw new IllegalArgumentException("builder must have callback.");
        }

        mBuilder = builder;
    }


    //--------------------------------
    // Getter

    /**
     * {@link HostBuilder}のゲッター<br>
     *
     * @return ホストビルダー
     */
    public HostBuilder getBuilder() {
        // ORE1HostConnection reads this to remember the host for a direct reconnect.
        return mBuilder;
    }

    //-------------------------------------------------
    // Override

    @Override
    public boolean open() {
        if (null != mHost) {
            return false;
        }

        mHost = mBuilder.build();

        return true;
    }

    @Override
    public boolean close() {
        if (null == mHost) {
            return false;
        }

        mHost.close();
        mHost = null;

        return true;
    }

    @Override
    public boolean shutdown() {
        if (null == mHost) {
            return false;
        }

        mHost.shutdown();

        return true;
    }

    @Override
    public boolean progress(final long elapsedMillis) {
        if (null == mHost) {
            return false;
        }

        // Narrowed to int, so values above Integer.MAX_VALUE wrap; the Host's result is returned
        // unchanged, and ORE1HostConnection treats true as still running.
        return mHost.progress((int) elapsedMillis);
    }
}
