package jp.co.telvezo.orcp1.common;

/**
 * Echo with default times and a callback that ignores the echoes and their end.
 */
public class EchoBuilderDefault implements Echo.IBuilder {
    public static final int INTERVAL_MILLIS_DEFAULT = 10000;
    public static final int TIMEOUT_MILLIS_DEFAULT = 30000;
    public static final int BYE_TIMEOUT_MILLIS_DEFAULT = 3000;

    @Override
    public Echo.ICallback getCallback() {
        return new Echo.ICallback() {
            @Override
            public void onEcho() {
            }

            @Override
            public void onDone(int error) {
            }
        };
    }

    @Override
    public Echo.EchoParam getParam() {
        return new Echo.EchoParam() {
            @Override
            public int getIntervalMillis() {
                return INTERVAL_MILLIS_DEFAULT;
            }

            @Override
            public int getTimeoutMillis() {
                return TIMEOUT_MILLIS_DEFAULT;
            }

            @Override
            public int getByeTimeoutMillis() {
                return BYE_TIMEOUT_MILLIS_DEFAULT;
            }
        };
    }
}
