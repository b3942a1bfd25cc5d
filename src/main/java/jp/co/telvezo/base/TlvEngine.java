/*
 * Status holds int status codes as constants: negative values mark failure states, and
 * non-negative values run from IDLE at zero to DONE at five.
 */
package jp.co.telvezo.base;

/**
 * C言語で実装したライブラリを呼び出すクラス(TLV エンジン).
 */
public class TlvEngine {

    public static class Status {
        public static final int ERROR = -1;
        public static final int TIMEOUT = -2;
        public static final int INVALID = -100;
        public static final int IDLE = 0;
        public static final int REST = 1;
        public static final int SIP = 2;
        public static final int HALF = 3;
        public static final int FULL = 4;
        public static final int DONE = 5;
    }
}
