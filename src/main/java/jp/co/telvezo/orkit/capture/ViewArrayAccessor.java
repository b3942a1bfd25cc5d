/*
 * Supplies the object that holds a view array, the lock to hold while reading it, and the
 * reflected field.
 */
package jp.co.telvezo.orkit.capture;

import java.lang.reflect.Field;

/**
 * mViewsに対するアクセッサ
 * 
 */
public interface ViewArrayAccessor
{
	Object getOwner();
	Object getLock();
	Field getViewsField();
}
