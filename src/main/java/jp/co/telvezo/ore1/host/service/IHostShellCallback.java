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
public interface IHostShellCallback extends IInterface {
    /**
     * Every proxy call writes this as its interface token and the stub checks it; the two
     * processes must agree on the exact string.
     */
    String DESCRIPTOR = "jp.co.telvezo.ore1.host.service.IHostShellCallback";

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IHostShellCallback
    {
        /**
         * Six codes in fixed order from FIRST_CALL_TRANSACTION; adding a method anywhere but the
         * end shifts the later codes and misroutes calls from older peers.
         */
        static final int TRANSACTION_onCreate = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onDestroy = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onStateChanged = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onExecute = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onProcessOpen = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onProcessClose = (IBinder.FIRST_CALL_TRANSACTION + 5);

        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an jp.co.telvezo.ore1.host.service.IHostShellCallback interface,
         * generating a proxy if needed.
         */
        public static IHostShellCallback asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A same-process caller gets the stub itself, so these calls run synchronously on its
            // thread and its exceptions propagate, despite the one-way remote contract.
            if (((iin!=null)&&(iin instanceof IHostShellCallback))) {
                return ((IHostShellCallback)iin);
            }
            return new IHostShellCallback.Stub.Proxy(obj);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // System codes such as INTERFACE_TRANSACTION carry no interface token, so only user
            // codes are checked.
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
                case TRANSACTION_onCreate:
                {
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
                case TRANSACTION_onStateChanged:
                {
                    // The order token, oldState, newState must match the proxy's write order;
                    // swapping two ints still parses, so a mismatch would pass unnoticed.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    this.onStateChanged(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_onExecute:
                {
                    int _arg0 = data.readInt();
                    // readString gives null when the sender wrote null, so commandLine may be null
                    // in onExecute and onProcessOpen.
                    String _arg1 = data.readString();
                    this.onExecute(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onProcessOpen:
                {
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.onProcessOpen(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onProcessClose:
                {
                    int _arg0 = data.readInt();
                    this.onProcessClose(_arg0);
                    return true;
                }
                default:
                {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * A new proxy is made per asInterface call on a remote binder and equals is not
         * overridden; compare callbacks by asBinder().
         */
        private static class Proxy implements IHostShellCallback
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
                    // FLAG_ONEWAY with a null reply: transact returns once the call is queued, and
                    // the receiver's failures never come back here.
                    mRemote.transact(Stub.TRANSACTION_onCreate, _data, null, FLAG_ONEWAY);
                }
                finally {
                    // Recycled in finally so the pooled parcel is released even when transact
                    // throws.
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

            @Override public void onStateChanged(int token, int oldState, int newState) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(token);
                    _data.writeInt(oldState);
                    _data.writeInt(newState);
                    mRemote.transact(Stub.TRANSACTION_onStateChanged, _data, null, FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }

            @Override public void onExecute(int token, String commandLine) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(token);
                    // The string follows the token; the stub reads the two in this order.
                    _data.writeString(commandLine);
                    mRemote.transact(Stub.TRANSACTION_onExecute, _data, null, FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }

            @Override public void onProcessOpen(int token, String commandLine) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(token);
                    _data.writeString(commandLine);
                    mRemote.transact(Stub.TRANSACTION_onProcessOpen, _data, null, FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }

            @Override public void onProcessClose(int token) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(token);
                    mRemote.transact(Stub.TRANSACTION_onProcessClose, _data, null, FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }
        }
    }

    public void onCreate(int token) throws RemoteException;
    public void onDestroy(int token) throws RemoteException;
    public void onStateChanged(int token, int oldState, int newState) throws RemoteException;
    public void onExecute(int token, String commandLine) throws RemoteException;
    public void onProcessOpen(int token, String commandLine) throws RemoteException;
    public void onProcessClose(int token) throws RemoteException;

    /**
     * Default implementation that does nothing.
     */
    public static class Default implements IHostShellCallback
    {
        /**
         * asBinder returns null, so this object cannot represent a remote callback; a parcel would
         * carry a null binder.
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

        @Override public void onStateChanged(int token, int oldState, int newState) throws RemoteException
        {
        }

        @Override public void onExecute(int token, String commandLine) throws RemoteException
        {
        }

        @Override public void onProcessOpen(int token, String commandLine) throws RemoteException
        {
        }

        @Override public void onProcessClose(int token) throws RemoteException
        {
        }
    }
}
