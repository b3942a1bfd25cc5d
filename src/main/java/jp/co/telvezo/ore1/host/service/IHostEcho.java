/*
 * Binder interface of the host echo service, with a stub and a proxy that carry two calls:
 * registering and unregistering an IHostEchoCallback. A client wraps the service's IBinder with
 * Stub.asInterface. Across processes, each call goes through Proxy, which writes the descriptor
 * and the callback's binder into a Parcel and transacts. The service's Stub.onTransact reads them
 * back, calls the real method and writes the boolean result. Both sides must agree on the
 * transaction codes, the descriptor and the order of Parcel fields.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * ホスト側エコー機能のAIDLインターフェース.
 */
public interface IHostEcho extends IInterface {
    /**
     * The interface token written by Proxy and checked by onTransact; it has to match the copy
     * inside Stub.
     */
    String DESCRIPTOR = "jp.co.telvezo.ore1.host.service.IHostEcho";

    /**
     * サービスからのコールバック・リスナーを登録する.
     * @param callback コールバック・リスナー
     * @return trueならば登録に成功した場合
     */
    boolean registerCallback(IHostEchoCallback callback) throws RemoteException;

    /**
     * サービスからのコールバック・リスナーを登録解除する
     * @param callback コールバック・リスナー
     * @return trueならば登録解除に成功した場合
     */
    boolean unregisterCallback(IHostEchoCallback callback) throws RemoteException;

    public static abstract class Stub extends android.os.Binder implements jp.co.telvezo.ore1.host.service.IHostEcho {
        /**
         * Same string as the interface constant; the two must stay equal, because one side writes
         * the token that the other side enforces.
         */
        private static final java.lang.String DESCRIPTOR = "jp.co.telvezo.ore1.host.service.IHostEcho";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object as the local implementation for DESCRIPTOR, which lets
            // asInterface return it directly within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IHostEcho interface,
         * generating a proxy if needed.
         */
        public static jp.co.telvezo.ore1.host.service.IHostEcho asInterface(
                android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface finds an implementation only when the binder lives in this
            // process; calls are then made directly, without parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof jp.co.telvezo.ore1.host.service.IHostEcho))) {
                return ((jp.co.telvezo.ore1.host.service.IHostEcho) iin);
            }
            // Otherwise the binder belongs to another process, and each call is marshalled through
            // a Proxy.
            return new jp.co.telvezo.ore1.host.service.IHostEcho.Stub.Proxy(obj);
        }

        /**
         * Retrieves this interface as a Binder.
         */
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Proxy and onTransact both dispatch on these constants, so a peer built with different
         * values would invoke the wrong method.
         */
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                int flags) throws android.os.RemoteException {
            // Only codes in the application range carry an interface token; codes outside it, such
            // as INTERFACE_TRANSACTION, are not checked.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    jp.co.telvezo.ore1.host.service.IHostEchoCallback _arg0;
                    // readStrongBinder may yield null, in which case asInterface returns null and
                    // registerCallback receives null.
                    _arg0 = jp.co.telvezo.ore1.host.service.IHostEchoCallback.Stub.asInterface(data
                            .readStrongBinder());
                    boolean _result = this.registerCallback(_arg0);
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false; Proxy treats any
                    // non-zero value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    jp.co.telvezo.ore1.host.service.IHostEchoCallback _arg0;
                    _arg0 = jp.co.telvezo.ore1.host.service.IHostEchoCallback.Stub.asInterface(data
                            .readStrongBinder());
                    boolean _result = this.unregisterCallback(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements jp.co.telvezo.ore1.host.service.IHostEcho {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean registerCallback(jp.co.telvezo.ore1.host.service.IHostEchoCallback callback)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the callback's binder so the service can call back into this process;
                    // a null callback is sent as a null binder.
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    // Rethrows an exception that the service reported in the reply, before the
                    // result is read.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean unregisterCallback(jp.co.telvezo.ore1.host.service.IHostEchoCallback callback)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Default implementation for IHostEcho.
     */
    class Default implements IHostEcho {
        /**
         * Does nothing and reports failure for both calls; asBinder returns null because no Binder
         * stands behind it.
         */
        @Override
        public boolean registerCallback(IHostEchoCallback callback) throws RemoteException {
            return false;
        }

        @Override
        public boolean unregisterCallback(IHostEchoCallback callback) throws RemoteException {
            return false;
        }
        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
