package jp.co.telvezo.ore1.host.sysinfo.iterator;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

import jp.co.telvezo.ore1.host.sysinfo.SysInfoAdaptor;

/**
 * The installed packages, one item each: the app's label and its version name. The list is read
 * from the device on the first item after each reset.
 */
public class InstalledAppsIterator implements SysInfoAdaptor.IItemIterator {
    private final Context mContext;
    private List<PackageInfo> mPackages = null;
    private int mIndex = 0;

    public InstalledAppsIterator(Context context) {
        mContext = context;
    }

    @Override
    public void reset() {
        mPackages = null;
        mIndex = 0;
    }

    /**
     * Returns null once every package has been given. The list stays as first read until reset, so
     * packages installed meanwhile appear only after a reset.
     */
    @Override
    public SysInfoAdaptor.Item next() {
        final PackageManager packageManager = mContext.getPackageManager();
        if (mPackages == null) {
            mPackages = packageManager.getInstalledPackages(0);
        }
        if (mIndex >= mPackages.size()) {
            return null;
        }
        final PackageInfo info = mPackages.get(mIndex++);
        // A package without application info is shown by its package name instead of a label.
        final String name = (info.applicationInfo != null)
                ? packageManager.getApplicationLabel(info.applicationInfo).toString()
                : info.packageName;
        return new SysInfoAdaptor.Item(name, info.versionName);
    }
}
