package jp.co.telvezo.base;

/**
 * C言語で実装したライブラリを呼び出すクラス(スループット).
 */
public class Throughput {

    /**
     * 通信速度を b/s で算出する.
     *
     * @param bytes        転送バイト数
     * @param elapsedMilli 経過時間(ミリ秒単位)
     * @return 通信速度[b/s]
     */
    public static native double bps(int bytes, int elapsedMilli);

    /**
     * 通信速度を kb/s で算出する.
     *
     * @param bytes        転送バイト数
     * @param elapsedMilli 経過時間(ミリ秒単位)
     * @return 通信速度[kb/s]
     */
    public static native double kbps(int bytes, int elapsedMilli);

    /**
     * 通信速度を Mb/s で算出する.
     *
     * @param bytes        転送バイト数
     * @param elapsedMilli 経過時間(ミリ秒単位)
     * @return 通信速度[Mb/s]
     */
    public static native double Mbps(int bytes, int elapsedMilli);

}
