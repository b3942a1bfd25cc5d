package jp.co.telvezo.ore1.host.sysinfo.iterator;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.ore1.host.sysinfo.StaticItemIterator;
import jp.co.telvezo.ore1.host.sysinfo.SysInfoAdaptor;
import jp.co.telvezo.ore1.host.sysinfo.item.NetworkType;

/**
 * The connectivity items, read when built.
 */
public class ConnectivityItemsBuilder {
    private ConnectivityItemsBuilder() {
    }

    /**
     * Builds a single item: the label named by resId and the active network type, read once at
     * this call.
     */
    public static StaticItemIterator build(Context context, NetworkType.IResId resId) {
        final List<SysInfoAdaptor.Item> items = new ArrayList<SysInfoAdaptor.Item>();
        items.add(new SysInfoAdaptor.Item(context.getString(resId.getNetworkType()),
                NetworkType.Active.get(context)));
        return new StaticItemIterator(items);
    }
}
