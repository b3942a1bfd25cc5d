/*
 * Runs one SDP host engine built from the given builder through the IORCoreConnection cycle. An
 * IController lets the user accept or decline the pending connection on that same engine. shutdown
 * and decline both cancel the engine, and close releases it. Every call except open reports false
 * when no engine exists.
 */
package jp.co.telvezo.orkit;

import jp.co.telvezo.orsdp1.host.Orsdp1HostEngine;
import jp.co.telvezo.orsdp1.host.Orsdp1HostEngineBuilder;

/**
 * ORE1ホストのサーバー接続を担当するクラス
 */
public class ORE1HostServerConnection implements IORCoreConnection {
    private final Orsdp1HostEngineBuilder mBuilder;
    private Orsdp1HostEngine mEngine = null;

    //-------------------------------------------------

    /**
     * コンストラクタ
     *
     * @param builder ホストエンジン生成ビルダー
     */
    public ORE1HostServerConnection(final Orsdp1HostEngineBuilder builder) {
        // ORE1HostConnection passes the builder after installing its own callback, so engine
        // events reach that wrapper.
        mBuilder = builder;
    }

    @Override
    public boolean open() {
        if (null != mEngine) {
            return false;
        }

        mEngine = mBuilder.build();

        return true;
    }

    @Override
    public boolean close() {
        if (null == mEngine) {
            return false;
        }

        mEngine.close();
        mEngine = null;

        return true;
    }

    @Override
    public boolean shutdown() {
        if (null == mEngine) {
            return false;
        }

        // Cancels without releasing; close must still be called to drop the engine.
        mEngine.cancel();

        return true;
    }

    @Override
    public boolean progress(final long elapsedMillis) {
        if (null == mEngine) {
            return false;
        }

        // Narrowed to int; ORE1HostConnection switches to the remote phase when this returns
        // false.
        return mEngine.progress((int) elapsedMillis);
    }

    //-------------------------------------------------
    // コントローラインタフェース

    /** コントローラ */
    private final IController mController = new IController() {
        // A fixed instance that reads mEngine on each call, so it follows the engine across close
        // and reopen.
        @Override
        public boolean accept() {
            if (null == mEngine) {
                return false;
            }
            return mEngine.accept();
        }

        @Override
        public boolean decline() {
            if (null == mEngine) {
                return false;
            }
            // Decline uses the same cancel as shutdown, and the engine stays until close.
            mEngine.cancel();
            return true;
        }
    };

    /** コントローラインタフェース */
    public interface IController {
        /**
         * 接続を受け付ける
         *
         * @return 受付に成功した場合は true
         */
        boolean accept();

        /**
         * 接続を拒否する
         *
         * @return 拒否に成功した場合は true
         */
        boolean decline();
    }

    /**
     * コントローラ取得
     *
     * @return サーバー接続コントローラ
     */
    public IController getController() {
        return mController;
    }

}
