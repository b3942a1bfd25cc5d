package jp.co.telvezo.orkit.app;

import android.view.ViewGroup;

import jp.co.telvezo.oda.inapp.IBitmapProvider;

/**
 * Adds bitmap-provider and overlay view setup to IOREngine. The attach calls need setupRoomView
 * and setBitmapProvider called first.
 */
public interface IORIAEngine extends IOREngine {
    /**
     * HOST ビューに対し bitmap provider をセットする。
     */
    void setBitmapProvider(IBitmapProvider provider);

    /**
     * オーバレイするビューを設定する。
     * setupRoomView が呼び出された状態、かつ setBitmapProvider が呼び出された状態で呼び出すこと。
     */
    void attachPointView(ViewGroup view);

    /**
     * オーバレイするビューの設定を解除する。
     */
    void detachPointView();

    /**
     * オーバレイするビューを設定する。
     * setupRoomView が呼び出された状態、かつ setBitmapProvider が呼び出された状態で呼び出すこと。
     */
    void attachPaintView(ViewGroup view);

    /**
     * オーバレイするビューの設定を解除する。
     */
    void detachPaintView();
}
