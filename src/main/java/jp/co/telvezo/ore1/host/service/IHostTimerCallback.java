/*
 * Defines the Binder callback interface a timer service uses to report timer lifecycle,
 * visibility, time updates and events to a client, with each call keyed by an int timer id. The
 * service holds an IHostTimerCallback, usually a Proxy obtained through asInterface, whose methods
 * write the token and arguments into a Parcel and send it one-way. The client subclasses Stub, and
 * Binder delivers each transaction to onTransact, which reads the arguments back in the same order
 * and calls the matching method. No call returns a value or writes a reply, so the sender never
 * learns whether the receiver handled it or failed.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHostTimerCallback extends android.os.IInterface{

    /**
     * This token is written ahead of every argument list and verified by the receiving Stub before
     * any callback runs.
     */
    String DESCRIPTOR = "jp.co.telvezo.ore1.host.service.IHostTimerCallback";

    public static abstract class Stub extends Binder implements IHostTimerCallback {

        /**
         * There are five codes, counted from FIRST_CALL_TRANSACTION, and Proxy and onTransact
         * share them. Renumbering one side alone would route calls to the wrong callback.
         */
        static final int TRANSACTION_onCreate = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onDestroy = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onVisibleChanged = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onUpdated = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onNotifyEvent = (IBinder.FIRST_CALL_TRANSACTION + 4);

        public Stub() {
            // Attaching under DESCRIPTOR lets asInterface return this object directly when the
            // service runs in the same process, so callbacks are then plain method calls.
            this.attachInterface(this, DESCRIPTOR);
        }


        /**
         * A null binder yields null. A local IHostTimerCallback is returned as itself, and any
         * other binder is wrapped in a new Proxy.
         */
        public static IHostTimerCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }else {
                // return the local interface when in the same process
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                if ((iInterface != null) && (iInterface instanceof IHostTimerCallback)) {
                    return (IHostTimerCallback) iInterface;
                } else {
                    return new Stub.Proxy(binder);
                }
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // verify the interface token for all call transactions
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // A mismatched token makes enforceInterface throw SecurityException before any
                // argument is read.
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                // The cases below write nothing to reply, since Proxy sends every call as one-way
                // with no reply Parcel.
                case TRANSACTION_onCreate: {
                    onCreate(data.readInt());
                    return true;
                }

                case TRANSACTION_onDestroy: {
                    onDestroy(data.readInt());
                    return true;
                }

                case TRANSACTION_onVisibleChanged: {
                    // Java evaluates the arguments left to right, so the timer id is read before
                    // the flag, matching Proxy's write order. For example, onVisibleChanged(5,
                    // true) is sent as 5 then 1, and here becomes 5 and 1 != 0, which is true.
                    onVisibleChanged(data.readInt(),data.readInt()!=0);
                    return true;
                }

                case TRANSACTION_onUpdated: {
                    // The first int is the timer id and the second is time. Swapping the reads
                    // would silently exchange them, because both are plain ints.
                    onUpdated(data.readInt(),data.readInt());
                    return true;
                }

                case TRANSACTION_onNotifyEvent: {
                    onNotifyEvent(data.readInt(), data.readInt());
                    return true;
                }

                default:
                    // Codes not listed fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * This is the sender-side wrapper around a remote callback binder. Every method returns
         * without waiting for the receiver to run.
         */
        private static class Proxy implements IHostTimerCallback {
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
            public void onCreate(int timerId) throws RemoteException {
                Parcel dara = Parcel.obtain();
                try {
                    dara.writeInterfaceToken(DESCRIPTOR);
                    dara.writeInt(timerId);
                    // FLAG_ONEWAY with a null reply means transact only queues the call. An
                    // exception thrown in the receiver's callback does not come back here.
                    mRemote.transact(Stub.TRANSACTION_onCreate, dara, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The Parcel is recycled in finally so it returns to the pool even if transact
                    // throws.
                    dara.recycle();
                }
            }

            @Override
            public void onDestroy(int timerId) throws RemoteException {
                Parcel dara = Parcel.obtain();
                try {
                    dara.writeInterfaceToken(DESCRIPTOR);
                    dara.writeInt(timerId);
                    mRemote.transact(Stub.TRANSACTION_onDestroy, dara, null, IBinder.FLAG_ONEWAY);
                } finally {
                    dara.recycle();
                }
            }

            @Override
            public void onVisibleChanged(int timerId, boolean visible) throws RemoteException {
                Parcel dara = Parcel.obtain();
                try {
                    dara.writeInterfaceToken(DESCRIPTOR);
                    dara.writeInt(timerId);
                    // The boolean is flattened to 1 or 0, and the Stub side treats any nonzero
                    // value as true.
                    dara.writeInt(visible ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_onVisibleChanged, dara, null, IBinder.FLAG_ONEWAY);
                } finally {
                    dara.recycle();
                }
            }

            @Override
            public void onUpdated(int timerId, int time) throws RemoteException {
                Parcel dara = Parcel.obtain();
                try {
                    dara.writeInterfaceToken(DESCRIPTOR);
                    dara.writeInt(timerId);
                    // The time value is passed through unchanged. No unit or range is checked on
                    // either side.
                    dara.writeInt(time);
                    mRemote.transact(Stub.TRANSACTION_onUpdated, dara, null, IBinder.FLAG_ONEWAY);

                } finally {
                    dara.recycle();
                }
            }

            @Override
            public void onNotifyEvent(int timerId,int event) throws RemoteException {
                Parcel dara = Parcel.obtain();
                try {
                    dara.writeInterfaceToken(DESCRIPTOR);
                    dara.writeInt(timerId);
                    dara.writeInt(event);
                    mRemote.transact(Stub.TRANSACTION_onNotifyEvent, dara, null, IBinder.FLAG_ONEWAY);

                } finally {
                    dara.recycle();
                }
            }

        }
    }

    public void onCreate(int timerId) throws RemoteException;

    public void onDestroy(int timerId) throws RemoteException;

    public void onVisibleChanged(int timerId,boolean visible) throws RemoteException;

    public void onUpdated(int timerId,int time) throws RemoteException;

    public void onNotifyEvent(int timerId, int event) throws RemoteException;

	/**
	 * Every callback here does nothing and asBinder returns null, so this object cannot be passed
	 * to another process.
	 */
	class Default implements IHostTimerCallback {
		@Override
		public IBinder asBinder() {
			return null;
		}

        @Override
        public void onCreate(int timerId) throws RemoteException {

        }

        @Override
        public void onDestroy(int timerId) throws RemoteException {

        }

        @Override
        public void onVisibleChanged(int timerId, boolean visible) throws RemoteException {

        }

        @Override
        public void onUpdated(int timerId, int time) throws RemoteException {

        }

        @Override
        public void onNotifyEvent(int timerId, int event) throws RemoteException {

        }
    }
}
