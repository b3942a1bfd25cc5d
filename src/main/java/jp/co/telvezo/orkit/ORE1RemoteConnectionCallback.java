package jp.co.telvezo.orkit;

/**
 * リモート接続コールバック
 */
public interface ORE1RemoteConnectionCallback {
    /** リモート接続が生成された時に通知される */
    void remoteConnectionDidCreate();

    /**
     * リモート接続が破棄された時に通知される
     *
     * @param closedNotGracefully 正常に切断されなかった場合true
     */
    void remoteConnectionDidDestroy(boolean closedNotGracefully);

    /**
     * @param oldState 変化前の状態
     * @param newState 変化後の状態
     */
    void remoteConnectionDidStateChanged(int oldState, int newState);

    /**
     * @param sch 接続スキーム
     */
    void remoteConnectionWillConnect(int sch);

    /**
     * 接続タイムアウトで指定した時間以内に接続できなかった時に通知される
     */
    void remoteConnectionDidExpireToConnect();
}
