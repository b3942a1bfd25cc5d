/*
 * Frame layout base that swaps content views with 300 ms fades and gives subclasses a dialog
 * factory and resource helpers. transition fades out the current content, then adds the new view
 * to the subclass's container with a fade-in and records it as active. fadeOut removes the old
 * view only after its animation's duration has passed.
 */
package jp.co.telvezo.orkit.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

/**
 * ORViewで共通的に必要になるView周りの処理 Viewである
 * 
 */
public abstract class ORFrameLayout extends FrameLayout
{
	protected final ORDialogFactory mFactory;

	private final AlphaAnimation mFadeOutAnimation;

	private final AlphaAnimation mFadeInAnimation;

	/**
	 * アクティブなコンテンツ
	 */
	private View mActiveContent = null;

	public ORFrameLayout(Context context)
	{
		super(context);

		mFactory = new ORDialogFactory(context);

		// Fill-after keeps the final alpha once the animation stops, so a faded-out view stays
		// invisible until it is removed.
		mFadeOutAnimation = new AlphaAnimation(1.0F, 0.0F);
		mFadeOutAnimation.setDuration(300);
		mFadeOutAnimation.setFillEnabled(true);
		mFadeOutAnimation.setFillAfter(true);

		mFadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
		mFadeInAnimation.setDuration(300);
		mFadeInAnimation.setFillEnabled(true);
		mFadeInAnimation.setFillAfter(true);
	}

	/**
	 * レイアウトファイルからViewを読み込む
	 * 
	 * @param layoutResId
	 * @param root
	 * @return 読み込んだView
	 */
	protected View inflate(int layoutResId, ViewGroup root)
	{
		return LayoutInflater.from(getContext()).inflate(layoutResId, root);
	}

	protected String getString(int resId)
	{
		return getContext().getString(resId);
	}

	protected String getString(int resId, Object... args)
	{
		return getContext().getString(resId, args);
	}

	/**
	 * 画面遷移を行う
	 * 
	 * @param content 遷移先のコンテンツ
	 */
	protected void transition(final View content)
	{
		// 別コンテンツ表示中の場合は閉じる
		if (mActiveContent != null)
		{
			fadeOut(mActiveContent);
		}

		// 画面にコンテンツを設定する
		content.startAnimation(mFadeInAnimation);
		final ViewGroup container = getContentViewGroup();
		container.addView(content);
		mActiveContent = content;
	}

	/**
	 * コンテンツの終了をリクエストする
	 * 
	 * @param content 消去するコンテンツ
	 */
	protected void fadeOut(final View content)
	{
		if (content != null)
		{
			content.startAnimation(mFadeOutAnimation);
			// Removal waits for the animation duration, 300 ms, so the outgoing view stays
			// attached while it fades. During that time the container holds both the old and the
			// new content.
			content.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					getContentViewGroup().removeView(content);
				}
			}, mFadeOutAnimation.getDuration());
		}
	}

	/**
	 * コンテンツのルートViewGroupを返す
	 * 
	 * @return ViewGroup ルートのViewGroup
	 */
	protected abstract ViewGroup getContentViewGroup();
}
