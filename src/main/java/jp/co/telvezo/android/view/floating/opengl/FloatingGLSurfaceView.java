package jp.co.telvezo.android.view.floating.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import jp.co.telvezo.android.view.floating.FloatingView;
import jp.co.telvezo.android.view.floating.FloatingViewManager;

/**
 * OpenGL ES によるフローティング表示処理が定義された View.
 */
public abstract class FloatingGLSurfaceView extends FloatingView {
    /**
     * {@link android.opengl.GLSurfaceView.Renderer Renderer} を生成する.
     *
     * @return {@link android.opengl.GLSurfaceView.Renderer Renderer}<br>
     *         {@link android.opengl.GLSurfaceView.Renderer Renderer} の作成に失敗した場合は {@code null} が返る<br>
     */
    protected abstract GLSurfaceView.Renderer createRenderer();

    /**
     * インスタンス処理を行う.<br>
     * 第4引数が {@code true} の場合、フローティング表示に必要な View の {@link android.content.Context Context}
     * 内での生成を目的とした関数を呼び出す.
     *
     * @param context        コンテキスト
     * @param manager        フローティング表示を制御する {@link FloatingViewManager}.
     * @param handler        フローティング表示処理に使用する {@link android.os.Handler Handler}.
     * @param setupNow       インスタンス処理時にフローティング表示処理を開始する
     * @param intervalMillis カーソルの表示メソッドを処理する時間間隔
     * @throws NullPointerException {@code context}, {@code manager} または {@code handler} が null の場合
     */
    public FloatingGLSurfaceView(Context context, FloatingViewManager manager, Handler handler,
            boolean setupNow, long intervalMillis) {
        super(context, manager, handler, setupNow, intervalMillis);
    }

    /**
     * インスタンス処理を行う.<br>
     * {@code setupNow} を {@code false} にした時と同じ挙動である.
     *
     * @param context        コンテキスト
     * @param manager        フローティング表示を制御する {@link FloatingViewManager}
     * @param handler        フローティング表示処理を実行する {@link android.os.Handler Handler}
     * @param intervalMillis カーソルの表示メソッドを処理する時間間隔
     * @throws NullPointerException {@code context}, {@code manager} または {@code handler} が null の場合
     */
    public FloatingGLSurfaceView(Context context, FloatingViewManager manager, Handler handler,
            long intervalMillis) {
        super(context, manager, handler, intervalMillis);
    }

    /**
     * フローティング表示に必要な View を生成する.<br>
     * フローティング表示する View として空の LinearLayout を返す.
     *
     * @return フローティング表示に必要な View
     */
    @Override
    protected View createView(Context context) {
        // The passed context is ignored in favour of getContext(), which returns the same context
        // given to the constructor.
        LinearLayout layout = new LinearLayout(this.getContext());

        // An empty container; subclasses are expected to add the GL surface using
        // createRenderer().
        return layout;
    }
}
