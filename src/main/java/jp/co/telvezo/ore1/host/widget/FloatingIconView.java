/*
 * Shows an icon and a speech balloon below it as two floating overlay windows. The constructor
 * inflates both layouts, builds the balloon text's fade-in and fade-out animations, and installs
 * touch handling only when a resume callback is given. show adds the icon window, then waits for
 * the icon's layout to place the balloon at the icon's bottom edge and start the text fade-in. The
 * fade-in end starts the fade-out, and the fade-out end removes the balloon window. Touching the
 * icon hides both windows and runs the callback; hide cancels the animations and removes both
 * windows.
 */
package jp.co.telvezo.ore1.host.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.telvezo.android.view.floating.FloatingViewManager;
import jp.co.telvezo.android.view.floating.FloatingViewParams;

/**
 * フローティングアイコン表示の設定クラス
 */
public class FloatingIconView {
    private final FloatingViewManager mManager;
    private final Params mParams;
    private final View mViewFloatingIcon;
    private final View mViewFloatingBalloon;
    private final ImageView mImageViewIcon;
    private final TextView mTextViewBalloon;
    private final AlphaAnimation mFadeInAnimation;
    private final AlphaAnimation mFadeOutAnimation;
    /**
     * A null callback means no touch handling and an untouchable icon window.
     */
    private final Runnable mOnResumeHandler;
    
    private final FloatingViewParams mParamsIcon = new FloatingViewParams();
    private final FloatingViewParams mParamsBalloon = new FloatingViewParams();
    
    /**
     * コンストラクタ
     */
    public FloatingIconView(FloatingViewManager manager, Context context, Runnable onResume, Params params) {
        if (null == manager) {
            throw new NullPointerException("manager must be not null.");
        }
        if (null == context) {
            throw new NullPointerException("context must be not null.");
        }
        if (null == params) {
            throw new NullPointerException("params must be not null.");
        }

        // フローティングビューマネージャ
        mManager = manager;
        mOnResumeHandler = onResume;
        // 表示パラメータ
        mParams = params;
        // アイコンとバルーンをインスタンス化
        mViewFloatingIcon    = inflateFloatingIconView(context);
        // Both inflate helpers read layout ids from mParams, so mParams must be assigned before
        // these calls. A balloon layout that cannot be found yields null, and every later use of
        // the balloon checks for null.
        mViewFloatingBalloon = inflateFloatingBalloonView(context);

        // The icon view, unlike the balloon, is used without a null check.
        mImageViewIcon  = (ImageView)mViewFloatingIcon.findViewById(params.iconViewId);
        if (null != mViewFloatingBalloon) {
            mTextViewBalloon = (TextView)mViewFloatingBalloon.findViewById(params.balloonTextViewId);
        } else {
            mTextViewBalloon = null;
        }

        // アニメーション準備
        mFadeInAnimation = new AlphaAnimation(0.0f, params.alpha);
        // The fade-in runs from 0 to the configured alpha, and its listener chains into the
        // fade-out.
        mFadeInAnimation.setAnimationListener(mFadeInListener);
        mFadeInAnimation.setStartOffset(params.fadeInStartOffsetMillis);
        mFadeInAnimation.setDuration(params.fadeInDurationMillis);

        // The fade-out starts from the same alpha, so the text fades without a jump.
        mFadeOutAnimation = new AlphaAnimation(params.alpha, 0.0f);
        mFadeOutAnimation.setAnimationListener(mFadeOutListener);
        mFadeOutAnimation.setStartOffset(params.fadeOutStartOffsetMillis);
        mFadeOutAnimation.setDuration(params.fadeOutDurationMillis);

        if (null != mOnResumeHandler) {
            // イベントリスナー設定
            mViewFloatingIcon.setOnTouchListener(mTouchListener);
            if (null != mViewFloatingBalloon) {
                mViewFloatingBalloon.setOnTouchListener(mTouchListener);
            }
            mImageViewIcon.setOnTouchListener(mTouchListener);
            if (null != mTextViewBalloon) {
                mTextViewBalloon.setOnTouchListener(mTouchListener);
            }
            mParamsIcon.setTouchable(true);
        } else {
            mParamsIcon.setTouchable(false);
            mViewFloatingIcon.setClickable(false);
        }
        // Only the icon's gravity is set here; the balloon's gravity and position are set in show
        // once the icon has been laid out.
        mParamsIcon.setGravity(mParams.gravity);
    }

    /**
     * 表示
     */
    public void show() {
        mManager.addView(mViewFloatingIcon, mParamsIcon);
        // mImageViewIcon.getBottom() を取得したいので
        mImageViewIcon.post(new Runnable() {
            public void run() {
                // A zero-length animation with fillAfter applies the configured alpha immediately
                // and holds it, since the views themselves are not given an alpha.
                AlphaAnimation startani = new AlphaAnimation(mParams.alpha, mParams.alpha);
                startani.setDuration(0);
                startani.setFillAfter(true);
                mImageViewIcon.startAnimation(startani);

                // The icon may already have been removed by hide before this posted task runs; in
                // that case no balloon is added.
                if (mManager.viewIsAdded(mViewFloatingIcon)) {
                    mParamsBalloon.setTouchable(null != mOnResumeHandler);
                    mParamsBalloon.setGravity(mParams.gravity);
                    // The balloon uses the icon's gravity and is offset vertically by the icon's
                    // bottom: with the default top-right gravity and a bottom of 96, it sits 96
                    // pixels down from the top-right corner.
                    mParamsBalloon.setPosition(0, mImageViewIcon.getBottom());

                    if (null != mViewFloatingBalloon) {
                        mManager.addView(mViewFloatingBalloon, mParamsBalloon);
                        mViewFloatingBalloon.startAnimation(startani);
                    }
                    if (null != mTextViewBalloon) {
                        // Text fade-in begins here; with the defaults it lasts 500 ms, the
                        // fade-out then waits 3000 ms and lasts 1500 ms, and the balloon window is
                        // removed at its end.
                        mTextViewBalloon.startAnimation(mFadeInAnimation);
                    }
                }
            }
        });
    }

    /**
     * 非表示
     */
    public void hide() {
        // Animations are reset, and the text's animation is cleared, before the windows are
        // removed.
        cancelAnimation();
        if (null != mViewFloatingBalloon) {
            mManager.removeView(mViewFloatingBalloon);
        }
        mManager.removeView(mViewFloatingIcon);
    }

    /**
     * 表示/非表示
     */
    public void setVisibled(boolean visibled) {
        if (visibled) {
            // show and hide do no bookkeeping of their own, so repeated calls go straight to the
            // manager.
            this.show();
        } else {
            this.hide();
        }
    }

    /**
     * オンスクリーンビューのインスタンスを生成
     * @return 失敗時 null
     */
    private View inflateFloatingIconView(Context context) {
        LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            // The view is inflated without a parent; a missing layout resource yields null instead
            // of an exception.
            return factory.inflate(mParams.iconLayoutId, null);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
    private View inflateFloatingBalloonView(Context context) {
        LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            return factory.inflate(mParams.balloonLayoutId, null);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
    private void cancelAnimation() {
        mFadeInAnimation.reset();
        mFadeOutAnimation.reset();
        if (null != mTextViewBalloon) {
            mTextViewBalloon.clearAnimation();
        }
    }
    /**
     * Viewのタッチ判定
     */
    private final View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // Event coordinates and view bounds are both taken on screen, so the hit tests do not
            // depend on which view received the touch.
            int ex = (int)event.getRawX();
            int ey = (int)event.getRawY();
            // アイコン押下
            if (isPointInView(mImageViewIcon, ex, ey)) {
                // The windows are hidden before the callback runs; the callback is non-null here
                // because this listener is installed only when one is given.
                FloatingIconView.this.hide();
                FloatingIconView.this.mOnResumeHandler.run();
                return true;
            }
            // 吹き出し押下
            if (isPointInView(mTextViewBalloon, ex, ey)) {
                // Tapping the balloon text calls start on the fade-out animation, whose end
                // listener removes the balloon window.
                mFadeOutAnimation.start();
                return true;
            }
            // A touch outside both views is not consumed.
            return false;
        }

        private boolean isPointInView(View v, int x, int y) {
            // A missing balloon text view simply never matches.
            if (null == v) {
                return false;
            }
            int[] loc = new int[2];
            v.getLocationOnScreen(loc);
            // Bounds are inclusive on both edges: a view at screen x 100 with width 50 accepts x
            // from 100 to 150.
            return (x >= loc[0]) && (x <= loc[0] + v.getWidth()) &&
                    (y >= loc[1]) && (y <= loc[1] + v.getHeight());
        }
    };
    /**
     * バルーン表示アニメーションコールバック
     */
    private final Animation.AnimationListener mFadeInListener = new Animation.AnimationListener() {
        public void onAnimationEnd(Animation anim) {
            if(null != mTextViewBalloon) {
                // Chains the fade-out, which uses its own start offset, as soon as the fade-in
                // ends.
                mTextViewBalloon.startAnimation(mFadeOutAnimation);
            }
        }
        public void onAnimationRepeat(Animation anim) {}
        public void onAnimationStart(Animation anim) {}
    };
    /**
     * バルーン非表示アニメーションコールバック
     */
    private final Animation.AnimationListener mFadeOutListener = new Animation.AnimationListener() {
        public void onAnimationEnd(Animation anim) {
            if(null != mViewFloatingBalloon) {
                // The balloon window is removed when the fade-out ends; the icon stays.
                mManager.removeView(mViewFloatingBalloon);
            }
        }
        public void onAnimationRepeat(Animation anim) {}
        public void onAnimationStart(Animation anim) {}
    };
    /**
     * インナークラス定義
     */
    public static class Params {
        private final int iconLayoutId;
        private final int balloonLayoutId;
        private final int iconViewId;
        private final int balloonTextViewId;
        /**
         * Defaults are top-right gravity, immediate 500 ms fade-in, fade-out after 3000 ms lasting
         * 1500 ms, and full opacity.
         */
        private int gravity = (Gravity.TOP | Gravity.RIGHT);
        private long fadeInStartOffsetMillis = 0;
        private long fadeInDurationMillis    = 500;
        private long fadeOutStartOffsetMillis = 3000;
        private long fadeOutDurationMillis    = 1500;
        private float alpha = 1.0f;
        
        public Params(int iconLayout, int balloonLayout, int iconViewId, int balloonTextViewId) {
            this.iconLayoutId = iconLayout;
            this.balloonLayoutId = balloonLayout;
            this.iconViewId = iconViewId;
            this.balloonTextViewId = balloonTextViewId;
        }
        // Setters
        public Params setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }
        public Params setFadeInParams(long start, long duration) {
            this.fadeInStartOffsetMillis = start;
            this.fadeInDurationMillis    = duration;
            return this;
        }
        public Params setFadeOutParams(long start, long duration) {
            this.fadeOutStartOffsetMillis = start;
            this.fadeOutDurationMillis    = duration;
            return this;
        }
        public Params setAlpha(int alpha) {
            // Integer alpha is scaled from the 0 to 255 range: 128 gives about 0.502, and
            // out-of-range values are clamped by the float overload.
            return this.setAlpha(((float)alpha) / 255f);
        }
        public Params setAlpha(float alpha) {
            // Clamped to 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
            this.alpha = Math.min(1.0f, Math.max(0.0f, alpha));
            return this;
        }
    }
}
