package jp.co.telvezo.android.view.floating;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import jp.co.telvezo.android.OsVersion;

/**
 * フローティング表示に必要な設定項目が定義された class.
 */
public class FloatingViewParams {

    /** フローティング表示に必要な設定項目の重心. */
    private int mGravity;

    /**
     * タッチイベントを受け付けるか.
     */
    private boolean mTouchable;

    /**
     * フローティング表示が {@link #mTouchable} が {@code true} の場合に、フォーカスを持たない状態でも表示可能か.
     * <ul>
     * <li>{@link #mTouchable} が {@code false} の場合 : 無効</li>
     * <li>Android 4.0以降 {@link #mTouchable} が {@code true} の場合 : 有効</li>
     * <li>Android 4.0未満 {@link #mTouchable} が {@code true} でこの値が {@code true} の場合 : 有効</li>
     * <li>Android 4.0未満 {@link #mTouchable} が {@code true} でこの値が {@code false} の場合 : 無効</li>
     * </ul>
     */
    private boolean mThroughTouchEnabled;

    /**
     * フローティング表示の大きさ制限を無視するか.
     */
    private boolean mNoLimitAllowed;

    /** フローティング表示のX軸の位置. */
    private int mX;

    /** フローティング表示のY軸の位置. */
    private int mY;

    /** フローティング表示の幅. */
    private int mWidth;

    /** フローティング表示の高さ. */
    private int mHeight;

    /** フローティング表示の透明度. */
    private float mAlpha;

    /**
     * インスタンスの生成を行う.
     */
    public FloatingViewParams() {
        super();

        mNoLimitAllowed = false;
        mTouchable = false;
        // Touch pass-through defaults to on, matching the single-argument setTouchable.
        mThroughTouchEnabled = true;
        mGravity = Gravity.RIGHT | Gravity.TOP;
        mX = 0;
        mY = 0;
        // WRAP_CONTENT sizes the window to its content unless setSize is used.
        mWidth = WindowManager.LayoutParams.WRAP_CONTENT;
        mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        mAlpha = 1.0f;
    }

    /**
     * インスタンスの生成を行う.
     *
     * @param src 設定するフローティング表示に必要な設定項目
     * @throws NullPointerException 引数が null の場合
     */
    public FloatingViewParams(FloatingViewParams src) {
        super();

        if (src == null) {
            throw new NullPointerException("src must be not null.");
        }

        // mThroughTouchEnabled is not copied, so the copy keeps the default true.
        mNoLimitAllowed = src.mNoLimitAllowed;
        mTouchable = src.mTouchable;
        mGravity = src.mGravity;
        mX = src.mX;
        mY = src.mY;
        mWidth = src.mWidth;
        mHeight = src.mHeight;
        mAlpha = src.mAlpha;
    }

    /**
     * 重心を設定する.<br>
     * 水平アラインメントと垂直アラインメントの少なくとも1つが正常な値である必要がある.
     *
     * @param gravity 重心<br>
     *                {@link android.view.Gravity Gravity}を使用する
     * @return {@code this}
     * @throws IllegalArgumentException 重心が不正な場合
     */
    public FloatingViewParams setGravity(int gravity) {
        boolean isHorizontalOk;
        boolean isVerticalOk;

        // Rejected only when both the horizontal and vertical bits are zero; for example
        // Gravity.TOP alone is accepted.
        isHorizontalOk = ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) != 0);
        isVerticalOk = ((gravity & Gravity.VERTICAL_GRAVITY_MASK) != 0);
        if (!isHorizontalOk && !isVerticalOk) {
            throw new IllegalArgumentException("gravity is invalid.");
        }

        mGravity = gravity;

        return this;
    }

    /**
     * タッチイベントを受け付けるかを設定する.
     *
     * @param touchable タッチイベントを受け付けるか<br>
     * @return {@code this}
     * @see #setTouchable(boolean, boolean)
     */
    public FloatingViewParams setTouchable(boolean touchable) {
        return setTouchable(touchable, true);
    }

    /**
     * タッチイベントを受け付けるかを設定する.
     *
     * @param touchable            タッチイベントを受け付けるか<br>
     * @param throughTouchEnabled  フローティング表示が {@code touchable} が {@code true}の場合に、フォーカスを持たない状態でも表示可能か.<br>
     *                             以下の設定にする事ができる<br>
     *                             <ul>
     *                             <li>Android 4.0以降
     *                             タッチを通すか(タッチイベントを貫通させる//{@code throughTouchEnabled}が{@code true}の場合)</li> <li>
     *                             {@code touchable}が{@code true}でタッチを通すか
     *                             (タッチイベントを貫通させる//{@code throughTouchEnabled}が{@code true}の場合)</li>
     *                             </ul>
     *                             <ul>
     *                             <li>Android 4.0未満 フォーカスを持たない状態でも表示するようにするか(フォーカスを外さない)</li>
     *                             <li>Android 4.0未満 フォーカスを持つ状態での表示にするか(フォーカス取られる)</li>
     *                             </ul>
     * @return {@code this}
     */
    public FloatingViewParams setTouchable(boolean touchable, boolean throughTouchEnabled) {
        mTouchable = touchable;
        mThroughTouchEnabled = throughTouchEnabled;

        return this;
    }

    /**
     * 大きさ制限を無視するかを設定する.
     *
     * @param noLimitAllowed 大きさ制限を無視するか
     * @return {@code this}
     */
    public FloatingViewParams setNoLimitAllowed(boolean noLimitAllowed) {
        mNoLimitAllowed = noLimitAllowed;

        return this;
    }

    /**
     * 位置を設定する.
     *
     * @param x X軸の位置
     * @param y Y軸の位置
     * @return {@code this}
     */
    public FloatingViewParams setPosition(int x, int y) {
        mX = x;
        mY = y;

        return this;
    }

    /**
     * 大きさを設定する.
     *
     * @param width  フローティング表示の幅
     * @param height フローティング表示の高さ
     * @return {@code this}
     */
    public FloatingViewParams setSize(int width, int height) {
        mWidth = width;
        mHeight = height;

        return this;
    }

    /**
     * 透明度を設定する.
     *
     * @param alpha 透明度
     * @return {@code this}
     * @throws IllegalArgumentException 透明度が 0 ~ 1 の範囲外の場合
     */
    public FloatingViewParams setAlpha(float alpha) {
        // The value is stored before the range check, so an out-of-range alpha stays set even
        // though the exception is thrown.
        mAlpha = alpha;

        if ((alpha < 0.0f) || (alpha > 1.0f)) {
            throw new IllegalArgumentException("alpha is invalid.");
        }

        return this;
    }

    /**
     * WindowManager.LayoutParams に変換する.
     *
     * @return WindowManager.LayoutParams
     * @see WindowManager.LayoutParams
     */
    public WindowManager.LayoutParams toLayoutParams() {
        WindowManager.LayoutParams params;

        // WRAP_CONTENT here is a placeholder; width and height are overwritten from the fields
        // below.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, this.getLayoutType(),
                this.getLayoutFlags(), PixelFormat.TRANSLUCENT);
        params.gravity = mGravity;
        params.x = mX;
        params.y = mY;
        params.width = mWidth;
        params.height = mHeight;
        params.alpha = mAlpha;

        return params;
    }

    /**
     * 比較を行う.
     */
    @Override
    public boolean equals(Object object) {
        boolean isEquals;
        FloatingViewParams params;

        isEquals = false;

        if (object == null) {
            return false;
        } else if (!(object instanceof FloatingViewParams)) {
            return false;
        }

        params = (FloatingViewParams) object;
        // Width, height and mThroughTouchEnabled are not compared, and hashCode is not overridden.
        if ((mGravity == params.mGravity) && (mTouchable == params.mTouchable)
                && (mNoLimitAllowed == params.mNoLimitAllowed) && (mX == params.mX)
                && (mY == params.mY) && (mAlpha == params.mAlpha)) {
            isEquals = true;
        }

        return isEquals;
    }

    /**
     * ウィンドウの種類を決定する.
     *
     * @return ウィンドウの種類
     */
    protected int getLayoutType() {
        // Android O 以降は TYPE_APPLICATION_OVERLAY を使用する
        if (OsVersion.isOreoOrNewer()) {
            // From Oreo on, the touch settings no longer affect the window type.
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        int layoutType;

        if (!mTouchable) {
            layoutType = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        } else if (mThroughTouchEnabled) {
            // Below ICS, pass-through uses the overlay type, which does not take focus.
            if (OsVersion.isIcsOrNewer()) {
                layoutType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else {
                layoutType = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
            }
        } else {
            layoutType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        return layoutType;
    }

    /**
     * ウィンドウのフラグを設定する.
     *
     * @return ウィンドウのフラグ
     */
    protected int getLayoutFlags() {
        int flags;

        flags = 0;

        if (mNoLimitAllowed) {
            // Plain assignment is fine because flags is still 0 here; later flags are ORed on.
            flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }

        if (mTouchable) {
            if (OsVersion.isIcsOrNewer()) {
                // On ICS and later the window never takes focus, and touches outside it go to the
                // windows below.
                flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            } else {
                flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            }
        } else {
            // A non-touchable window neither takes focus nor receives touches.
            flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams
                    .FLAG_NOT_TOUCHABLE;
        }

        return flags;
    }
}
