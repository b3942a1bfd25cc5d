/*
 * Defines the one-way Binder callback through which a service tells a client that a push channel
 * identified by an int id was created, destroyed or delivered a URL string. The service-side
 * caller holds this interface, normally as a Proxy from asInterface, and each method writes the
 * token and arguments into a Parcel and sends it without waiting. The client extends Stub, and its
 * onTransact checks the token, reads the arguments in the order Proxy wrote them and calls the
 * matching method. No reply is produced, so the sender cannot tell whether a callback succeeded.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHostUrlPushCallback extends android.os.IInterface {

    /**
     * The receiving Stub checks this token before any argument is read.
     */
    String DESCRIPTOR = "jp.co.telvezo.ore1.host.service.IHostUrlPushCallback";

    public static abstract class Stub extends Binder implements IHostUrlPushCallback {

        /**
         * The three codes are counted from FIRST_CALL_TRANSACTION and are shared by Proxy and
         * onTransact.
         */
        static final int TRANSACTION_onCreate = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onDestroy = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onPush = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }


        /**
         * Null maps to null, and a local IHostUrlPushCallback is returned directly. A remote
         * binder gets a new Proxy.
         */
        public static IHostUrlPushCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }else {
                // return the local interface when in the same process
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                if ((iInterface != null) && (iInterface instanceof IHostUrlPushCallback)) {
                    return (IHostUrlPushCallback) iInterface;
                } else {
                    return new Stub.Proxy(binder);
                }
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // verify the interface token for all call transactions
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // SecurityException is thrown here when the token does not match, so no callback
                // runs for foreign data.
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                // No case writes to reply, matching the one-way calls Proxy makes with no reply
                // Parcel.
                case TRANSACTION_onCreate: {
                    onCreate(data.readInt());
                    return true;
                }

                case TRANSACTION_onDestroy: {
                    onDestroy(data.readInt());
                    return true;
                }

                case TRANSACTION_onPush: {
                    // The id is read before the string because arguments are evaluated left to
                    // right, mirroring Proxy's write order. For example, onPush(3, url) is sent as
                    // 3 then the string and is read back the same way. A null url is written and
                    // read back as null.
                    onPush(data.readInt(),data.readString());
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

        /**
         * This sender-side wrapper queues each callback with FLAG_ONEWAY and returns at once. An
         * exception in the receiver's method is not reported back.
         */
        private static class Proxy implements IHostUrlPushCallback {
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
            public void onCreate(int pushId) throws RemoteException {
                Parcel dara = Parcel.obtain();
                try {
                    dara.writeInterfaceToken(DESCRIPTOR);
                    dara.writeInt(pushId);
                    mRemote.transact(Stub.TRANSACTION_onCreate, dara, null, IBinder.FLAG_ONEWAY);
                } finally {
                    dara.recycle();
                }
            }

            @Override
            public void onDestroy(int pushId) throws RemoteException {
                Parcel dara = Parcel.obtain();
                try {
                    dara.writeInterfaceToken(DESCRIPTOR);
                    dara.writeInt(pushId);
                    mRemote.transact(Stub.TRANSACTION_onDestroy, dara, null, IBinder.FLAG_ONEWAY);
                } finally {
                    dara.recycle();
                }
            }

            @Override
            public void onPush(int pushId, String url) throws RemoteException {
                Parcel dara = Parcel.obtain();
                try {
                    dara.writeInterfaceToken(DESCRIPTOR);
                    dara.writeInt(pushId);
                    // The URL is passed as given, with no check on its format or length.
                    dara.writeString(url);
                    mRemote.transact(Stub.TRANSACTION_onPush, dara, null, IBinder.FLAG_ONEWAY);
                }finally {
                    // Recycling in finally returns the Parcel to the pool even when transact
                    // throws.
                    dara.recycle();
                }

            }
        }
    }

	public void onCreate(int pushId) throws RemoteException;

	public void onDestroy(int pushId) throws RemoteException;

	public void onPush(int pushId,String url) throws RemoteException;

	/**
	 * This is a no-op receiver whose asBinder is null, so it cannot be handed to another process.
	 */
	class Default implements IHostUrlPushCallback {
		@Override
		public IBinder asBinder() {
			return null;
		}

        @Override
        public void onCreate(int pushId) throws RemoteException {

        }

        @Override
        public void onDestroy(int pushId) throws RemoteException {

        }

        @Override
        public void onPush(int pushId, String url) throws RemoteException {

        }

    }
}
