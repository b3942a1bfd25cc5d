/*
 * Defines the Binder contract for notifications sent to a listener: creation and destruction with
 * a state value, a state change carrying three ints, a start carrying a string, and an abort. It
 * follows the same Stub and Proxy pattern as IHostEscalation, and an object of this type is what
 * IHostEscalation.registerCallback passes across as a strong binder. Every Proxy call is one-way,
 * so the sender does not wait, no reply parcel exists, and nothing the listener returns or throws
 * comes back.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.RemoteException;

public interface IHostEscalationCallback extends android.os.IInterface {
    /** Default implementation for IHostEscalationCallback. */
    class Default implements jp.co.telvezo.ore1.host.service.IHostEscalationCallback {
        @Override
        public void onCreate(int state) throws RemoteException {}
        @Override
        public void onDestroy(int state) throws RemoteException {}
        @Override
        public void onStateChanged(int prev, int from, int to) throws RemoteException {}
        @Override
        public void onStart(java.lang.String uuid) throws RemoteException {}
        @Override
        public void onAbort() throws RemoteException {}
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends android.os.Binder implements jp.co.telvezo.ore1.host.service.IHostEscalationCallback {
        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Attaching under DESCRIPTOR lets asInterface hand back this object directly when the
            // caller is in the same process.
            this.attachInterface(this, IHostEscalationCallback.DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an jp.co.telvezo.ore1.host.service.IHostEscalationCallback interface,
         * generating a proxy if needed.
         */
        public static jp.co.telvezo.ore1.host.service.IHostEscalationCallback asInterface(android.os.IBinder obj) {
            // A null binder yields null, which is also how a null callback sent to the service
            // arrives.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(IHostEscalationCallback.DESCRIPTOR);
            if (((iin != null) && (iin instanceof IHostEscalationCallback))) {
                return ((jp.co.telvezo.ore1.host.service.IHostEscalationCallback) iin);
            }
            // Any binder that is not a local listener is wrapped so that each call becomes a
            // one-way transact.
            return new IHostEscalationCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * These codes must match between Proxy and onTransact on both ends; onAbort is
         * FIRST_CALL_TRANSACTION + 4.
         */
        static final int TRANSACTION_onCreate = Stub.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onDestroy = Stub.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onStateChanged = Stub.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onStart = Stub.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onAbort = Stub.FIRST_CALL_TRANSACTION + 4;

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION
                    && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                // The token check rejects parcels written for a different interface before any
                // field is read.
                data.enforceInterface(IHostEscalationCallback.DESCRIPTOR);
            }

            switch (code) {
                case android.os.IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(IHostEscalationCallback.DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onCreate: {
                    // No handler writes to reply, because Proxy sends these calls one-way with no
                    // reply parcel.
                    int state = data.readInt();
                    this.onCreate(state);
                    return true;
                }
                case TRANSACTION_onDestroy: {
                    int state = data.readInt();
                    this.onDestroy(state);
                    return true;
                }
                case TRANSACTION_onStateChanged: {
                    // The three ints are read as prev, from, to, the exact order Proxy writes
                    // them; since all are ints, a mismatch in order would swap values without any
                    // error.
                    int prev = data.readInt();
                    int from = data.readInt();
                    int to = data.readInt();
                    this.onStateChanged(prev, from, to);
                    return true;
                }
                case TRANSACTION_onStart: {
                    // The string arrives as null if the sender wrote null.
                    java.lang.String uuid = data.readString();
                    this.onStart(uuid);
                    return true;
                }
                case TRANSACTION_onAbort: {
                    this.onAbort();
                    return true;
                }
            }
            // Unmatched codes fall to Binder.onTransact for standard handling.
            return super.onTransact(code, data, reply, flags);
        }

        /** Proxy implementation of jp.co.telvezo.ore1.host.service.IHostEscalationCallback. */
        private static class Proxy implements jp.co.telvezo.ore1.host.service.IHostEscalationCallback {
            /**
             * The remote listener binder, set once in the constructor and used for every
             * notification.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return IHostEscalationCallback.DESCRIPTOR;
            }

            @Override
            public void onCreate(int state) throws RemoteException {
                // Only a data parcel is obtained, since one-way calls take no reply.
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(IHostEscalationCallback.DESCRIPTOR);
                    data.writeInt(state);
                    // With FLAG_ONEWAY, transact does not wait for the listener to run, so a
                    // failure inside onCreate on the far side is not seen here.
                    mRemote.transact(Stub.TRANSACTION_onCreate, data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even if transact throws.
                    data.recycle();
                }
            }
            @Override
            public void onDestroy(int state) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(IHostEscalationCallback.DESCRIPTOR);
                    data.writeInt(state);
                    mRemote.transact(Stub.TRANSACTION_onDestroy, data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
            @Override
            public void onStateChanged(int prev, int from, int to) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(IHostEscalationCallback.DESCRIPTOR);
                    // Writing order prev, from, to must match the read order in onTransact.
                    data.writeInt(prev);
                    data.writeInt(from);
                    data.writeInt(to);
                    mRemote.transact(Stub.TRANSACTION_onStateChanged, data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
            @Override
            public void onStart(java.lang.String uuid) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(IHostEscalationCallback.DESCRIPTOR);
                    // A null uuid is written as a null string and read back as null.
                    data.writeString(uuid);
                    mRemote.transact(Stub.TRANSACTION_onStart, data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
            @Override
            public void onAbort() throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(IHostEscalationCallback.DESCRIPTOR);
                    // onAbort carries only the interface token, so the receiving side reads no
                    // fields before calling it.
                    mRemote.transact(Stub.TRANSACTION_onAbort, data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    public static final java.lang.String DESCRIPTOR = "jp.co.telvezo.ore1.host.service.IHostEscalationCallback";

    public void onCreate(int state) throws RemoteException;
    public void onDestroy(int state) throws RemoteException;
    public void onStateChanged(int prev, int from, int to) throws RemoteException;
    public void onStart(java.lang.String uuid) throws RemoteException;
    public void onAbort() throws RemoteException;
}
