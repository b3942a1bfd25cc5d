package jp.co.telvezo.orcp1.host;

/**
 * サポート時間タイマーのHost側機能に対応したクラス
 */
public class Timer {
    public interface IBuilder {
        public ICallback getCallback();

        /**
         * onUpdated の通知間隔[msec]
         */
        public int getUpdateSpanMillis();
    }

    public interface ICallback {
        public void onCreate();

        public void onDestroy();

        public void onVisibleChanged(boolean visible);

        /**
         * timeMillis is in milliseconds; calls are spaced by the builder's update span.
         */
        public void onUpdated(int timeMillis);

        public void onNotifyEvent(int event);
    }
}
