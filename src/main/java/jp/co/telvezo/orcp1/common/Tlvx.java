/*
 * Sends typed values through a native handle. Param holds validated size and queue limits,
 * ICallback receives lifecycle, send and receive notifications, and IBuilder supplies a Param
 * together with a callback. A Tlvx can only be built privately from a nonzero handle. An empty
 * value array is passed to the native side as null.
 */
package jp.co.telvezo.orcp1.common;

public class Tlvx {
    public static class Param {
        /**
         * Inclusive ranges: value lengths run from 1 to 262144 bytes (default 16384), fragment
         * lengths from 1 to 4096 bytes (default 1024), and the send queue from 1 to 1024 entries
         * (default 64).
         */
        public static final int VALUE_LEN_MINIMUM = 1;
        public static final int VALUE_LEN_DEFAULT = 16 * 1024;
        public static final int VALUE_LEN_MAXIMUM = 256 * 1024;

        public static final int FRAGMENT_LEN_MINIMUM = 1;
        public static final int FRAGMENT_LEN_DEFAULT = 1 * 1024;
        public static final int FRAGMENT_LEN_MAXIMUM = 4 * 1024;

        public static final int SEND_QUEUE_MINIMUM = 1;
        public static final int SEND_QUEUE_DEFAULT = 64;
        public static final int SEND_QUEUE_MAXIMUM = 1024;

        public final int receiveValueLengthMax;
        public final int sendValueLengthMax;
        public final int sendFragmentLengthMax;
        public final int sendQueueMax;

        /**
         * Each argument is checked against its inclusive range in order, and the first one out of
         * range throws IllegalArgumentException before any field is set. For example,
         * sendFragmentLengthMax 8192 exceeds 4096 and throws "too big".
         */
        public Param(
                int receiveValueLengthMax, int sendValueLengthMax, int sendFragmentLengthMax,
                int sendQueueMax) {
            if (receiveValueLengthMax < VALUE_LEN_MINIMUM) {
                throw new IllegalArgumentException("receiveValueLengthMax is too small.");
            }
            if (receiveValueLengthMax > VALUE_LEN_MAXIMUM) {
                throw new IllegalArgumentException("receiveValueLengthMax is too big.");
            }
            if (sendValueLengthMax < VALUE_LEN_MINIMUM) {
                throw new IllegalArgumentException("sendValueLengthMax is too small.");
            }
            if (sendValueLengthMax > VALUE_LEN_MAXIMUM) {
                throw new IllegalArgumentException("sendValueLengthMax is too big.");
            }
            if (sendFragmentLengthMax < FRAGMENT_LEN_MINIMUM) {
                throw new IllegalArgumentException("sendFragmentLengthMax is too small.");
            }
            if (sendFragmentLengthMax > FRAGMENT_LEN_MAXIMUM) {
                throw new IllegalArgumentException("sendFragmentLengthMax is too big.");
            }
            if (sendQueueMax < SEND_QUEUE_MINIMUM) {
                throw new IllegalArgumentException("sendQueueMax is too small.");
            }
            if (sendQueueMax > SEND_QUEUE_MAXIMUM) {
                throw new IllegalArgumentException("sendQueueMax is too big.");
            }

            this.receiveValueLengthMax = receiveValueLengthMax;
            this.sendValueLengthMax = sendValueLengthMax;
            this.sendFragmentLengthMax = sendFragmentLengthMax;
            this.sendQueueMax = sendQueueMax;
        }

        /**
         * Uses 16384, 16384, 1024 and 64, all within range, so this constructor never throws.
         */
        public Param() {
            this(
                    VALUE_LEN_DEFAULT,
                    VALUE_LEN_DEFAULT,
                    FRAGMENT_LEN_DEFAULT,
                    SEND_QUEUE_DEFAULT);
        }
    }

    public interface ICallback {
        void onCreate(Tlvx tlvx);

        void onDestroy();

        void onSend(int type, int valueLength, int length);

        void onReceive(int type, byte[] value);
    }

    public interface IBuilder {
        Param getParam();

        ICallback getCallback();
    }

    /**
     * Always nonzero, because the constructor rejects 0.
     */
    private final long mObjectId;

    private Tlvx(long objectId) {
        if (objectId == 0) {
            throw new IllegalArgumentException("objectId is 0.");
        }

        mObjectId = objectId;
    }

    public long send(int type, /*nullable*/ byte[] value) {
        // An empty array and null both mean "no value", so the native side only ever receives null
        // for that case.
        if ((value != null) && (value.length == 0)) {
            return send(mObjectId, type, null);
        } else {
            return send(mObjectId, type, value);
        }
    }

    /**
     * Sends only the type, with no value.
     */
    public long send(int type) {
        return send(type, null);
    }

    //******************************************************************************
    // Native
    //******************************************************************************

    private static native long send(long objectId, int type, byte[] value);
}
