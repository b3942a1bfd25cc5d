package jp.co.telvezo.orcp1.host;

/**
 * URLPushのHost側機能に対応したクラス<br>
 * Receives URLs the operator pushes to be opened.
 */
public class UrlPush {
    public interface IBuilder {
        public ICallback getCallback();

        public Param getParam();
    }

    /**
     * URLPushのHost側機能に対応したパラメータ
     */
    public static class Param {
        /**
         * Host.enableUrlPush passes this value to the native side as the longest URL.
         */
        public final int urlLength;

        /**
         * コンストラクタ
         * @param urlLength URL最大長(1～8192)
         */
        public Param(int urlLength) {
            // Both bounds are inclusive: 1 and 8192 pass, while 0 and 8193 throw.
            if (urlLength < 1) {
                throw new IllegalArgumentException();
            }
            if (urlLength > 8192) {
                throw new IllegalArgumentException();
            }
            this.urlLength = urlLength;
        }

        /**
         * コンストラクタ<br>
         * デフォルト値を適用
         */
        public Param() {
            // The default of 4096 lies inside the accepted range.
            this(4096);
        }
    }

    public interface ICallback {
        public void onCreate();

        public void onDestroy();

        /**
         * URL受信
         */
        public void onPush(String url);
    }
}
