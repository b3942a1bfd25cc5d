package jp.co.telvezo.ore1.host.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder service interface of one host-side channel; calls are synchronous and two-way.
 */
public interface IHostReboot extends IInterface {
    /**
     * This token is checked on every call, and it differs from IHostInput's, so a binder of one
     * type fails the check when called as the other.
     */
    String DESCRIPTOR = "jp.co.telvezo.ore1.host.service.IHostReboot";

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IHostReboot
    {
        /**
         * Numbering here is separate from IHostInput, so the same method name can carry a
         * different code. Both ends must keep this order; inserting a method renumbers every later
         * one.
         */
        static final int TRANSACTION_getState = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_accept = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_deny = (IBinder.FIRST_CALL_TRANSACTION + 4);

        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Lets queryLocalInterface return this object to callers in the same process, so no
            // proxy is built.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an jp.co.telvezo.ore1.host.service.IHostReboot interface,
         * generating a proxy if needed.
         */
        public static IHostReboot asInterface(IBinder obj)
        {
            // An unbound or null binder gives null, not a proxy.
            if ((obj==null)) {
                return null;
            }
            // Returns the local implementation when one is registered under this descriptor, and
            // otherwise wraps the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IHostReboot))) {
                return ((IHostReboot)iin);
            }
            return new IHostReboot.Stub.Proxy(obj);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // System codes carry no interface token and skip the check. A mismatched token throws
            // SecurityException before any argument is read.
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
                    int _result = this.getState();
                    // The proxy reads this header before the result, so it must be written first.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_registerCallback:
                {
                    // A null binder sent by the caller arrives here as a null callback.
                    IHostRebootCallback _arg0 = IHostRebootCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.registerCallback(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_unregisterCallback:
                {
                    IHostRebootCallback _arg0 = IHostRebootCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.unregisterCallback(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_accept:
                {
                    boolean _result = this.accept();
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_deny:
                {
                    boolean _result = this.deny();
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                default:
                {
                    // Unlisted codes go to Binder, which handles the remaining system codes and
                    // returns false otherwise.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Argument order and codes must mirror onTransact exactly.
         */
        private static class Proxy implements IHostReboot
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
                // The finally block returns both pooled parcels even if the call throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Blocks the caller until the remote side replies.
                    mRemote.transact(Stub.TRANSACTION_getState, _data, _reply, 0);
                    // Rethrows the remote exception, if any, before the result int is read.
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean registerCallback(IHostRebootCallback cb) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null cb is sent as a null binder.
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

            @Override public boolean unregisterCallback(IHostRebootCallback cb) throws RemoteException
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

            @Override public boolean accept() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_accept, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean deny() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_deny, _data, _reply, 0);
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

    /**
     * The order of these declarations fixes the transaction codes.
     */
    public int getState() throws RemoteException;
    public boolean registerCallback(IHostRebootCallback cb) throws RemoteException;
    public boolean unregisterCallback(IHostRebootCallback cb) throws RemoteException;
    public boolean accept() throws RemoteException;
    public boolean deny() throws RemoteException;

    /**
     * Default implementation that does nothing.
     */
    public static class Default implements IHostReboot
    {
        @Override public IBinder asBinder()
        {
            return null;
        }

        @Override public int getState() throws RemoteException
        {
            return 0;
        }

        @Override public boolean registerCallback(IHostRebootCallback cb) throws RemoteException
        {
            return false;
        }

        @Override public boolean unregisterCallback(IHostRebootCallback cb) throws RemoteException
        {
            return false;
        }

        @Override public boolean accept() throws RemoteException
        {
            return false;
        }

        @Override public boolean deny() throws RemoteException
        {
            return false;
        }
    }
}
