/*
 * Supplies empty bodies for every callback while inheriting the binder dispatching of
 * IOrsdp1HostSessionCallback.Stub, so a subclass overrides only the events it needs, and unhandled
 * events simply return a successful reply to the sender.
 */
package jp.co.telvezo.orsdp1.host.service;

import android.os.RemoteException;

import jp.co.telvezo.orsdp1.host.Orsdp1HostReserveResult;
import jp.co.telvezo.orsdp1.host.Orsdp1HostResolveResult;

/**
 * セッション状態変更通知の空実装<br>
 * <br>
 * 不要なイベントのリスナを空実装で使うためのヘルパクラス。<br>
 * 
 * @category Orsdp1HostAndroidService
 *
 */
public class Orsdp1HostSessionCallbackBase extends IOrsdp1HostSessionCallback.Stub {
    /**
     * Unlike Default, this class is a Binder whose asBinder returns itself, so an instance can be
     * handed to a session in another process.
     */
    @Override
    public void onStateChanged(int state, int error) throws RemoteException {}

    @Override
    public void onReserve(Orsdp1HostReserveResult result) throws RemoteException {}

    @Override
    public void onNeedAccept(String code) throws RemoteException {}

    @Override
    public void onResolve(Orsdp1HostResolveResult result) throws RemoteException {}

    @Override
    public void onRevoke(int state, int error, int ocdpError) throws RemoteException {}

    @Override
    public void onCancel(int state, int error, int error2) throws RemoteException {}

    @Override
    public void onReserveFailed(int httpError, int serverError, int errorCode) throws RemoteException {}

    @Override
    public void onResolveFailed(int httpError, int serverError, int errorCode) throws RemoteException {}

    @Override
    public void onAcceptFailed(int httpError, int serverError, int errorCode) throws RemoteException {}

    @Override
    public void onClosed() throws RemoteException {}
}
