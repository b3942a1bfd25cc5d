/*
 * Defines a Binder interface that lets a client register or unregister an IHostUrlPushCallback
 * with a service and learn from a boolean whether the service accepted it. Callers turn a service
 * binder into an IHostUrlPush with Stub.asInterface. In the same process they get the service
 * object itself, and otherwise a Proxy that marshals the callback's binder and waits for the
 * reply. The service extends Stub, whose onTransact verifies the token, converts the received
 * binder back into a callback and writes an exception header followed by the int-encoded result.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHostUrlPush extends android.os.IInterface{

    /**
     * This token leads every call's data, and the Stub checks it before reading the callback
     * binder.
     */
    String DESCRIPTOR = "jp.co.telvezo.ore1.host.service.IHostUrlPush";

    public static abstract class Stub extends Binder implements IHostUrlPush {

        /**
         * Register is code 0 and unregister code 1, both offsets from FIRST_CALL_TRANSACTION.
         * Proxy and onTransact must use the same values.
         */
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);


        public Stub() {
            // Attaching this object under DESCRIPTOR is what lets queryLocalInterface return it to
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }


        /**
         * Returns null for a null binder and the binder's own local IHostUrlPush when present.
         * Otherwise it wraps the binder in a new Proxy.
         */
        public static IHostUrlPush asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }else {
                // return the local interface when in the same process
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                if ((iInterface != null) && (iInterface instanceof IHostUrlPush)) {
                    return (IHostUrlPush) iInterface;
                } else {
                    return new Stub.Proxy(binder);
                }
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // verify the interface token for all call transactions
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // enforceInterface rejects data whose token is not DESCRIPTOR by throwing
                // SecurityException.
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_registerCallback: {
                    boolean result = registerCallback(
                            IHostUrlPushCallback.Stub.asInterface(data.readStrongBinder()));
                    // The reply must carry the no-exception header before the int, because Proxy
                    // calls readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }

                case TRANSACTION_unregisterCallback: {
                    boolean result = unregisterCallback(
                            IHostUrlPushCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }

                default:
                    // Codes this switch does not name are left to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * This client-side wrapper performs synchronous calls, since flags of 0 make transact wait
         * for the service's reply.
         */
        private static class Proxy implements IHostUrlPush {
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
            public boolean registerCallback(IHostUrlPushCallback callback) throws RemoteException {
                Parcel dara = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    dara.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is written as a null binder, and the Stub side turns it back
                    // into null.
                    dara.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_registerCallback, dara, reply, 0);
                    // If the service wrote an exception into the reply, it is rethrown here before
                    // the result is read.
                    reply.readException();
                    int intKey = reply.readInt();
                    // A reply int of 0 yields false, and any other value, such as 1, yields true.
                    result = (intKey != 0);
                } finally {
                    // Both Parcels are recycled in finally, whether the call returns or throws.
                    reply.recycle();
                    dara.recycle();
                }

                return result;
            }

            @Override
            public boolean unregisterCallback(IHostUrlPushCallback callback) throws RemoteException {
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

    public boolean registerCallback(IHostUrlPushCallback callback) throws RemoteException;

    public boolean unregisterCallback(IHostUrlPushCallback callback) throws RemoteException;


	/**
	 * Both methods of this fallback report false, and its null asBinder means it cannot be sent
	 * across processes.
	 */
	class Default implements IHostUrlPush {
		@Override
		public IBinder asBinder() {
			return null;
		}

        @Override
        public boolean registerCallback(IHostUrlPushCallback callback) throws RemoteException {
            return false;
        }

        @Override
        public boolean unregisterCallback(IHostUrlPushCallback callback) throws RemoteException {
            return false;
        }
    }
}
