/*
 * Carries three one-way notifications across a Binder boundary, each keyed by an int index. A
 * sender calls the Proxy, which packs the interface token and the ints into a Parcel and fires the
 * transaction without waiting. In the receiving process, Stub.onTransact checks the token, reads
 * the ints back in the same order and calls its own implementation. Stub.asInterface decides
 * whether a caller gets the local object itself or a new Proxy. Both ends must agree on the
 * transaction numbers and the argument order, and Default gives a receiver that ignores every
 * event.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHostInputCallback extends IInterface {
    /**
     * Written first into every call Parcel and checked by enforceInterface on arrival, so sender
     * and receiver must hold the identical string or every user call is rejected.
     */
    String DESCRIPTOR = "jp.co.telvezo.ore1.host.service.IHostInputCallback";

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IHostInputCallback
    {
        /**
         * Codes are positional offsets from FIRST_CALL_TRANSACTION, which is 1 on Android, so
         * onCreate is 1, onDestroy 2 and onStateChanged 3. Inserting or reordering an entry shifts
         * the codes, and a peer using the old numbering would then run the wrong method.
         */
        static final int TRANSACTION_onCreate = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onDestroy = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onStateChanged = (IBinder.FIRST_CALL_TRANSACTION + 2);

        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it, so a caller in the same process gets the object directly and no
            // Parcel is built.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an jp.co.telvezo.ore1.host.service.IHostInputCallback interface,
         * generating a proxy if needed.
         */
        public static IHostInputCallback asInterface(IBinder obj)
        {
            // A null binder gives a null interface rather than a Proxy, so callers must check the
            // result before use.
            if ((obj==null)) {
                return null;
            }
            // This is non-null only when the binder belongs to this process; for a remote binder
            // it is null and a Proxy wrapping the binder is returned instead.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IHostInputCallback))) {
                return ((IHostInputCallback)iin);
            }
            return new IHostInputCallback.Stub.Proxy(obj);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Only codes in the user range carry the interface token, so INTERFACE_TRANSACTION,
            // which lies outside that range, is handled without a token check.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    // Answers the framework's descriptor query with the same name the proxies
                    // write as their token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onCreate:
                {
                    // The call is one-way, so nothing goes into reply and the sender has already
                    // returned; a failure inside onCreate is never reported back to it.
                    this.onCreate(data.readInt());
                    return true;
                }
                case TRANSACTION_onDestroy:
                {
                    this.onDestroy(data.readInt());
                    return true;
                }
                case TRANSACTION_onStateChanged:
                {
                    // Java evaluates arguments left to right, so the first readInt is index and
                    // the second is state, matching the order in which Proxy.onStateChanged writes
                    // them.
                    this.onStateChanged(data.readInt(), data.readInt());
                    return true;
                }
                default:
                {
                    // Codes not listed here are left to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IHostInputCallback
        {
            /**
             * The binder every transaction is sent to; asBinder hands it back, so the Proxy can be
             * passed on or compared by binder.
             */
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

            /**
             * callCreate 時呼ばれる
             * @param index インデックス
             * @throws RemoteException リモートエラー
             */
            @Override public void onCreate(int index) throws RemoteException
            {
                // The Parcel comes from a pool and must be recycled exactly once, hence the
                // finally. No reply Parcel is taken because the call is one-way.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    // FLAG_ONEWAY makes transact return once the data is handed off, without
                    // waiting for the receiver to run onCreate.
                    mRemote.transact(Stub.TRANSACTION_onCreate, _data, null, FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }

            /**
             * callDestroy 時呼ばれる
             * @param index インデックス
             * @throws RemoteException リモートエラー
             */
            @Override public void onDestroy(int index) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    // Same layout as onCreate, a token and then the index; only the transaction
                    // code tells the receiver which method to run.
                    mRemote.transact(Stub.TRANSACTION_onDestroy, _data, null, FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }

            /**
             * state 状態が変わった時
             * @param index インデックス
             * @param state 状態
             * @throws RemoteException リモートエラー
             */
            @Override public void onStateChanged(int index, int state) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    // Index is written before state, and the Stub reads them in that order.
                    // Swapping these writes would swap the values the receiver sees.
                    _data.writeInt(state);
                    mRemote.transact(Stub.TRANSACTION_onStateChanged, _data, null, FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * callCreate 時呼ばれる
     * @param index インデックス
     * @throws RemoteException リモートエラー
     */
    public void onCreate(int index) throws RemoteException;
    /**
     * callDestroy 時呼ばれる
     * @param index インデックス
     * @throws RemoteException リモートエラー
     */
    public void onDestroy(int index) throws RemoteException;
    /**
     * state 状態が変わった時
     * @param index インデックス
     * @param state 状態
     * @throws RemoteException リモートエラー
     */
    public void onStateChanged(int index, int state) throws RemoteException;

    /**
     * Default implementation that does nothing.
     */
    public static class Default implements IHostInputCallback
    {
        /**
         * A Default is not tied to any binder, so asBinder is null and passing it where a binder
         * is needed sends null.
         */
        @Override public IBinder asBinder()
        {
            return null;
        }

        /**
         * Each event is accepted and dropped, which lets the object stand in where an
         * IHostInputCallback is required but no listener exists.
         */
        @Override public void onCreate(int index) throws RemoteException
        {
        }

        @Override public void onDestroy(int index) throws RemoteException
        {
        }

        @Override public void onStateChanged(int index, int state) throws RemoteException
        {
        }
    }
}
