/*
 * Defines a Binder interface through which a client registers or unregisters an IHostTimerCallback
 * with a service, and each call returns a boolean. A client gets an IHostTimer from asInterface,
 * which returns either the service's own Stub object or a Proxy that writes the callback's binder
 * into a Parcel and calls transact. On the service side, Stub.onTransact checks the interface
 * token, rebuilds the callback with IHostTimerCallback.Stub.asInterface and calls the method a
 * subclass implements. Proxy and Stub must agree on the transaction codes and on writing the token
 * before the argument.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHostTimer extends android.os.IInterface{

    /**
     * This token is written first in every call's data and checked by the receiving Stub. The same
     * string also answers descriptor queries.
     */
    String DESCRIPTOR = "jp.co.telvezo.ore1.host.service.IHostTimer";

    public static abstract class Stub extends Binder implements IHostTimer {

        /**
         * The codes are offsets from FIRST_CALL_TRANSACTION. Proxy sends these constants and
         * onTransact matches them, so a peer using other numbers would reach the wrong method or
         * the default branch.
         */
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);


        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface find it, which is how
         * asInterface avoids marshalling for callers in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }


        /**
         * A null binder gives null, and a local IHostTimer is returned as is. Any other binder
         * gets a new Proxy on every call.
         */
        public static IHostTimer asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }else {
                // return the local interface when in the same process
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                if ((iInterface != null) && (iInterface instanceof IHostTimer)) {
                    return (IHostTimer) iInterface;
                } else {
                    return new Stub.Proxy(binder);
                }
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // verify the interface token for all call transactions
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // enforceInterface throws SecurityException when the token does not match, so data
                // written for another interface never reaches the methods below.
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_registerCallback: {
                    // A null binder in the Parcel becomes a null callback, which is handed to the
                    // implementation unchanged.
                    boolean result = registerCallback(
                            IHostTimerCallback.Stub.asInterface(data.readStrongBinder()));
                    // The exception header must come before the result because Proxy reads them in
                    // that order.
                    reply.writeNoException();
                    // The boolean travels as an int: true is 1 and false is 0.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }

                case TRANSACTION_unregisterCallback: {
                    boolean result = unregisterCallback(
                            IHostTimerCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }

                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IHostTimer {
            private IBinder mRemote;

            Proxy(IBinder pbinder) {
                mRemote = pbinder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean registerCallback(IHostTimerCallback callback) throws RemoteException {
                Parcel dara = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    dara.writeInterfaceToken(DESCRIPTOR);
                    dara.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_registerCallback, dara, reply, 0);
                    // Rethrows an exception the service side wrote into the reply, instead of
                    // reading it as a result.
                    reply.readException();
                    int intKey = reply.readInt();
                    // Any nonzero int counts as true. For example, a reply of 1 gives true and 0
                    // gives false.
                    result = (intKey != 0);
                } finally {
                    // Both Parcels return to the pool even when transact or readException throws,
                    // in which case the exception propagates and result is never returned.
                    reply.recycle();
                    dara.recycle();
                }

                return result;
            }

            @Override
            public boolean unregisterCallback(IHostTimerCallback callback) throws RemoteException {
                Parcel dara = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    dara.writeInterfaceToken(DESCRIPTOR);
                    dara.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, dara, reply, 0);
                    reply.readException();
                    int intKey = reply.readInt();
                    result = (intKey != 0);
                } finally {
                    reply.recycle();
                    dara.recycle();
                }

                return result;
            }
        }
    }

    public boolean registerCallback(IHostTimerCallback callback) throws RemoteException;

    public boolean unregisterCallback(IHostTimerCallback callback) throws RemoteException;


	/**
	 * In this inert implementation, register and unregister report false, and asBinder gives null,
	 * so it has no binder to pass to another process.
	 */
	class Default implements IHostTimer {
		@Override
		public IBinder asBinder() {
			return null;
		}

        @Override
        public boolean registerCallback(IHostTimerCallback callback) throws RemoteException {
            return false;
        }

        @Override
        public boolean unregisterCallback(IHostTimerCallback callback) throws RemoteException {
            return false;
        }
    }
}
