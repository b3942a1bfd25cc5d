/*
 * Delivers five one-way notifications from a service to a listener over Binder. onCreate,
 * onDestroy, onStarted and onStopped each carry an int index; onStateChanged carries index, state
 * and an error code. The listener extends Stub and is passed to IHostPointCallback's registration
 * call on IHostPoint; the service keeps the object that IHostPointCallback.Stub.asInterface
 * produced, a Proxy when the listener lives elsewhere. Each Proxy method writes the token and ints
 * and sends without waiting. The Stub checks the token, reads the ints back in the same order,
 * calls the matching method and writes no reply.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHostPointCallback extends IInterface {
    /**
     * Leading token of every notification; the receiving Stub rejects calls whose token differs.
     */
    String DESCRIPTOR = "jp.co.telvezo.ore1.host.service.IHostPointCallback";

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IHostPointCallback
    {
        /**
         * Offsets from FIRST_CALL_TRANSACTION, which is 1: onCreate 1, onDestroy 2, onStateChanged
         * 3, onStarted 4 and onStopped 5. The receiver knows the event only by this number, so
         * both ends must keep the same order.
         */
        static final int TRANSACTION_onCreate = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onDestroy = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onStateChanged = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onStarted = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onStopped = (IBinder.FIRST_CALL_TRANSACTION + 4);

        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Attaching under DESCRIPTOR makes queryLocalInterface return this object in its own
            // process, avoiding a Proxy there.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an jp.co.telvezo.ore1.host.service.IHostPointCallback interface,
         * generating a proxy if needed.
         */
        public static IHostPointCallback asInterface(IBinder obj)
        {
            // No binder gives no listener; IHostPoint's Stub passes that null straight to its
            // implementation.
            if ((obj==null)) {
                return null;
            }
            // A local listener is returned as is; a remote one is wrapped in a new Proxy each
            // time.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IHostPointCallback))) {
                return ((IHostPointCallback)iin);
            }
            return new IHostPointCallback.Stub.Proxy(obj);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // User-range codes carry the token and are checked; system codes like
            // INTERFACE_TRANSACTION are not.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    // Descriptor query from the framework; the only case here that fills reply.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onCreate:
                {
                    // One-way call: the sender has moved on and nothing is written back, so an
                    // exception here is not seen by the service.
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
                    // Left-to-right evaluation makes the three reads index, state and err,
                    // matching the Proxy's write order.
                    this.onStateChanged(data.readInt(), data.readInt(), data.readInt());
                    return true;
                }
                case TRANSACTION_onStarted:
                {
                    // Same one-int layout as onCreate; only the transaction code marks it as a
                    // start.
                    this.onStarted(data.readInt());
                    return true;
                }
                case TRANSACTION_onStopped:
                {
                    // Stop event, decoded like start.
                    this.onStopped(data.readInt());
                    return true;
                }
                default:
                {
                    // Unlisted codes fall through to Binder.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Service-side handle on a listener in another process; every method sends and returns
         * without a reply.
         */
        private static class Proxy implements IHostPointCallback
        {
            /**
             * The listener's binder; asBinder exposes it so Proxies wrapping the same listener can
             * be matched.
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
                // Only a request Parcel is used because one-way calls have no reply; finally
                // recycles it even when transact throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    // FLAG_ONEWAY means the service does not wait for the listener's onCreate to
                    // run.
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
                    // Same layout as onCreate; the transaction code alone makes it a destroy.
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
             * @param err エラーコード
             * @throws RemoteException リモートエラー
             */
            @Override public void onStateChanged(int index, int state, int err) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Order index, state, err must match the reads in onTransact; for example,
                    // index 0, state 3 and err 5 arrive as those values only while both sides keep
                    // this order.
                    _data.writeInt(index);
                    _data.writeInt(state);
                    _data.writeInt(err);
                    mRemote.transact(Stub.TRANSACTION_onStateChanged, _data, null, FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }

            /**
             * Start された時
             * @param index インデックス
             * @throws RemoteException リモートエラー
             */
            @Override public void onStarted(int index) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    // Start event in the shared token-then-index layout.
                    mRemote.transact(Stub.TRANSACTION_onStarted, _data, null, FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }

            /**
             * Stop された時
             * @param index インデックス
             * @throws RemoteException リモートエラー
             */
            @Override public void onStopped(int index) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    // Stop event; like the others, it returns before the listener handles it.
                    mRemote.transact(Stub.TRANSACTION_onStopped, _data, null, FLAG_ONEWAY);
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
     * @param err エラーコード
     * @throws RemoteException リモートエラー
     */
    public void onStateChanged(int index, int state, int err) throws RemoteException;
    /**
     * Start された時
     * @param index インデックス
     * @throws RemoteException リモートエラー
     */
    public void onStarted(int index) throws RemoteException;
    /**
     * Stop された時
     * @param index インデックス
     * @throws RemoteException リモートエラー
     */
    public void onStopped(int index) throws RemoteException;

    /**
     * Default implementation that does nothing.
     */
    public static class Default implements IHostPointCallback
    {
        @Override public IBinder asBinder()
        {
            // Not backed by a binder, so it cannot act as a live listener for a remote service.
            return null;
        }

        /**
         * All five notifications are received and ignored.
         */
        @Override public void onCreate(int index) throws RemoteException
        {
        }

        @Override public void onDestroy(int index) throws RemoteException
        {
        }

        @Override public void onStarted(int index) throws RemoteException
        {
        }

        @Override public void onStateChanged(int index, int state, int err) throws RemoteException
        {
        }

        @Override public void onStopped(int index) throws RemoteException
        {
        }
    }
}
