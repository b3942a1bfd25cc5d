/*
 * Collects device and app details into a support-log SysInfoBuilder under fixed header-style keys.
 * addProvider pulls every value from an IProvider and adds it to the builder, four as mandatory
 * entries and the rest as optional ones, then returns the same builder so calls can chain.
 * BaseProvider gets most values from Android through a Context and leaves the OS type and the app
 * type to subclasses; the app type decides the OS name.
 */
package jp.co.telvezo.orb.host;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import jp.co.telvezo.orcp1.host.SupportLog;
import jp.co.telvezo.ore1.host.sysinfo.item.Cpu;
import jp.co.telvezo.ore1.host.sysinfo.item.DeviceStatus;
import jp.co.telvezo.ore1.host.sysinfo.item.Hardware;
import jp.co.telvezo.ore1.host.sysinfo.item.Os;
import jp.co.telvezo.ore1.host.sysinfo.item.Storage;

public class DefaultHostSupportLogSysInfo {
    /**
     * Key names under which each value is stored in the builder; changing a string changes the key
     * that value is logged under.
     */
    public static class Key {
        public static final String APP_VERSION = "X-Optimal-Remote-Version";
        public static final String OS = "X-Optimal-Remote-Os";
        public static final String OS_TYPE = "X-Optimal-Remote-OsType";
        public static final String OS_VERSION = "X-Optimal-Remote-Os-Version";
        public static final String SYSTEM_MANUFACTURER = "X-Optimal-Remote-Maker";
        public static final String SYSTEM_MODEL = "X-Optimal-Remote-Model";
        public static final String CPU_MANUFACTURER = "X-Optimal-Remote-Cpu-Maker";
        public static final String CPU_CLOCK_FREQ = "X-Optimal-Remote-Cpu-Clock";
        public static final String PHYSICAL_MEMORY_SIZE = "X-Optimal-Remote-Memory";
        public static final String DRIVE_INFO = "X-Optimal-Remote-Drive-Info";
        public static final String MAC_ADDRESS = "X-Optimal-Remote-Mac-Address";
    }

    /**
     * Calls each provider getter once, in the order below, and returns the builder it was given; a
     * null builder or provider throws NullPointerException on the first call.
     */
    public static SupportLog.SysInfoBuilder addProvider(SupportLog.SysInfoBuilder builder, IProvider provider) {
        builder.addMandatory(Key.APP_VERSION, provider.getAppVersion());
        builder.addMandatory(Key.OS, provider.getOs());
        builder.addMandatory(Key.OS_TYPE, provider.getOsType());
        builder.addMandatory(Key.OS_VERSION, provider.getOsVersion());
        // From here on values go through addOptional, while app version, OS, OS type and OS
        // version above go through addMandatory.
        builder.addOptional(Key.SYSTEM_MANUFACTURER, provider.getSystemManufacturer());
        builder.addOptional(Key.SYSTEM_MODEL, provider.getSystemModel());
        builder.addOptional(Key.CPU_MANUFACTURER, provider.getCpuManufacturer());
        builder.addOptional(Key.CPU_CLOCK_FREQ, provider.getCpuClockFreq());
        builder.addOptional(Key.PHYSICAL_MEMORY_SIZE, provider.getPhysicalMemorySize());
        builder.addOptional(Key.DRIVE_INFO, provider.getDriveInfo());
        builder.addOptional(Key.MAC_ADDRESS, provider.getMacAddress());
        return builder;
    }

    public interface IProvider {
        public String getAppVersion();   // required
        public String getOs();           // required
        public String getOsType();       // required
        public String getOsVersion();    // required
        public String getSystemManufacturer();
        public String getSystemModel();
        public String getCpuManufacturer();
        public String getCpuClockFreq();
        public String getPhysicalMemorySize();
        public String getDriveInfo();
        public String getMacAddress();
    }

    /**
     * Needs a non-null Context, which the app version and MAC address lookups use; getOsType comes
     * from IProvider and getAppType is declared below, and subclasses must supply both.
     */
    public static abstract class BaseProvider implements IProvider {
        private final Context mContext;

        @Override
        public String getAppVersion() {
            // Looks up this app's own package; a missing versionName or a failed lookup both yield
            // "-", so the mandatory version entry never gets null from here.
            try {
                String package_name = mContext.getPackageName();
                PackageInfo package_info = mContext.getPackageManager().getPackageInfo(package_name, PackageManager.GET_META_DATA);
                if (package_info.versionName == null) {
                    return "-";
                } else {
                    return package_info.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // should not happen
            }
            return "-";
        }

        @Override
        public String getOs() {
            // The name depends on the subclass's getAppType result, which Os.Name.get uses to
            // choose it.
            return Os.Name.get(getAppType());
        }

        @Override
        public String getOsVersion() {
            return Os.FirmwareVersion.get();
        }

        @Override
        public String getSystemManufacturer() {
            return Hardware.Manufacturer.get();
        }

        @Override
        public String getSystemModel() {
            return Hardware.ModelNumber.get();
        }

        @Override
        public String getCpuManufacturer(){
            return Cpu.Processor.get();
        }

        @Override
        public String getCpuClockFreq() {
            return Cpu.ClockFrequency.get();
        }

        @Override
        public String getPhysicalMemorySize() {
            // Returns null, so this base class supplies no memory size unless a subclass overrides
            // it.
            return null;
        }

        // sys10(:internal),type11(:external)
        @Override
        public String getDriveInfo() {
            // Wraps the internal and external storage values in a fixed pattern; for example,
            // values a and b give sys10(:a),type11(:b).
            return String.format("sys10(:%s),type11(:%s)",
                    Storage.Internal.get(),
                    Storage.External.get());
        }

        @Override
        public String getMacAddress() {
            return DeviceStatus.WifiMacAddress.get(mContext);
        }

        public BaseProvider(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("context must be not null.");
            }
            mContext = context;
        }

        public abstract String getAppType();

    }
}
