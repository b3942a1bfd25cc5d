package jp.co.telvezo.orcp1.host;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * サポートログのHost側機能に対応したクラス<br>
 * Sends a support log carrying the device information of its Param.
 */
public class SupportLog {
    public interface IBuilder {
        public ICallback getCallback();

        public Param getParam();
    }

    public interface ICallback {
        public void onCreate();

        public void onDestroy();
    }

    /**
     * sysInfo is required; a Param without it is refused when it is built.
     */
    public static class Param {
        public final SysInfoBuilder sysInfo;

        public Param(SysInfoBuilder sysInfo) {
            if (sysInfo == null) {
                throw new IllegalArgumentException("sysInfo must be not null.");
            }
            this.sysInfo = sysInfo;
        }
    }

    /**
     * Collects the device information as key and value pairs, in the order they are added.
     */
    public static class SysInfoBuilder {
        /**
         * LinkedHashMap keeps insertion order. A key added again keeps its first position but
         * takes the new value.
         */
        private final Map<String, String> mMandatory = new LinkedHashMap<String, String>();
        private final Map<String, String> mOptional = new LinkedHashMap<String, String>();

        /**
         * A mandatory value must be given.
         */
        public SysInfoBuilder addMandatory(String key, String value) {
            // Only the value is checked; the key is stored as given.
            if (value == null) {
                throw new IllegalArgumentException(key + " must be not null.");
            }
            mMandatory.put(key, value);
            // Returns this so that calls can be chained.
            return this;
        }

        /**
         * An optional value that is null is left out.
         */
        public SysInfoBuilder addOptional(String key, String value) {
            if (value != null) {
                mOptional.put(key, value);
            }
            return this;
        }
    }
}
