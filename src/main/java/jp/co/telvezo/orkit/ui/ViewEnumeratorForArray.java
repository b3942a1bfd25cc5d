/*
 * Walks a View array that is read by reflection from an owner object held by a ViewArrayAccessor.
 * While holding the accessor's lock, it reports the array length, then each element with its
 * index, then the end to a callback.
 */
package jp.co.telvezo.orkit.ui;

import android.view.View;

public class ViewEnumeratorForArray extends ViewEnumerator {

    // *********************************************************************
    // フィールド変数
    // *********************************************************************

    private final ViewArrayAccessor mAccessor;

    // *********************************************************************
    // 構築、廃棄、初期化
    // *********************************************************************

    public ViewEnumeratorForArray(ViewArrayAccessor accessor) {
        // A null accessor is refused here, so enumerate can dereference it without further checks.
        if (accessor == null) throw new IllegalArgumentException("accessor must be not null.");

        mAccessor = accessor;
    }

    // *********************************************************************
    // 実装
    // *********************************************************************

    @Override
    public boolean enumerate(ICallback ii) {
        // Every callback runs inside this block, while the accessor's lock is held.
        synchronized (mAccessor.getLock()) {
            return enumerateLocked(ii);
        }
    }

    private boolean enumerateLocked(ICallback ii) {
        try {
            // The field is read fresh on each call rather than cached, so the callback sees
            // whatever array the owner holds at that moment.
            View[] views = (View[])mAccessor.getViewsField().get(mAccessor.getOwner());
            if (views != null) {
                ii.onFindViewBegin(views.length);

                int i = 0;
                for (View child : views) {
                    ii.onFindViewProgress(i, child);
                    ++i;
                }

                ii.onFindViewEnd();
            } else {
                // A null array is reported as an empty enumeration: begin with 0, then end, and
                // the method still returns true.
                ii.onFindViewBegin(0);
                ii.onFindViewEnd();
            }
        }
        catch (IllegalArgumentException e) {
            // Failures from reading the field return false instead of propagating, so callers must
            // check the result.
            e.printStackTrace();
            return false;
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
