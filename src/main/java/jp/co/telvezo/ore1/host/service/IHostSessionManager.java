/*
 * Defines the Binder interface of a session manager. get looks up an IHostSession by session id,
 * and start returns one for a session id, a SessionDesc and a caller flag. shutdown and close take
 * no arguments and return nothing. Calls go from the client Proxy through numbered transactions to
 * Stub.onTransact, which returns sessions as binders that the caller wraps with
 * IHostSession.Stub.asInterface. SessionDesc travels as a Parcelable behind a presence flag,
 * written and read by the nested _Parcel helpers, and Default does nothing and returns null.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import jp.co.telvezo.orsip1.SessionDesc;

public interface IHostSessionManager extends IInterface {

    String DESCRIPTOR = "jp.co.telvezo.ore1.host.service.IHostSessionManager";

    static abstract class Stub extends Binder implements IHostSessionManager {

        /**
         * Proxy and onTransact share these codes, so both processes must use the same numbering.
         */
        static final int TRANSACTION_get = 1;
        static final int TRANSACTION_start = 2;
        static final int TRANSACTION_shutdown = 3;
        static final int TRANSACTION_close = 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when one is attached under
         * DESCRIPTOR; otherwise it returns a Proxy.
         */
        public static IHostSessionManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface obj = binder.queryLocalInterface(DESCRIPTOR);
            if (obj != null && obj instanceof IHostSessionManager) {
                return (IHostSessionManager) obj;
            }
            return new Proxy(binder);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= 1 && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // The session id is read as one int, and the IHostSession the implementation
                // returns, or null, is written back as a binder.
                case TRANSACTION_get: {
                    int arg0;
                    arg0 = data.readInt();

                    IHostSession result = get(arg0);
                    reply.writeNoException();
                    reply.writeStrongInterface(result);
                    return true;
                }
                // Arguments are read in the order Proxy.start writes them: the id int, then
                // SessionDesc with its presence flag, then the boolean as an int where any
                // non-zero value means true. Reading out of order would hand SessionDesc.CREATOR
                // the wrong bytes.
                case TRANSACTION_start: {
                    int arg0;
                    arg0 = data.readInt();

                    SessionDesc arg1;
                    arg1 = _Parcel.readTypedObject(data, SessionDesc.CREATOR);

                    boolean arg2;
                    arg2 = (data.readInt() != 0);

                    IHostSession result = start(arg0, arg1, arg2);
                    reply.writeNoException();
                    reply.writeStrongInterface(result);
                    return true;
                }
                // Even with no result, the no-exception marker is written, so the Proxy's
                // readException has something to read and can rethrow a server-side exception.
                case TRANSACTION_shutdown: {
                    shutdown();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_close: {
                    close();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Holds only the remote binder, and each call passes flags 0, so every call is a blocking
         * round trip.
         */
        private static class Proxy implements IHostSessionManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public IHostSession get(int arg0) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(arg0);
                    mRemote.transact(TRANSACTION_get, _data, _reply, 0);
                    _reply.readException();
                    IHostSession result = IHostSession.Stub.asInterface(_reply.readStrongBinder());
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public IHostSession start(int arg0, SessionDesc arg1, boolean arg2) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(arg0);
                    // Flags 0 are passed on to writeToParcel. A null desc is sent as the single
                    // int 0, which readTypedObject on the serving side turns back into null.
                    _Parcel.writeTypedObject(_data, arg1, 0);

                    _data.writeInt(arg2 ? 1 : 0);
                    mRemote.transact(TRANSACTION_start, _data, _reply, 0);
                    _reply.readException();
                    // A null binder in the reply gives null here, so callers of start must handle
                    // a missing session.
                    IHostSession result = IHostSession.Stub.asInterface(_reply.readStrongBinder());
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void shutdown() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_shutdown, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void close() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_close, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * A nullable Parcelable is encoded as the int 1 followed by the object's own data, or as the
     * single int 0 for null, and readTypedObject reverses this. A non-null SessionDesc therefore
     * costs one int before its data, and a null one costs one int in total. The reader knows
     * whether to call the creator only from that leading int, so both methods must stay in step.
     */
    class _Parcel {

        private static <T> T readTypedObject(
                Parcel parcel,
                Parcelable.Creator<T> c) {
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        private static <T extends Parcelable> void writeTypedObject(
                Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
    }

    IHostSession get(int sessId) throws RemoteException;

    IHostSession start(int sessId, SessionDesc desc, boolean isCaller) throws RemoteException;

    void shutdown() throws RemoteException;

    void close() throws RemoteException;

    /**
     * Fallback that makes no Binder calls: get and start return null, shutdown and close do
     * nothing, and asBinder returns null.
     */
    class Default implements IHostSessionManager {
        @Override
        public IHostSession get(int sessId) throws RemoteException {
            return null;
        }

        @Override
        public IHostSession start(int sessId, SessionDesc desc, boolean isCaller) throws RemoteException {
            return null;
        }

        @Override
        public void shutdown() throws RemoteException {

        }

        @Override
        public void close() throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
