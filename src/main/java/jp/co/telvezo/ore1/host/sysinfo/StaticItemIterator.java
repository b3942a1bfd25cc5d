package jp.co.telvezo.ore1.host.sysinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Items read once, when the iterator was built; each reset walks the same items again.
 */
public class StaticItemIterator implements SysInfoAdaptor.IItemIterator {
    private final List<SysInfoAdaptor.Item> mItems;
    private int mIndex = 0;

    public StaticItemIterator(List<SysInfoAdaptor.Item> items) {
        // The list is copied, so later changes to the caller's list do not change the items
        // served.
        mItems = new ArrayList<SysInfoAdaptor.Item>(items);
    }

    @Override
    public void reset() {
        mIndex = 0;
    }

    @Override
    public SysInfoAdaptor.Item next() {
        // Past the end, next keeps returning null until reset.
        if (mIndex >= mItems.size()) {
            return null;
        }
        return mItems.get(mIndex++);
    }
}
