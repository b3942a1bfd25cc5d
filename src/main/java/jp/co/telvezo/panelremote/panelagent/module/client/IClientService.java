package jp.co.telvezo.panelremote.panelagent.module.client;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder service interface of ClientService: starts and stops the remote connection of a support
 * session and its pointer and input. All of its calls are synchronous and two-way.
 */
public interface IClientService extends IInterface {
    /**
     * Every proxy call writes this as its interface token, and the stub checks it. Both sides must
     * use the same string.
     */
    String DESCRIPTOR = "jp.co.telvezo.panelremote.panelagent.module.client.IClientService";

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IClientService
    {
        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION. New methods must be added at
         * the end, or existing callers reach the wrong case.
         */
        static final int TRANSACTION_setCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_start = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_stopForce = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_point_on_start = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_point_on_stop = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_input_on_start = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_input_on_stop = (IBinder.FIRST_CALL_TRANSACTION + 7);

        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // This lets queryLocalInterface return this stub to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IClientService interface, generating a proxy if needed.
         */
        public static IClientService asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // A caller in the same process gets the stub itself, and calls skip parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IClientService))) {
                return ((IClientService)iin);
            }
            // Other callers get a Proxy that parcels each call over the binder.
            return new IClientService.Stub.Proxy(obj);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // Throws when the token written by the caller differs from DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    // Answers a query for the interface descriptor; no token is checked for this
                    // code.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_setCallback:
                {
                    String id = data.readString();
                    // Fields are read in the order the proxy writes them: the id, then the binder.
                    // A null binder becomes a null callback.
                    this.setCallback(id, IClientServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_start:
                {
                    String ipAddress = data.readString();
                    int port = data.readInt();
                    String id = data.readString();
                    int operatorPermission = data.readInt();
                    // A leading 0 stands for a null intent.
                    Intent intent = (0!=data.readInt()) ? Intent.CREATOR.createFromParcel(data) : null;
                    this.start(ipAddress, port, id, operatorPermission, intent);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop:
                {
                    boolean ret = this.stop(data.readString());
                    reply.writeNoException();
                    reply.writeInt((ret?1:0));
                    return true;
                }
                case TRANSACTION_stopForce:
                {
                    this.stopForce(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_point_on_start:
                {
                    boolean ret = this.point_on_start(data.readString());
                    reply.writeNoException();
                    reply.writeInt((ret?1:0));
                    return true;
                }
                case TRANSACTION_point_on_stop:
                {
                    String id = data.readString();
                    // The force flag comes as an int, and any nonzero value is true.
                    boolean ret = this.point_on_stop(id, 0!=data.readInt());
                    reply.writeNoException();
                    reply.writeInt((ret?1:0));
                    return true;
                }
                case TRANSACTION_input_on_start:
                {
                    boolean ret = this.input_on_start(data.readString());
                    reply.writeNoException();
                    reply.writeInt((ret?1:0));
                    return true;
                }
                case TRANSACTION_input_on_stop:
                {
                    String id = data.readString();
                    boolean ret = this.input_on_stop(id, 0!=data.readInt());
                    reply.writeNoException();
                    reply.writeInt((ret?1:0));
                    return true;
                }
                default:
                {
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IClientService
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override public void setCallback(String supportSessionId, IClientServiceCallback cb) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(supportSessionId);
                    // The callback goes as a binder, so the service can call back across
                    // processes.
                    _data.writeStrongInterface(cb);
                    mRemote.transact(Stub.TRANSACTION_setCallback, _data, _reply, 0);
                    // Rethrows on this side an exception the stub wrote, or passes when
                    // writeNoException was written.
                    _reply.readException();
                }
                finally {
                    // Recycled in finally, so the parcels go back to the pool even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void start(String ipAddress, int port, String supportSessionId, int operatorPermission, Intent mediaProjectionIntent) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(ipAddress);
                    _data.writeInt(port);
                    _data.writeString(supportSessionId);
                    _data.writeInt(operatorPermission);
                    // A 1 or 0 marker precedes the intent, matching the stub's read of a leading
                    // int.
                    if (mediaProjectionIntent != null) {
                        _data.writeInt(1);
                        mediaProjectionIntent.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_start, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public boolean stop(String supportSessionId) throws RemoteException
            {
                // A null flag writes no int; the stub case for stop reads only the id.
                return callWithId(Stub.TRANSACTION_stop, supportSessionId, null);
            }

            @Override public void stopForce(String supportSessionId) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(supportSessionId);
                    mRemote.transact(Stub.TRANSACTION_stopForce, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public boolean point_on_start(String supportSessionId) throws RemoteException
            {
                return callWithId(Stub.TRANSACTION_point_on_start, supportSessionId, null);
            }

            @Override public boolean point_on_stop(String supportSessionId, boolean force) throws RemoteException
            {
                return callWithId(Stub.TRANSACTION_point_on_stop, supportSessionId, force);
            }

            @Override public boolean input_on_start(String supportSessionId) throws RemoteException
            {
                return callWithId(Stub.TRANSACTION_input_on_start, supportSessionId, null);
            }

            @Override public boolean input_on_stop(String supportSessionId, boolean force) throws RemoteException
            {
                return callWithId(Stub.TRANSACTION_input_on_stop, supportSessionId, force);
            }

            /**
             * Sends the session id, and the flag when given, and reads back a boolean result.
             */
            private boolean callWithId(int code, String supportSessionId, Boolean flag) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Assigned only after a full reply. If transact or readException throws, no result
                // is returned.
                boolean ret;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(supportSessionId);
                    // Only point_on_stop and input_on_stop pass a flag, and their stub cases read
                    // it right after the id.
                    if (flag != null) {
                        _data.writeInt(((flag)?(1):(0)));
                    }
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                    // The stub writes 1 for true and 0 for false.
                    ret = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return ret;
            }
        }
    }

    /**
     * コールバック設定
     * @param supportSessionId サポートセッションID
     * @param cb コールバック
     * @throws RemoteException リモートエラー
     */
    public void setCallback(String supportSessionId, IClientServiceCallback cb) throws RemoteException;
    /**
     * リモート接続開始
     * @param ipAddress 中継サーバーのアドレス
     * @param port 中継サーバーのポート
     * @param supportSessionId サポートセッションID
     * @param operatorPermission オペレーター権限
     * @param mediaProjectionIntent MediaProjectionのIntent
     * @throws RemoteException リモートエラー
     */
    public void start(String ipAddress, int port, String supportSessionId, int operatorPermission, Intent mediaProjectionIntent) throws RemoteException;
    /**
     * リモート接続終了
     * @return true=成功 false=失敗
     */
    public boolean stop(String supportSessionId) throws RemoteException;
    /**
     * リモート接続強制終了
     */
    public void stopForce(String supportSessionId) throws RemoteException;
    /**
     * ポインター開始
     * @return true=成功 false=失敗
     */
    public boolean point_on_start(String supportSessionId) throws RemoteException;
    /**
     * ポインター停止
     * @return true=成功 false=失敗
     */
    public boolean point_on_stop(String supportSessionId, boolean force) throws RemoteException;
    /**
     * 遠隔操作開始
     * @return true=成功 false=失敗
     */
    public boolean input_on_start(String supportSessionId) throws RemoteException;
    /**
     * 遠隔操作停止
     * @return true=成功 false=失敗
     */
    public boolean input_on_stop(String supportSessionId, boolean force) throws RemoteException;
}
