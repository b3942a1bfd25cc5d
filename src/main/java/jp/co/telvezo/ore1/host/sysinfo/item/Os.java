package jp.co.telvezo.ore1.host.sysinfo.item;

import android.os.Build;

/**
 * OSの端末情報
 */
public class Os {
    /**
     * The string resources labelling the items.
     */
    public interface IResId {
        public int getName();

        public int getFirmwareVersion();
    }

    public static class Name {
        /**
         * @param appType the kind of app running on the OS, or null
         * @return "Android", followed by the app type in parentheses if one is given
         */
        public static String get(String appType) {
            // No app type gives plain "Android".
            if (appType == null) {
                return "Android";
            }
            // There is no space before the parenthesis: appType "tablet" gives "Android(tablet)".
            return String.format("Android(%s)", appType);
        }
    }

    public static class FirmwareVersion {
        public static String get() {
            return Build.VERSION.RELEASE;
        }
    }
}
