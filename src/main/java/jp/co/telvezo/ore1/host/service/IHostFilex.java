package jp.co.telvezo.ore1.host.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder service interface of one host-side channel; calls are synchronous and two-way.
 */
public interface IHostFilex extends IInterface {
    /**
     * Written first by every proxy call and checked by onTransact. Both processes must use the
     * same string, or the call is refused.
     */
    String DESCRIPTOR = "jp.co.telvezo.ore1.host.service.IHostFilex";

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IHostFilex
    {
        /**
         * The wire code of each method is its position after FIRST_CALL_TRANSACTION. Both ends
         * must share the same order, so inserting or reordering methods breaks callers built
         * against the old order.
         */
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_canOperate = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_queuePush = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_queueClear = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_queueCommit = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_queueAbort = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_acceptReceiving = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_denyReceiving = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_abortReceiving = (IBinder.FIRST_CALL_TRANSACTION + 9);

        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it and asInterface skips the proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an jp.co.telvezo.ore1.host.service.IHostFilex interface,
         * generating a proxy if needed.
         */
        public static IHostFilex asInterface(IBinder obj)
        {
            // A null binder yields a null interface rather than a proxy.
            if ((obj==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IHostFilex))) {
                return ((IHostFilex)iin);
            }
            // The binder lives in another process, or holds a different interface, so calls go
            // through a Parcel-based proxy.
            return new IHostFilex.Stub.Proxy(obj);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Only user transaction codes carry the interface token. System codes such as
            // INTERFACE_TRANSACTION are dispatched without it.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    // Answers a descriptor query without calling any method.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallback:
                {
                    // A null binder from the caller becomes a null callback, which is passed on
                    // unchanged.
                    IHostFilexCallback _arg0 = IHostFilexCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.registerCallback(_arg0);
                    // The reply layout is an exception header, then the result.
                    // Proxy.readException consumes the header before readInt, so the two orders
                    // must match.
                    reply.writeNoException();
                    // Booleans travel as an int. The proxy treats any non-zero value as true.
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_unregisterCallback:
                {
                    IHostFilexCallback _arg0 = IHostFilexCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.unregisterCallback(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_canOperate:
                {
                    int _arg0 = data.readInt();
                    boolean _result = this.canOperate(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_queuePush:
                {
                    // The sender may write null, and readString then returns null.
                    String _arg0 = data.readString();
                    boolean _result = this.queuePush(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_queueClear:
                {
                    boolean _result = this.queueClear();
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_queueCommit:
                {
                    boolean _result = this.queueCommit();
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_queueAbort:
                {
                    boolean _result = this.queueAbort();
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_acceptReceiving:
                {
                    boolean _result = this.acceptReceiving();
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_denyReceiving:
                {
                    boolean _result = this.denyReceiving();
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_abortReceiving:
                {
                    boolean _result = this.abortReceiving();
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                default:
                {
                    // Unknown codes go to Binder, which returns false for them.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client-side view of a remote binder. Each method packs its arguments, blocks in transact
         * and unpacks the reply.
         */
        private static class Proxy implements IHostFilex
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

            @Override public boolean registerCallback(IHostFilexCallback cb) throws RemoteException
            {
                // Both parcels come from the platform pool and are recycled in finally, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    // Must be written first, because onTransact checks it before reading any
                    // argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null cb is written as a null binder, which arrives as a null callback.
                    _data.writeStrongInterface(cb);
                    // Flags 0 makes the call synchronous: this thread waits until the remote
                    // onTransact has written the reply.
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    // Rethrows an exception the remote side wrote into the reply. This runs before
                    // reading the result, whose position follows the header.
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean unregisterCallback(IHostFilexCallback cb) throws RemoteException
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

            @Override public boolean canOperate(int flags) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as a plain int. Its meaning is left to the implementation of
                    // canOperate.
                    _data.writeInt(flags);
                    mRemote.transact(Stub.TRANSACTION_canOperate, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean queuePush(String file) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(file);
                    mRemote.transact(Stub.TRANSACTION_queuePush, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean queueClear() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_queueClear, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean queueCommit() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_queueCommit, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean queueAbort() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_queueAbort, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean acceptReceiving() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_acceptReceiving, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean denyReceiving() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_denyReceiving, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean abortReceiving() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_abortReceiving, _data, _reply, 0);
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
     * Implemented by the host-side stub. Each method answers with a boolean, and every call blocks
     * the caller until it returns.
     */
    public boolean registerCallback(IHostFilexCallback cb) throws RemoteException;
    public boolean unregisterCallback(IHostFilexCallback cb) throws RemoteException;
    public boolean canOperate(int flags) throws RemoteException;
    public boolean queuePush(String file) throws RemoteException;
    public boolean queueClear() throws RemoteException;
    public boolean queueCommit() throws RemoteException;
    public boolean queueAbort() throws RemoteException;
    public boolean acceptReceiving() throws RemoteException;
    public boolean denyReceiving() throws RemoteException;
    public boolean abortReceiving() throws RemoteException;

    /**
     * Default implementation that does nothing.
     */
    public static class Default implements IHostFilex
    {
        /**
         * No binder is behind this object, so it cannot be passed over IPC.
         */
        @Override public IBinder asBinder()
        {
            return null;
        }

        /**
         * Every method returns false without doing anything.
         */
        @Override public boolean registerCallback(IHostFilexCallback cb) throws RemoteException
        {
            return false;
        }

        @Override public boolean unregisterCallback(IHostFilexCallback cb) throws RemoteException
        {
            return false;
        }

        @Override public boolean canOperate(int flags) throws RemoteException
        {
            return false;
        }

        @Override public boolean queuePush(String file) throws RemoteException
        {
            return false;
        }

        @Override public boolean queueClear() throws RemoteException
        {
            return false;
        }

        @Override public boolean queueCommit() throws RemoteException
        {
            return false;
        }

        @Override public boolean queueAbort() throws RemoteException
        {
            return false;
        }

        @Override public boolean acceptReceiving() throws RemoteException
        {
            return false;
        }

        @Override public boolean denyReceiving() throws RemoteException
        {
            return false;
        }

        @Override public boolean abortReceiving() throws RemoteException
        {
            return false;
        }
    }
}
