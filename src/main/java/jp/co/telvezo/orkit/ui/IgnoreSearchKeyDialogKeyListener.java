/*
 * Consumes search-key presses in dialogs: returns true only for ACTION_DOWN of KEYCODE_SEARCH, so
 * other events, including its release, pass on.
 */
package jp.co.telvezo.orkit.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 検索キーが押された場合無視するダイアログのキーリスナー
 * 
 */
public class IgnoreSearchKeyDialogKeyListener implements DialogInterface.OnKeyListener
{
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		return ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH));
	}
}
