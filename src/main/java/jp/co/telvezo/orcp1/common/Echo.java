package jp.co.telvezo.orcp1.common;

/**
 * Echo (keep-alive) protocol shared by host and guest. The session sends an echo every interval and
 * ends when no answer comes within the timeout.
 */
public class Echo {
    public interface IBuilder {
        ICallback getCallback();

        EchoParam getParam();
    }

    public interface ICallback {
        /**
         * An echo was answered.
         */
        void onEcho();

        /**
         * The echo ended; error is 0 when it ended normally.
         */
        void onDone(int error);
    }

    /**
     * Times in milliseconds.
     */
    public interface EchoParam {
        int getIntervalMillis();

        int getTimeoutMillis();

        int getByeTimeoutMillis();
    }
}
