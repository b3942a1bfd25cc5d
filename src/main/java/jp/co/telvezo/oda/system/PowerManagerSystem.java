package jp.co.telvezo.oda.system;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;

import jp.co.telvezo.oda.IPowerManager;

/**
 * Reboots the device through PowerManager, which needs the system's REBOOT permission.
 */
public class PowerManagerSystem implements IPowerManager {

    private final Context mContext;

    public PowerManagerSystem(Context aContext) {
        mContext = aContext;
    }

    @Override
    public boolean close() {
        return true;
    }

    @Override
    public boolean canReboot() {
        return mContext.checkCallingOrSelfPermission(Manifest.permission.REBOOT)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean reboot(String aReason) {
        if (!canReboot()) {
            return false;
        }

        // On success the device restarts and this call does not return.
        ((PowerManager) mContext.getSystemService(Context.POWER_SERVICE)).reboot(aReason);
        return true;
    }
}
