package jp.co.telvezo.orsdp1.host.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import jp.co.telvezo.orsdp1.host.Orsdp1HostConfig;

/**
 * Orsdp1Hostサービス<br>
 * <br>
 * セッションの取得、オープン、キャンセル、終了を行う。<br>
 *
 * @category Orsdp1HostAndroidService
 *
 */
public interface IOrsdp1HostService extends IInterface {
    String DESCRIPTOR = "jp.co.telvezo.orsdp1.host.service.IOrsdp1HostService";

    /**
     * The TRANSACTION_* numbers are the wire contract, as in IOrsdp1HostSessionCallback.
     */
    public static abstract class Stub extends Binder implements IOrsdp1HostService {
        static final int TRANSACTION_get = 1;
        static final int TRANSACTION_open = 2;
        static final int TRANSACTION_cancel = 3;
        static final int TRANSACTION_close = 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from this process gives back the Stub itself, so calls stay direct. Any other
         * binder gets a Proxy, and null gives null.
         */
        public static IOrsdp1HostService asInterface(IBinder b) {
            if (b == null) {
                return null;
            }

            IInterface iface = b.queryLocalInterface(DESCRIPTOR);

            // The instanceof check keeps a local object of another type, registered under this
            // descriptor, from being cast.
            if (iface != null && iface instanceof IOrsdp1HostService) {
                return (IOrsdp1HostService)iface;
            }

            return new Proxy(b);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // 16777215 is LAST_CALL_TRANSACTION. Only these calls carry the interface token.
            // System codes such as INTERFACE_TRANSACTION are answered without it.
            if (code >= TRANSACTION_get && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            // Argument reads must match the Proxy's writes in order and type.
            case TRANSACTION_get: {
                IOrsdp1HostSession result = get(data.readInt());
                reply.writeNoException();
                // A null session goes as a null binder, which asInterface turns back into null on
                // the Proxy side.
                reply.writeStrongInterface(result);
                return true;
            }
            case TRANSACTION_open: {
                final int requestCode = data.readInt();
                // A marker of 0 stands for a null config, as the Proxy writes it.
                final Orsdp1HostConfig config = (data.readInt() != 0)
                        ? Orsdp1HostConfig.CREATOR.createFromParcel(data) : null;
                IOrsdp1HostSession result = open(requestCode, config);
                reply.writeNoException();
                reply.writeStrongInterface(result);
                return true;
            }
            case TRANSACTION_cancel:
                cancel();
                reply.writeNoException();
                return true;
            case TRANSACTION_close:
                close();
                reply.writeNoException();
                return true;
            // Binder handles the remaining system codes and answers false for unknown ones.
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IOrsdp1HostService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public IOrsdp1HostSession get(int requestCode) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    // The Stub checks this token with enforceInterface before it reads any
                    // argument.
                    dataParcel.writeInterfaceToken(DESCRIPTOR);
                    dataParcel.writeInt(requestCode);
                    // Flags of 0 make a blocking call that waits for the reply.
                    mRemote.transact(TRANSACTION_get, dataParcel, replyParcel, 0);
                    // Rethrows an exception the service reported, before any result is read.
                    replyParcel.readException();
                    return IOrsdp1HostSession.Stub.asInterface(replyParcel.readStrongBinder());
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            @Override
            public IOrsdp1HostSession open(int requestCode, Orsdp1HostConfig config)
                    throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(DESCRIPTOR);
                    dataParcel.writeInt(requestCode);
                    if (config != null) {
                        // 1 marks that a config follows. The Stub then builds it with CREATOR.
                        dataParcel.writeInt(1);
                        config.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_open, dataParcel, replyParcel, 0);
                    replyParcel.readException();
                    return IOrsdp1HostSession.Stub.asInterface(replyParcel.readStrongBinder());
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            @Override
            public void cancel() throws RemoteException {
                call(TRANSACTION_cancel);
            }

            @Override
            public void close() throws RemoteException {
                call(TRANSACTION_close);
            }

            /**
             * For calls without arguments or result. The reply holds only the exception header.
             */
            private void call(int code) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(code, dataParcel, replyParcel, 0);
                    replyParcel.readException();
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }
        }
    }

    /**
     * セッションを取得する
     */
    IOrsdp1HostSession get(int requestCode) throws RemoteException;

    /**
     * セッションを開く
     */
    IOrsdp1HostSession open(int requestCode, Orsdp1HostConfig config) throws RemoteException;

    /**
     * セッションをキャンセルする
     */
    void cancel() throws RemoteException;

    /**
     * セッションを終了する
     */
    void close() throws RemoteException;
}
