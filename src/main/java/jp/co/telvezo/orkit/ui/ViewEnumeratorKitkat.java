/*
 * Enumerates the root views of a WindowManager by reaching through reflection into the mGlobal
 * object of android.view.WindowManagerImpl. From there it reads the mLock and mViews fields of
 * android.view.WindowManagerGlobal. The constructor resolves both once and keeps direct
 * references. Each later enumeration walks that live list under the same lock, passing its size,
 * each view with its index, and the end to the callback.
 */
package jp.co.telvezo.orkit.ui;

import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ViewEnumeratorKitkat extends ViewEnumerator {

    // *********************************************************************
    // フィールド変数
    // *********************************************************************

    private final Object mLock;
    private final ArrayList<View> mViews;

    // *********************************************************************
    // 構築、廃棄、初期化
    // *********************************************************************

    public ViewEnumeratorKitkat(WindowManager self) {
        try {
            final Class<?> ClassWindowManagerImpl = Class.forName("android.view.WindowManagerImpl");
            final Field mGlobal = ClassWindowManagerImpl.getDeclaredField("mGlobal");
            mGlobal.setAccessible(true);
            // mGlobal is an instance field, so it is read from the given WindowManager; if self is
            // not a WindowManagerImpl, get throws IllegalArgumentException, which is wrapped
            // below.
            final Object mGlobalValue = mGlobal.get(self);
            if (mGlobalValue == null) throw new IllegalStateException("mGlobal is null.");

            final Class<?> ClassWindowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
            final Field mLock = ClassWindowManagerGlobal.getDeclaredField("mLock");
            mLock.setAccessible(true);
            final Object mLockValue = mLock.get(mGlobalValue);
            if (mLockValue == null) throw new IllegalStateException("mLock is null.");

            final Field mViews = ClassWindowManagerGlobal.getDeclaredField("mViews");
            mViews.setAccessible(true);
            // The list reference itself is stored, not a copy, so views the platform adds or
            // removes later show up in each enumeration.
            @SuppressWarnings("unchecked")
            final ArrayList<View> mViewsValue = (ArrayList<View>)mViews.get(mGlobalValue);
            if (mViewsValue == null) throw new IllegalStateException("mViews is null.");

            this.mLock = mLockValue;
            this.mViews = mViewsValue;

        }
        catch (ClassNotFoundException e) {
            // Every reflection failure is rethrown as an unchecked RuntimeException, so
            // construction either captures both fields or fails outright.
            throw new RuntimeException(e);
        } catch (SecurityException e) {
            throw new RuntimeException(e);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    // *********************************************************************
    // 実装
    // *********************************************************************

    @Override
    public boolean enumerate(ICallback ii) {
        // Locking the platform's own mLock keeps iteration of mViews consistent with other code
        // that changes the list under that lock.
        synchronized (mLock) {
            return enumerateLocked(ii);
        }
    }

    private boolean enumerateLocked(ICallback ii) {
        ii.onFindViewBegin(mViews.size());

        int i = 0;
        for (View child : mViews) {
            ii.onFindViewProgress(i, child);
            ++i;
        }

        ii.onFindViewEnd();
        // No reflection happens here, so this path has no failure case and returns true.
        return true;
    }
}
