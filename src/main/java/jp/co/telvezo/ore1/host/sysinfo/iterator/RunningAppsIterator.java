package jp.co.telvezo.ore1.host.sysinfo.iterator;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Collections;
import java.util.List;

import jp.co.telvezo.ore1.host.sysinfo.SysInfoAdaptor;

/**
 * The running app processes this app may see, one item each: the process name and its pid. The
 * list is read from the device on the first item after each reset.
 */
public class RunningAppsIterator implements SysInfoAdaptor.IItemIterator {
    private final Context mContext;
    private List<ActivityManager.RunningAppProcessInfo> mProcesses = null;
    private int mIndex = 0;

    public RunningAppsIterator(Context context) {
        mContext = context;
    }

    @Override
    public void reset() {
        mProcesses = null;
        mIndex = 0;
    }

    /**
     * Returns null once every process has been given. The list stays as first read until reset.
     */
    @Override
    public SysInfoAdaptor.Item next() {
        if (mProcesses == null) {
            final ActivityManager activityManager = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            mProcesses = activityManager.getRunningAppProcesses();
            // getRunningAppProcesses may return null. The empty list then makes next answer null
            // at once, as at the end of the list.
            if (mProcesses == null) {
                mProcesses = Collections.emptyList();
            }
        }
        if (mIndex >= mProcesses.size()) {
            return null;
        }
        final ActivityManager.RunningAppProcessInfo info = mProcesses.get(mIndex++);
        // The pid is given as a decimal string.
        return new SysInfoAdaptor.Item(info.processName, String.valueOf(info.pid));
    }
}
