package jp.co.telvezo.ore1.host.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback interface of one host-side channel; all calls are one-way, so the sender never
 * waits for the receiver and never sees its exceptions.
 */
public interface IHostFilexCallback extends IInterface {
    /**
     * Must match on both ends, as for IHostFilex.
     */
    String DESCRIPTOR = "jp.co.telvezo.ore1.host.service.IHostFilexCallback";

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IHostFilexCallback
    {
        /**
         * Wire codes come from declaration order, so onCreate and onDestroy must keep their
         * positions on both sides.
         */
        static final int TRANSACTION_onCreate = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onDestroy = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an jp.co.telvezo.ore1.host.service.IHostFilexCallback interface,
         * generating a proxy if needed.
         */
        public static IHostFilexCallback asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IHostFilexCallback))) {
                return ((IHostFilexCallback)iin);
            }
            return new IHostFilexCallback.Stub.Proxy(obj);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // One-way calls carry no reply Parcel, so nothing is written back, not even an
                // exception header.
                case TRANSACTION_onCreate:
                {
                    // The session token, as sent by the proxy.
                    int _arg0 = data.readInt();
                    this.onCreate(_arg0);
                    return true;
                }
                case TRANSACTION_onDestroy:
                {
                    int _arg0 = data.readInt();
                    this.onDestroy(_arg0);
                    return true;
                }
                default:
                {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IHostFilexCallback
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

            @Override public void onCreate(int token) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(token);
                    // FLAG_ONEWAY with a null reply: transact returns once the call is queued. The
                    // receiver's result or exception never reaches the sender, and one-way calls
                    // to the same binder are delivered in the order sent.
                    mRemote.transact(Stub.TRANSACTION_onCreate, _data, null, FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }

            @Override public void onDestroy(int token) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(token);
                    mRemote.transact(Stub.TRANSACTION_onDestroy, _data, null, FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }
        }
    }

    public void onCreate(int token) throws RemoteException;
    public void onDestroy(int token) throws RemoteException;

    /**
     * Default implementation that does nothing.
     */
    public static class Default implements IHostFilexCallback
    {
        /**
         * No binder is behind this object. Both callbacks ignore the token and do nothing.
         */
        @Override public IBinder asBinder()
        {
            return null;
        }

        @Override public void onCreate(int token) throws RemoteException
        {
        }

        @Override public void onDestroy(int token) throws RemoteException
        {
        }
    }
}
