package jp.co.telvezo.ore1.host.sysinfo.item;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * ストレージの情報: "<available bytes>/<total bytes>".
 */
public class Storage {
    /**
     * The string resources labelling the items.
     */
    public interface IResId {
        public int getInternal();

        public int getExternal();
    }

    public static class Internal {
        public static String get() {
            return describe(Environment.getDataDirectory());
        }
    }

    public static class External {
        /**
         * @return null when no external storage is mounted
         */
        public static String get() {
            // Any other state, including mounted read-only, gives null.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return null;
            }
            return describe(Environment.getExternalStorageDirectory());
        }
    }

    /**
     * Free space comes first, then total, both in bytes of the filesystem holding the path:
     * "1024/4096" means 1024 bytes free out of 4096.
     */
    private static String describe(File path) {
        final StatFs statFs = new StatFs(path.getPath());
        return String.format("%d/%d", statFs.getAvailableBytes(), statFs.getTotalBytes());
    }
}
