/*
 * Defines a Binder interface for one host session, so the session can be called from another
 * process. The client-side Proxy packs each call into a Parcel and sends it under a numbered
 * transaction code. Stub.onTransact unpacks it in the serving process, calls the implementation
 * and writes the result into the reply Parcel. Concrete Stub subclasses supply the nine abstract
 * methods, and asInterface decides whether a caller gets such an object directly or a Proxy around
 * a remote binder. Five of the calls return further Binder interfaces, so a session is the way to
 * reach those objects. Default returns zero, false or null from every method.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHostSession extends IInterface {

    /**
     * Every request carries this descriptor string. Proxy writes it as the interface token,
     * onTransact checks it with enforceInterface, and attachInterface registers the Stub under it
     * so queryLocalInterface can find it.
     */
    String DESCRIPTOR = "jp.co.telvezo.ore1.host.service.IHostSession";

    static abstract class Stub extends Binder implements IHostSession {

        /**
         * Stub and Proxy share these transaction codes, and each code selects one method in
         * onTransact. Both processes must agree on every number, so renumbering one breaks callers
         * built against the old values. The codes start at 1, which is
         * IBinder.FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_getState = 1;
        static final int TRANSACTION_registerCallback = 2;
        static final int TRANSACTION_unregisterCallback = 3;
        static final int TRANSACTION_shutdown = 4;
        static final int TRANSACTION_getInput = 5;
        static final int TRANSACTION_getReboot = 6;
        static final int TRANSACTION_getTextchat = 7;
        static final int TRANSACTION_getRtc = 8;
        static final int TRANSACTION_getFilex = 9;

        /**
         * Registering this object under DESCRIPTOR lets asInterface, when called in the same
         * process, return it directly instead of wrapping it in a Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. If the binder lives in this process and was attached under
         * DESCRIPTOR, the object itself is returned, so calls are plain Java calls. Otherwise a
         * Proxy is created that turns each call into a transact on the binder.
         */
        public static IHostSession asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface obj = binder.queryLocalInterface(DESCRIPTOR);
            if (obj != null && obj instanceof IHostSession) {
                return (IHostSession) obj;
            }
            return new Proxy(binder);
        }

        /**
         * This runs in the serving process for each incoming call. For codes 1 through
         * LAST_CALL_TRANSACTION, the request must start with a matching interface token, or
         * enforceInterface throws before any method runs. Each case calls the implementation,
         * writes the no-exception marker and then the result, in the same order in which Proxy
         * reads them. Unmatched codes, such as the system ones, go to Binder.onTransact.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= 1 && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // INTERFACE_TRANSACTION lies outside the checked range, so it needs no token. It
                // answers with the descriptor, which lets a caller learn which interface the
                // binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getState: {
                    int result = getState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // The callback arrives as a binder and is wrapped by
                // IHostSessionCallback.Stub.asInterface. The implementation therefore receives a
                // Proxy for a remote callback, the callback itself for a local one, or null if a
                // null binder was sent.
                case TRANSACTION_registerCallback: {
                    IHostSessionCallback arg0;
                    IBinder binder0 = data.readStrongBinder();
                    arg0 = IHostSessionCallback.Stub.asInterface(binder0);

                    boolean result = registerCallback(arg0);
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false. Proxy maps any
                    // non-zero value back to true.
                    reply.writeInt((result == true ? 1 : 0));
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    IHostSessionCallback arg0;
                    IBinder binder0 = data.readStrongBinder();
                    arg0 = IHostSessionCallback.Stub.asInterface(binder0);

                    boolean result = unregisterCallback(arg0);
                    reply.writeNoException();
                    reply.writeInt((result == true ? 1 : 0));
                    return true;
                }
                case TRANSACTION_shutdown: {
                    boolean result = shutdown();
                    reply.writeNoException();
                    reply.writeInt((result == true ? 1 : 0));
                    return true;
                }
                // The returned interface is written as a binder reference. A null result is
                // written as a null binder, which the Proxy side turns back into null through
                // asInterface.
                case TRANSACTION_getInput: {
                    IHostInput result = getInput();
                    reply.writeNoException();
                    reply.writeStrongInterface(result);
                    return true;
                }
                case TRANSACTION_getReboot: {
                    IHostReboot result = getReboot();
                    reply.writeNoException();
                    reply.writeStrongInterface(result);
                    return true;
                }
                case TRANSACTION_getTextchat: {
                    IHostTextchat result = getTextchat();
                    reply.writeNoException();
                    reply.writeStrongInterface(result);
                    return true;
                }
                case TRANSACTION_getRtc: {
                    IHostRtc result = getRtc();
                    reply.writeNoException();
                    reply.writeStrongInterface(result);
                    return true;
                }
                case TRANSACTION_getFilex: {
                    IHostFilex result = getFilex();
                    reply.writeNoException();
                    reply.writeStrongInterface(result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IHostSession {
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

            /**
             * Each call takes two Parcels from the pool and writes the token first, so the far
             * side's enforceInterface passes. It then blocks in transact, and readException
             * rethrows any exception the server wrote before the result is read. The finally block
             * returns both Parcels to the pool even when transact or readException throws.
             */
            public int getState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getState, _data, _reply, 0);
                    _reply.readException();
                    int result = _reply.readInt();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean registerCallback(IHostSessionCallback arg0) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeStrongInterface sends the callback's binder, so the serving process can
                    // later call methods on it across processes.
                    _data.writeStrongInterface(arg0);
                    mRemote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                    boolean result = _reply.readInt() != 0;
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean unregisterCallback(IHostSessionCallback arg0) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(arg0);
                    mRemote.transact(TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                    boolean result = _reply.readInt() != 0;
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean shutdown() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_shutdown, _data, _reply, 0);
                    _reply.readException();
                    boolean result = _reply.readInt() != 0;
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public IHostInput getInput() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getInput, _data, _reply, 0);
                    _reply.readException();
                    // The binder read from the reply is wrapped by the matching Stub.asInterface.
                    // A null binder gives null, and a remote one gives that interface's Proxy.
                    IHostInput result = IHostInput.Stub.asInterface(_reply.readStrongBinder());
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public IHostReboot getReboot() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getReboot, _data, _reply, 0);
                    _reply.readException();
                    IHostReboot result = IHostReboot.Stub.asInterface(_reply.readStrongBinder());
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public IHostTextchat getTextchat() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getTextchat, _data, _reply, 0);
                    _reply.readException();
                    IHostTextchat result = IHostTextchat.Stub.asInterface(_reply.readStrongBinder());
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public IHostRtc getRtc() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getRtc, _data, _reply, 0);
                    _reply.readException();
                    IHostRtc result = IHostRtc.Stub.asInterface(_reply.readStrongBinder());
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public IHostFilex getFilex() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getFilex, _data, _reply, 0);
                    _reply.readException();
                    IHostFilex result = IHostFilex.Stub.asInterface(_reply.readStrongBinder());
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }


    /**
     * The int goes through writeInt and readInt unchanged, so its meaning is set entirely by the
     * implementation.
     */
    int getState() throws RemoteException;

    boolean registerCallback(IHostSessionCallback arg0) throws RemoteException;

    boolean unregisterCallback(IHostSessionCallback arg0) throws RemoteException;

    /**
     * Unlike IHostSessionManager.shutdown, this returns a boolean, sent back as 1 or 0.
     */
    boolean shutdown() throws RemoteException;

    IHostInput getInput() throws RemoteException;

    IHostReboot getReboot() throws RemoteException;

    IHostTextchat getTextchat() throws RemoteException;

    IHostRtc getRtc() throws RemoteException;

    IHostFilex getFilex() throws RemoteException;

    /**
     * Fallback that makes no Binder calls. Numeric and boolean results are 0 and false, every
     * getter for a further interface returns null, and asBinder returns null, so code using it
     * must cope with null results.
     */
    class Default implements IHostSession {
        @Override
        public int getState() throws RemoteException {
            return 0;
        }

        @Override
        public boolean registerCallback(IHostSessionCallback arg0) throws RemoteException {
            return false;
        }

        @Override
        public boolean unregisterCallback(IHostSessionCallback arg0) throws RemoteException {
            return false;
        }

        @Override
        public boolean shutdown() throws RemoteException {
            return false;
        }

        @Override
        public IHostInput getInput() throws RemoteException {
            return null;
        }

        @Override
        public IHostReboot getReboot() throws RemoteException {
            return null;
        }

        @Override
        public IHostTextchat getTextchat() throws RemoteException {
            return null;
        }

        @Override
        public IHostRtc getRtc() throws RemoteException {
            return null;
        }

        @Override
        public IHostFilex getFilex() throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
