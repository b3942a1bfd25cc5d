/*
 * Assembles a SysInfo.IProvider from optional groups of system information chosen through a fluent
 * Builder bound to a non-null Context. The basic groups (OS, hardware, CPU, storage, device
 * status) all go into one lazily created BasicItemsBuilder, while connectivity, installed apps and
 * running apps each keep a single iterator. create wraps whatever was selected in a SysInfoAdaptor
 * and registers each group under its own byte tag.
 */
package jp.co.telvezo.orb.host;

import android.content.Context;

import jp.co.telvezo.orcp1.host.SysInfo;
import jp.co.telvezo.ore1.host.sysinfo.StaticItemIterator;
import jp.co.telvezo.ore1.host.sysinfo.SysInfoAdaptor;
import jp.co.telvezo.ore1.host.sysinfo.item.Cpu;
import jp.co.telvezo.ore1.host.sysinfo.item.DeviceStatus;
import jp.co.telvezo.ore1.host.sysinfo.item.Hardware;
import jp.co.telvezo.ore1.host.sysinfo.item.NetworkType;
import jp.co.telvezo.ore1.host.sysinfo.item.Os;
import jp.co.telvezo.ore1.host.sysinfo.item.Storage;
import jp.co.telvezo.ore1.host.sysinfo.iterator.BasicItemsBuilder;
import jp.co.telvezo.ore1.host.sysinfo.iterator.ConnectivityItemsBuilder;
import jp.co.telvezo.ore1.host.sysinfo.iterator.InstalledAppsIterator;
import jp.co.telvezo.ore1.host.sysinfo.iterator.RunningAppsIterator;

public class DefaultHostSysInfoProvider {
    public static class Builder {
        private final Context mContext;
        /**
         * Created on the first basic add call and shared by all later ones, so every basic group
         * added before create ends up in one item set.
         */
        private BasicItemsBuilder mBuilder = null;
        private StaticItemIterator mConnItemIterator = null;
        private InstalledAppsIterator mInstalledAppsIterator = null;
        private RunningAppsIterator mRunningAppsIterator = null;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("context is null");
            }
            mContext = context;
        }

        /**
         * Same as the two-argument form with a null key.
         */
        public Builder addOsItems(Os.IResId resId) {
            return addOsItems(resId, null);
        }

        public Builder addOsItems(Os.IResId resId, String key) {
            setupBasicBuilder();
            mBuilder.addOsItems(resId, key);
            return this;
        }

        public Builder addHardwareItems(Hardware.IResId resId) {
            setupBasicBuilder();
            mBuilder.addHardwareItems(resId);
            return this;
        }

        public Builder addCpuItems(Cpu.IResId resId) {
            setupBasicBuilder();
            mBuilder.addCpuItems(resId);
            return this;
        }

        public Builder addStorageItems(Storage.IResId resId) {
            setupBasicBuilder();
            mBuilder.addStorageItems(resId);
            return this;
        }

        public Builder addDeviceStatusItems(DeviceStatus.IResId resId, boolean withGps) {
            setupBasicBuilder();
            mBuilder.addDeviceStatusItems(resId, withGps);
            return this;
        }

        /**
         * Builds the connectivity items right away; calling again replaces the earlier iterator
         * instead of adding to it.
         */
        public Builder addConnectivityItems(NetworkType.IResId type) {
            mConnItemIterator = ConnectivityItemsBuilder.build(mContext, type);
            return this;
        }

        /**
         * Like the running-apps method below, a repeated call replaces the stored iterator with a
         * new one rather than adding a second.
         */
        public Builder addInstalledAppsIterator() {
            mInstalledAppsIterator = new InstalledAppsIterator(mContext);
            return this;
        }

        public Builder addRunningAppsIterator() {
            mRunningAppsIterator = new RunningAppsIterator(mContext);
            return this;
        }

        /**
         * Tags 1 to 4 mark basic, connectivity, installed-app and running-app data; groups never
         * added are left out, so a builder with no add calls returns an empty adaptor. The basic
         * item set is built here, when create runs, not when its groups were added.
         */
        public SysInfo.IProvider create() {
            SysInfoAdaptor adaptor = new SysInfoAdaptor();
            if (mBuilder != null) {
                adaptor.add((byte) 1, mBuilder.build());
            }
            if (mConnItemIterator != null) {
                adaptor.add((byte) 2, mConnItemIterator);
            }
            if (mInstalledAppsIterator != null) {
                adaptor.add((byte) 3, mInstalledAppsIterator);
            }
            if (mRunningAppsIterator != null) {
                adaptor.add((byte) 4, mRunningAppsIterator);
            }
            return adaptor;
        }

        /**
         * Creating the builder only on first use keeps create from registering an empty basic
         * group when no basic add method was called.
         */
        private void setupBasicBuilder() {
            if (mBuilder == null) {
                mBuilder = new BasicItemsBuilder(mContext);
            }
        }
    }
}
