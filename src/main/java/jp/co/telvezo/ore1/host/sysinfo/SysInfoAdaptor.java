package jp.co.telvezo.ore1.host.sysinfo;

import android.util.SparseArray;

import jp.co.telvezo.orcp1.host.SysInfo;

/**
 * The device information served to the operator: item iterators by category (1 basic items, 2
 * connectivity, 3 installed apps, 4 running apps). The native side asks for a category and walks
 * its iterator from the start each time.
 */
public class SysInfoAdaptor implements SysInfo.IProvider {
    /**
     * One piece of device information: its label and its value (null when unknown).
     */
    public static class Item {
        public final String name;
        public final String value;

        public Item(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public interface IItemIterator {
        /**
         * Starts over from the first item.
         */
        public void reset();

        /**
         * @return the next item, or null after the last one
         */
        public Item next();
    }

    /**
     * One iterator object per category, so every caller of get for a category shares its position.
     */
    private final SparseArray<IItemIterator> mIterators = new SparseArray<IItemIterator>();

    /**
     * Adding a category again replaces its iterator.
     */
    public void add(byte category, IItemIterator iterator) {
        // The byte widens to int, so (byte) 0x80 is stored under key -128.
        mIterators.put(category, iterator);
    }

    /**
     * @return the iterator of the category, reset to its first item, or null if it was not added
     */
    public IItemIterator get(byte category) {
        final IItemIterator iterator = mIterators.get(category);
        if (iterator != null) {
            // Reset on every lookup, so a walk always starts at the first item and any walk still
            // in progress starts over too.
            iterator.reset();
        }
        return iterator;
    }
}
