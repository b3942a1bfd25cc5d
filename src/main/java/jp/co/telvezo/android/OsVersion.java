package jp.co.telvezo.android;

import android.os.Build;

/**
 * Compares the running OS version with the releases the SDK's behaviour depends on.
 */
public class OsVersion {
    /** Android 8.0 以降か */
    public static boolean isOreoOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Android 4.0 以降か */
    public static boolean isIcsOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
