package jp.co.telvezo.orb.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Build;
import android.os.Environment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;

import jp.co.telvezo.ore1.host.sysinfo.SysInfoAdaptor;
import jp.co.telvezo.ore1.host.sysinfo.item.Hardware;
import jp.co.telvezo.ore1.host.sysinfo.item.Os;
import jp.co.telvezo.ore1.host.sysinfo.item.Storage;
import jp.co.telvezo.panelremote.panelagent.R;

@RunWith(RobolectricTestRunner.class)
public class DefaultHostSysInfoProviderTest {
    @Test
    public void providerYieldsTheDevicesOsModelAndStorage() {
        ShadowBuild.setManufacturer("Telvezo");
        ShadowBuild.setModel("PX-10");
        // 100 total, 40 free and 30 available blocks. The storage item reports available/total in
        // bytes: 30 * BLOCK_SIZE / 100 * BLOCK_SIZE.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 40, 30);

        final SysInfoAdaptor provider = (SysInfoAdaptor) new DefaultHostSysInfoProvider.Builder(
                RuntimeEnvironment.getApplication())
                .addOsItems(new Labels(), "agent")
                .addHardwareItems(new Labels())
                .addStorageItems(new Labels())
                .create();

        final List<String> items = new ArrayList<String>();
        // Items come back in builder order (OS, hardware, storage), and the iterator ends with
        // null.
        final SysInfoAdaptor.IItemIterator iterator = provider.get((byte) 1);
        for (SysInfoAdaptor.Item item = iterator.next(); item != null; item = iterator.next()) {
            items.add(item.name + "=" + item.value);
        }
        final long block = ShadowStatFs.BLOCK_SIZE;
        // Most names read "Panel Agent" because Labels returns app_name for them. The OS value
        // joins "Android" with the string passed to addOsItems.
        assertEquals(Arrays.asList("Panel Agent=Android(agent)", "Version=" + Build.VERSION.RELEASE,
                "Panel Agent=Telvezo", "Model number=PX-10", "Panel Agent=" + 30 * block + "/" + 100 * block,
                // no external storage is mounted
                "Panel Agent=null"), items);
        // groups not asked for are left out
        assertNull(provider.get((byte) 2));
    }

    /**
     * One class answers all three label interfaces, which is why names repeat in the expected
     * list.
     */
    private static class Labels implements Os.IResId, Hardware.IResId, Storage.IResId {
        public int getName() {
            return R.string.app_name;
        }

        public int getFirmwareVersion() {
            return R.string.version_information;
        }

        public int getManufacturer() {
            return R.string.app_name;
        }

        public int getModelNumber() {
            return R.string.Model_Number;
        }

        public int getInternal() {
            return R.string.app_name;
        }

        public int getExternal() {
            return R.string.app_name;
        }
    }
}
