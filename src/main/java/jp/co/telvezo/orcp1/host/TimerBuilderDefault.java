package jp.co.telvezo.orcp1.host;

/**
 * Timer updated once a second, with a callback that ignores every notification.
 */
public class TimerBuilderDefault implements Timer.IBuilder {
    /**
     * A span of 1000 ms gives one onUpdated call per second.
     */
    public static final int UPDATE_SPAN_MILLIS_DEFAULT = 1000;

    @Override
    public Timer.ICallback getCallback() {
        // A new no-op callback is made on every call, so each caller gets its own instance.
        return new Timer.ICallback() {
            @Override
            public void onCreate() {
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onVisibleChanged(boolean visible) {
            }

            @Override
            public void onUpdated(int timeMillis) {
            }

            @Override
            public void onNotifyEvent(int event) {
            }
        };
    }

    @Override
    public int getUpdateSpanMillis() {
        return UPDATE_SPAN_MILLIS_DEFAULT;
    }
}
