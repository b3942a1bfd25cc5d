package jp.co.telvezo.ore1.host.sysinfo.iterator;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.ore1.host.sysinfo.StaticItemIterator;
import jp.co.telvezo.ore1.host.sysinfo.SysInfoAdaptor;
import jp.co.telvezo.ore1.host.sysinfo.item.Cpu;
import jp.co.telvezo.ore1.host.sysinfo.item.DeviceStatus;
import jp.co.telvezo.ore1.host.sysinfo.item.Hardware;
import jp.co.telvezo.ore1.host.sysinfo.item.Os;
import jp.co.telvezo.ore1.host.sysinfo.item.Storage;

/**
 * Records the groups of basic items to serve, each labelled by the string resources of its
 * IResId. build() reads the device then, in the order OS, hardware, CPU, storage, device status;
 * adding a group again replaces its labels.
 */
public class BasicItemsBuilder {
    private final Context mContext;
    /**
     * A null resource id set means its group was never added, and build leaves that group out.
     */
    private Os.IResId mOsResId = null;
    private String mOsKey = null;
    private Hardware.IResId mHardwareResId = null;
    private Cpu.IResId mCpuResId = null;
    private Storage.IResId mStorageResId = null;
    private DeviceStatus.IResId mDeviceStatusResId = null;
    private boolean mWithGps = false;

    public BasicItemsBuilder(Context context) {
        mContext = context;
    }

    /**
     * @param key the app type the OS name is given with, or null
     */
    public void addOsItems(Os.IResId resId, String key) {
        // The key is stored along with the labels, so adding the group again replaces both.
        mOsResId = resId;
        mOsKey = key;
    }

    public void addHardwareItems(Hardware.IResId resId) {
        mHardwareResId = resId;
    }

    public void addCpuItems(Cpu.IResId resId) {
        mCpuResId = resId;
    }

    public void addStorageItems(Storage.IResId resId) {
        mStorageResId = resId;
    }

    public void addDeviceStatusItems(DeviceStatus.IResId resId, boolean withGps) {
        mDeviceStatusResId = resId;
        mWithGps = withGps;
    }

    /**
     * Every value is read from the device here, once; the iterator serves this snapshot until
     * build is called again. Each group adds two items, apart from device status, which adds one
     * or two. A value may be null, but a label never is.
     */
    public StaticItemIterator build() {
        final List<SysInfoAdaptor.Item> items = new ArrayList<SysInfoAdaptor.Item>();
        if (mOsResId != null) {
            add(items, mOsResId.getName(), Os.Name.get(mOsKey));
            add(items, mOsResId.getFirmwareVersion(), Os.FirmwareVersion.get());
        }
        if (mHardwareResId != null) {
            add(items, mHardwareResId.getManufacturer(), Hardware.Manufacturer.get());
            add(items, mHardwareResId.getModelNumber(), Hardware.ModelNumber.get());
        }
        if (mCpuResId != null) {
            add(items, mCpuResId.getProcessor(), Cpu.Processor.get());
            add(items, mCpuResId.getClockFrequency(), Cpu.ClockFrequency.get());
        }
        if (mStorageResId != null) {
            add(items, mStorageResId.getInternal(), Storage.Internal.get());
            add(items, mStorageResId.getExternal(), Storage.External.get());
        }
        if (mDeviceStatusResId != null) {
            add(items, mDeviceStatusResId.getWifiMacAddress(), DeviceStatus.WifiMacAddress.get(mContext));
            // The GPS item is added only when withGps was given.
            if (mWithGps) {
                add(items, mDeviceStatusResId.getGps(), DeviceStatus.Gps.get(mContext));
            }
        }
        return new StaticItemIterator(items);
    }

    private void add(List<SysInfoAdaptor.Item> items, int resId, String value) {
        // The label is resolved now, in the locale the context has at this moment; a null value is
        // kept and means unknown.
        items.add(new SysInfoAdaptor.Item(mContext.getString(resId), value));
    }
}
