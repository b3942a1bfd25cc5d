package jp.co.telvezo.orkit.capture;

import android.content.Context;
import android.view.WindowManager;

/**
 * ViewEnumeratorを作成する
 * 
 */
public class ViewEnumeratorFactory
{
	/**
	 * ViewEnumeratorを作成する
	 * 
	 * 作成できない場合はRuntimeExceptionをスローする
	 * 
	 * @param context
	 * @return ViewEnumerator
	 * @throws RuntimeException
	 */
	public static ViewEnumerator create(Context context) throws RuntimeException
	{
		// This is the window service whose internal fields the enumerator reads by reflection.
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return create(windowManager);
	}
	
	/**
	 * ViewEnumeratorを作成する
	 * 
	 * 作成できない場合はRuntimeExceptionをスローする
	 * 
	 * @param windowManager
	 * @return ViewEnumerator
	 * @throws RuntimeException
	 */
	public static ViewEnumerator create(WindowManager windowManager) throws RuntimeException
	{
		// Only the Kitkat enumerator is built. Its constructor throws RuntimeException when the
		// reflected classes or fields are absent or null.
		return new ViewEnumeratorKitkat(windowManager);
	}
}
