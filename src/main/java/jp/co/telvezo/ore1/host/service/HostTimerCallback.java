/*
 * No-op implementation of the remote timer callback: every timer notification arrives over Binder
 * and is discarded. A subclass can override only the events it needs and leave the rest as returns
 * that do nothing.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.RemoteException;

/**
 * IHostTimerCallbackを実装するクラス.<br>
 *
 * すべてのメソッドがユーザを待たせない実装になっている。<br>
 *
 * <br>
 *
 * なお、この実装がなくとも、
 * ".register(IHostTimerCallback)"するコンストラクタ引数の
 * IHostTimerCallbackを実装するときは、
 * すべてのメソッドの実装処理がユーザを待たせないようにすること。<br>
 *
 */
public class HostTimerCallback extends IHostTimerCallback.Stub {

    @Override
    public void onCreate(int token) throws RemoteException {
        // 何もしない。
    }

    @Override
    public void onDestroy(int token) throws RemoteException {
        // 何もしない。
    }

    @Override
    public void onVisibleChanged(int token, boolean visible) throws RemoteException {
        // 何もしない。
    }

    @Override
    public void onUpdated(int token, int timeMillis) throws RemoteException {
        // 何もしない。
    }

    @Override
    public void onNotifyEvent(int token, int notifyEvent) throws RemoteException {
        // 何もしない。
    }
}
