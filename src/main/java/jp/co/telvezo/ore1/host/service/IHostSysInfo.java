package jp.co.telvezo.ore1.host.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder service interface of one host-side channel; calls are synchronous and two-way.
 */
public interface IHostSysInfo extends IInterface {
    /**
     * Written as the interface token by each proxy call and checked by enforceInterface on
     * receipt; both sides must use this exact string.
     */
    String DESCRIPTOR = "jp.co.telvezo.ore1.host.service.IHostSysInfo";

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IHostSysInfo
    {
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in this order; inserting or reordering one
         * sends calls from older peers to the wrong method.
         */
        static final int TRANSACTION_getState = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 2);

        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an jp.co.telvezo.ore1.host.service.IHostSysInfo interface,
         * generating a proxy if needed.
         */
        public static IHostSysInfo asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // A same-process caller receives the stub itself, so getState and registration run as
            // direct Java calls without parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IHostSysInfo))) {
                return ((IHostSysInfo)iin);
            }
            return new IHostSysInfo.Stub.Proxy(obj);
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
                case TRANSACTION_getState:
                {
                    // getState takes no arguments, so data holds only the interface token; the int
                    // result is written after writeNoException.
                    int _result = this.getState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_registerCallback:
                {
                    // A fresh proxy arrives on every call, so unregisterCallback can match a
                    // registered callback only through asBinder(); a null binder arrives as a null
                    // callback.
                    IHostSysInfoCallback _arg0 = IHostSysInfoCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.registerCallback(_arg0);
                    // writeNoException must precede the result, because the proxy runs
                    // readException before reading it.
                    reply.writeNoException();
                    // The boolean is sent as 1 or 0; the proxy reads any nonzero int as true.
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_unregisterCallback:
                {
                    IHostSysInfoCallback _arg0 = IHostSysInfoCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.unregisterCallback(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                default:
                {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IHostSysInfo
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

            @Override public int getState() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call synchronous; the caller blocks until the remote side
                    // has written the reply.
                    mRemote.transact(Stub.TRANSACTION_getState, _data, _reply, 0);
                    // Rethrows an exception recorded by the remote side; otherwise the next int is
                    // the state.
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally {
                    // Both parcels are recycled even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean registerCallback(IHostSysInfoCallback cb) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(cb);
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean unregisterCallback(IHostSysInfoCallback cb) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(cb);
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    public int getState() throws RemoteException;
    public boolean registerCallback(IHostSysInfoCallback cb) throws RemoteException;
    public boolean unregisterCallback(IHostSysInfoCallback cb) throws RemoteException;

    /**
     * Default implementation that does nothing.
     */
    public static class Default implements IHostSysInfo
    {
        @Override public IBinder asBinder()
        {
            return null;
        }

        /**
         * Reports state 0 and, below, false for both registration calls, keeping no callback.
         */
        @Override public int getState() throws RemoteException
        {
            return 0;
        }

        @Override public boolean registerCallback(IHostSysInfoCallback cb) throws RemoteException
        {
            return false;
        }

        @Override public boolean unregisterCallback(IHostSysInfoCallback cb) throws RemoteException
        {
            return false;
        }
    }
}
