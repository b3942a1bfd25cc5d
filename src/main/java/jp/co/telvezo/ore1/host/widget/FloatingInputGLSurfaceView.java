/*
 * Records each reported input point with its creation time in a shared list and shows a marker at
 * each point that fades out over time. Points are consumed in two places: the GL renderer draws
 * the bitmap as a texture at every live point in onDrawFrame, and updateCursorView moves a single
 * ImageView overlay to each point in turn. Both compute opacity with InputPoint.getAlpha and
 * remove points whose opacity has reached zero. Every access to the list, including the additions
 * in touchProgress and show, holds mInputPointLock. start and stop simply delegate to
 * FloatingGLSurfaceView.
 */
package jp.co.telvezo.ore1.host.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.telvezo.android.opengl.Simple2DRenderer;
import jp.co.telvezo.android.view.floating.FloatingViewManager;
import jp.co.telvezo.android.view.floating.FloatingViewParams;
import jp.co.telvezo.android.view.floating.opengl.FloatingGLSurfaceView;

/**
 * 入力情報をアニメーションつきでGLSurfaceViewに表示するクラス
 */
public class FloatingInputGLSurfaceView extends FloatingGLSurfaceView implements IInputView {
    /**
     * The fade offset is passed to the superclass as well as kept here for the per-point alpha
     * calculation.
     */
    private static final String TAG = "FloatingInputGLSurfaceView";

    /**
     * ロック
     */
    private final Object mInputPointLock = new Object();
    /**
     * 描画リスト
     */
    private final LinkedList<InputPoint> mInputPoint = new LinkedList<InputPoint>();
    /**
     * ポイントのサイズ
     */
    private final float mPointSize;
    /**
     * No pressed spot 表示オフセット時間（ミリ秒）
     */
    private final long mFadeOutOffsetMillis;
    /**
     * No pressed spot 表示消滅にかける時間（ミリ秒）
     */
    private final long mFadeOutDurationMillis;
    private final Bitmap mBitmap;
    private final int mBitmapWidth;

    /**
     * カーソルビューにビットマップを表示するためのImageView
     */
    private final ImageView mImageView;
    /**
     * コンストラクタ
     *
     * @param context        コンテキスト
     * @param manager        当該ビューを表示するFloatingViewManager
     * @param handler        スレッド
     * @param bitmap         アニメーション表示用画像
     * @param offsetMillis   アニメーションオフセット時間（ミリ秒）
     * @param durationMillis フェードアウト時間（ミリ秒）
     */
    public FloatingInputGLSurfaceView(Context context, FloatingViewManager manager,
            Handler handler, Bitmap bitmap,
            long offsetMillis, long durationMillis) {
        super(context, manager, handler, false, offsetMillis);

        mFadeOutOffsetMillis   = offsetMillis;
        mFadeOutDurationMillis = durationMillis;
        mBitmap = bitmap;
        mBitmapWidth = bitmap.getWidth();
        // The marker size scales the bitmap width by screen density: a 32-pixel bitmap at density
        // 2.0 gives 64.
        mPointSize = mBitmapWidth * context.getResources().getDisplayMetrics().density;

        mImageView = new ImageView(context);
        mImageView.setImageBitmap(bitmap);
        setup();
    }

    /**
     * (ovevrride) impl IInput
     */
    public boolean close() {
        // The bitmap is recycled before the superclass closes, so the view cannot draw it after
        // close.
        mBitmap.recycle();
        return super.close();
    }

    /**
     * (overrdie) impl IInputView
     */
    public boolean start() {
        return super.start();
    }

    /**
     * (override) impl IInputView
     */
    public boolean stop() {
        return super.stop();
    }

    /**
     * impl IInputView
     */
    public boolean touchStart(int flags, int x, int y) {
        // A touch start records no point; only progress events and show add points.
        return true;
    }

    /**
     * impl IInputView
     */
    public boolean touchProgress(int flags, int x, int y) {
        synchronized(mInputPointLock) {
            // Each move appends a new point instead of replacing the last, so a drag leaves a
            // trail that fades out point by point.
            mInputPoint.add(new InputPoint(x, y));
        }
        return true;
    }

    /**
     * impl IInputView
     */
    public boolean touchFinish() {
        return true;
    }

    /**
     * (override) impl IInputView
     */
    public boolean show(int flags, int x, int y) {
        synchronized(mInputPointLock) {
            // flags are ignored; the point is stored exactly as given.
            mInputPoint.add(new InputPoint(x, y));
        }
        return true;
    }

    /**
     * (override) FloatingGLSurfaceView
     */
    @Override
    protected FloatingViewParams createViewParams() {
        FloatingViewParams params = new FloatingViewParams();
        params.setGravity(Gravity.TOP | Gravity.LEFT);
        params.setTouchable(false);
        params.setNoLimitAllowed(true);
        // The opacity comes from the touch-obscuring limit, like the other overlay views; the
        // window is top-left anchored and ignores touches.
        params.setAlpha(TouchUtils.getAdjustObscuringOpacityForTouch(getContext()));
        params.setSize(-1, -1);
        return params;
    }

    /**
     * (override)FloatingGLSurfaceView::FloatingOverlayView
     */
    @Override
    protected void updateCursorView(FloatingViewManager manager, View cursorView) {
        LinearLayout layout = (LinearLayout)cursorView;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int)mPointSize, (int)mPointSize);
        if (null == mImageView) {
            Log.e(TAG, "mImageView is null.");
            return;
        }
        // The ImageView is added to the layout only once; later calls only move and fade it.
        if (!isImageViewAdded) {
            layout.addView(mImageView, params);
            isImageViewAdded = true;
        }
        FloatingViewParams cursorParams = createViewParams();
        long tick = System.currentTimeMillis();
        synchronized (mInputPointLock) {
            // The index advances only when a point is kept; removing at i shifts the next point
            // into i, so no point is skipped.
            for (int i=0; i < mInputPoint.size(); ) {
                InputPoint point = mInputPoint.get(i);
                cursorParams.setPosition(point.mX, point.mY);
                float alpha = point.getAlpha(tick);
                mImageView.setAlpha(alpha);
                layout.updateViewLayout(mImageView, params);
                layout.invalidate();
                // The single overlay is moved once per point, so after the loop it rests at the
                // last remaining point.
                manager.updateView(layout, cursorParams);
                if (alpha > 0.0f) {
                    ++i;
                    continue;
                }
                mInputPoint.remove(i);
            }
        }
    }

    /**
     * (override)FloatingGLSurfaceView::FloatingOverlayView
     */
    @Override
    protected GLSurfaceView.Renderer createRenderer() {
        return new Renderer(mBitmap);
    }

    /**
     * ImageView をレイアウトに追加済みか
     */
    private boolean isImageViewAdded = false;
    /**
     * GLRenderer:
     */
    private class Renderer extends Simple2DRenderer {
        private final Bitmap mBitmap;
        private int mTextureId;

        public Renderer(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            super.onSurfaceCreated(gl, config);
            // The texture is rebuilt every time the surface is created, since a new GL surface
            // needs its textures made again.
            mTextureId = makeTexture(gl, mBitmap);
        }

        public void onDrawFrame(GL10 gl) {
            super.onDrawFrame(gl);
            // no-pressed spot 描画
            long tick = System.currentTimeMillis();
            int x, y;
            float alpha;
            synchronized (mInputPointLock) {
                for (int i=0; i < mInputPoint.size(); ) {
                    InputPoint point = mInputPoint.get(i);
                    x = point.mX;
                    y = point.mY;
                    alpha = point.getAlpha(tick);
                    if (alpha > 0.0f) {
                        // The bitmap width is used for both texture dimensions, and it is drawn
                        // scaled to mPointSize with the point's current alpha.
                        drawTexture(gl, mTextureId, mBitmapWidth, mBitmapWidth,
                                x, y, mPointSize , alpha);
                        ++i;
                    } else {
                        // Fully faded points are dropped here as well, so whichever path runs
                        // first removes them.
                        mInputPoint.remove(i);
                    }
                }
            }
        }
    }
    /**
     * 非押下箇所描画用のデータ処理
     */
    private class InputPoint {
        /** x,y座標 */
        private final int mX;
        private final int mY;
        /** データ生成時間 */
        private final long mTick;

        /**
         * コンストラクタ
         *
         * @param x x座標
         * @param y y座標
         */
        public InputPoint(int x, int y) {
            mTick = System.currentTimeMillis();
            mX = x;
            mY = y;
        }
        /**
         * Opacity stays 1 until the offset has passed, then falls linearly to 0 over the duration.
         * With offset 1000 and duration 500, an age of 1200 gives 0.6 and an age of 1500 or more
         * gives 0. A zero duration jumps straight to 0 without dividing.
         */
        public float getAlpha(long nowTick) {
            float alpha = 1.0f;
            long diff = nowTick - mTick;
            // The comparison is strict, so at exactly the offset the point is still fully opaque.
            if (diff > mFadeOutOffsetMillis) {
                diff -= mFadeOutOffsetMillis;
                if (diff < mFadeOutDurationMillis) {
                    alpha = 1.0f - (((float)diff) / ((float)mFadeOutDurationMillis));
                } else {
                    alpha = 0.0f;
                }
            }
            return alpha;
        }
    }
}
