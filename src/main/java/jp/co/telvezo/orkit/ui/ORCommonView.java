/*
 * Base view that shows and dismisses three dialogs, at most one of each at a time, and passes the
 * user's choice to the handler from getViewHandler. The subclass builds each dialog through the
 * ORCommonViewSource methods, starting from a factory builder. The field holding each dialog also
 * serves as its "showing" flag. Button listeners clear that field before calling the handler, so
 * the dialog can be shown again afterwards.
 */
package jp.co.telvezo.orkit.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * ORViewで共通的に必要になるダイアログ周りの処理
 * 
 */
public abstract class ORCommonView extends ORFrameLayout implements ORCommonViewSource
{
	/**
	 * キャンセルダイアログ
	 */
	private AlertDialog mCancelDialog = null;

	/**
	 * 通信エラーダイアログ
	 */
	private AlertDialog mConnectionErrorDialog = null;

	/**
	 * キャンセルプログレスダイアログ
	 */
	private ProgressDialog mCancelProgressDialog = null;

	/**
	 * 状態操作インターフェース
	 * 
	 */
	public static interface IHandler
	{
		/**
		 * 中断可能な処理を停止する
		 */
		void pause();

		/**
		 * 中断可能な処理を再開する
		 */
		void resume();

		/**
		 * 中断する
		 */
		void cancel();

		/**
		 * 再試行する
		 */
		void retry();

		/**
		 * 諦める
		 */
		void giveUp();
	}

	public ORCommonView(Context context)
	{
		super(context);
	}

	public abstract IHandler getViewHandler();

	/**
	 * キャンセルダイアログを表示する
	 */
	public void showCancelDialog()
	{
		if (mCancelDialog == null)
		{
			// Work is paused only when a new cancel dialog opens. A repeated call while one is
			// showing neither pauses again nor builds a second dialog.
			IHandler handler = getViewHandler();
			if (handler != null)
			{
				handler.pause();
			}

			final DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					mCancelDialog = null;

					// The handler is fetched again at click time rather than reusing the one
					// paused above, so a handler that was replaced while the dialog was open
					// receives the call.
					IHandler newHandler = getViewHandler();
					if (newHandler != null)
					{
						newHandler.cancel();
					}
				}
			};

			final DialogInterface.OnClickListener onContinueListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					mCancelDialog = null;

					IHandler newHandler = getViewHandler();
					if (newHandler != null)
					{
						newHandler.resume();
					}
				}
			};

			mCancelDialog = createCancelDialog(mFactory.createDialogBuilderBase(), onCancelListener, onContinueListener);
			mCancelDialog.show();
		}
	}

	/**
	 * 通信エラーダイアログを表示する
	 */
	public void showConnectionErrorDialog()
	{
		if (mConnectionErrorDialog == null)
		{
			final DialogInterface.OnClickListener onRetryListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					mConnectionErrorDialog = null;

					IHandler newHandler = getViewHandler();
					if (newHandler != null)
					{
						newHandler.retry();
					}
				}
			};

			final DialogInterface.OnClickListener onGiveUpListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					mConnectionErrorDialog = null;

					IHandler newHandler = getViewHandler();
					if (newHandler != null)
					{
						newHandler.giveUp();
					}
				}
			};

			mConnectionErrorDialog = createConnectionErrorDialog(mFactory.createDialogBuilderBase(), onRetryListener, onGiveUpListener);
			mConnectionErrorDialog.show();
		}
	}

	/**
	 * キャンセルプログレスダイアログを表示する
	 */
	public void showCancelProgressDialog()
	{
		if (mCancelProgressDialog == null)
		{
			// No listeners are attached here, and the factory's base dialog is not cancelable, so
			// this dialog is normally closed through dismissCancelProgressDialog.
			ProgressDialog dialog = createCancelProgressDialog(mFactory.createProgressDialog());
			dialog.show();
			mCancelProgressDialog = dialog;
		}
	}

	/**
	 * キャンセルダイアログを破棄する
	 */
	public void dismissCancelDialog()
	{
		if (mCancelDialog != null)
		{
			// Dismissing from code clears the field but calls no handler method, so the pause made
			// when the dialog opened is not matched by a resume here.
			mCancelDialog.dismiss();
			mCancelDialog = null;
		}
	}

	/**
	 * 通信エラーダイアログを破棄する
	 */
	public void dismissConnectionErrorDialog()
	{
		if (mConnectionErrorDialog != null)
		{
			mConnectionErrorDialog.dismiss();
			mConnectionErrorDialog = null;
		}
	}

	/**
	 * プログレスダイアログを破棄する
	 */
	public void dismissCancelProgressDialog()
	{
		if (mCancelProgressDialog != null)
		{
			mCancelProgressDialog.dismiss();
			mCancelProgressDialog = null;
		}
	}
}
