package jp.co.telvezo.ore1.host.sysinfo.item;

import android.os.Build;

/**
 * 端末本体の情報
 */
public class Hardware {
    /**
     * The string resources labelling the items.
     */
    public interface IResId {
        public int getManufacturer();

        public int getModelNumber();
    }

    public static class Manufacturer {
        /**
         * Fixed Build values: no I/O or permission is needed, and the values never change while
         * running.
         */
        public static String get() {
            return Build.MANUFACTURER;
        }
    }

    public static class ModelNumber {
        public static String get() {
            return Build.MODEL;
        }
    }
}
