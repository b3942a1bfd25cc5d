/*
 * Defines the callback interface that IHostSession.registerCallback accepts, through which the
 * serving side reports events to a client. The serving side holds a Proxy and packs each
 * notification as a sequence of ints after the interface token. It sends them with FLAG_ONEWAY, so
 * the sender does not wait and gets no reply. The receiving Stub's onTransact reads the ints back
 * in the same order and calls the matching method. All five notifications carry the session id as
 * their first argument, and Default ignores every event.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHostSessionCallback extends IInterface {

    String DESCRIPTOR = "jp.co.telvezo.ore1.host.service.IHostSessionCallback";

    static abstract class Stub extends Binder implements IHostSessionCallback {

        /**
         * Proxy and onTransact must agree on these codes, and each one selects one notification.
         */
        static final int TRANSACTION_onCreate = 1;
        static final int TRANSACTION_onDestroy = 2;
        static final int TRANSACTION_onStateChanged = 3;
        static final int TRANSACTION_onScheme = 4;
        static final int TRANSACTION_onUpdateChunkThroughput = 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHostSessionCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface obj = binder.queryLocalInterface(DESCRIPTOR);
            if (obj != null && obj instanceof IHostSessionCallback) {
                return (IHostSessionCallback) obj;
            }
            return new Proxy(binder);
        }

        /**
         * Every call here is one-way, so no case writes to reply, not even the no-exception
         * marker. An exception thrown by an implementation is not reported back to the sender.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= 1 && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onCreate: {
                    int arg0;
                    arg0 = data.readInt();

                    onCreate(arg0);
                    return true;
                }
                case TRANSACTION_onDestroy: {
                    int arg0;
                    arg0 = data.readInt();

                    onDestroy(arg0);
                    return true;
                }
                // The three ints are read as sessId, state and reason, in the order the Proxy's
                // onStateChanged writes them. All three are ints, so changing the order on only
                // one side would silently mix the values rather than fail.
                case TRANSACTION_onStateChanged: {
                    int arg0;
                    arg0 = data.readInt();

                    int arg1;
                    arg1 = data.readInt();

                    int arg2;
                    arg2 = data.readInt();

                    onStateChanged(arg0, arg1, arg2);
                    return true;
                }
                case TRANSACTION_onScheme: {
                    int arg0;
                    arg0 = data.readInt();

                    int arg1;
                    arg1 = data.readInt();

                    onScheme(arg0, arg1);
                    return true;
                }
                // Five ints are read in the order sessId, chunkId, tx, rx, tx_fec. For example,
                // onUpdateChunkThroughput(3, 0, 1200, 900, 150) puts 3, 0, 1200, 900, 150 after
                // the token, and they arrive in the same positions.
                case TRANSACTION_onUpdateChunkThroughput: {
                    int arg0;
                    arg0 = data.readInt();

                    int arg1;
                    arg1 = data.readInt();

                    int arg2;
                    arg2 = data.readInt();

                    int arg3;
                    arg3 = data.readInt();

                    int arg4;
                    arg4 = data.readInt();

                    onUpdateChunkThroughput(arg0, arg1, arg2, arg3, arg4);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Holds only the remote binder; its calls reach whichever process supplied that callback
         * binder.
         */
        private static class Proxy implements IHostSessionCallback {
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
             * The reply Parcel is null because with FLAG_ONEWAY, transact returns without waiting
             * for onCreate to run on the other side. Only the data Parcel needs recycling.
             * transact can still throw RemoteException, for instance when the receiving process
             * has died.
             */
            public void onCreate(int arg0) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(arg0);
                    mRemote.transact(TRANSACTION_onCreate, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onDestroy(int arg0) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(arg0);
                    mRemote.transact(TRANSACTION_onDestroy, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onStateChanged(int arg0, int arg1, int arg2) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(arg0);
                    _data.writeInt(arg1);
                    _data.writeInt(arg2);
                    mRemote.transact(TRANSACTION_onStateChanged, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onScheme(int arg0, int arg1) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(arg0);
                    _data.writeInt(arg1);
                    mRemote.transact(TRANSACTION_onScheme, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * The int order written here must match the five reads in onTransact; this is the
             * longest argument list in the interface.
             */
            public void onUpdateChunkThroughput(int arg0, int arg1, int arg2, int arg3, int arg4) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(arg0);
                    _data.writeInt(arg1);
                    _data.writeInt(arg2);
                    _data.writeInt(arg3);
                    _data.writeInt(arg4);
                    mRemote.transact(TRANSACTION_onUpdateChunkThroughput, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }


    void onCreate(int sessId) throws RemoteException;

    void onDestroy(int sessId) throws RemoteException;

    void onStateChanged(int sessId, int state, int reason) throws RemoteException;

    void onScheme(int sessId, int scheme) throws RemoteException;

    void onUpdateChunkThroughput(int sessId, int chunkId, int tx, int rx, int tx_fec) throws RemoteException;

    /**
     * Every notification is a no-op and asBinder returns null. Passing it through a Proxy
     * therefore sends a null binder.
     */
    class Default implements IHostSessionCallback {
        @Override
        public void onCreate(int sessId) throws RemoteException {

        }

        @Override
        public void onDestroy(int sessId) throws RemoteException {

        }

        @Override
        public void onStateChanged(int sessId, int state, int reason) throws RemoteException {

        }

        @Override
        public void onScheme(int sessId, int scheme) throws RemoteException {

        }

        @Override
        public void onUpdateChunkThroughput(int sessId, int chunkId, int tx, int rx, int tx_fec) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
