/*
 * Carries five one-way notifications from a service to a listener through Binder. Create, destroy,
 * start and stop each pass an int index; a state change passes the index, a state and an error
 * code. The listener extends Stub and is handed to IHostPaint.registerCallback; the service side
 * then holds whatever IHostPaintCallback.Stub.asInterface built, a Proxy when the listener is
 * remote. The Proxy packs the token and ints into a Parcel and sends it without waiting.
 * Stub.onTransact checks the token, reads the ints back in writing order and calls the matching
 * method, returning nothing to the sender.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHostPaintCallback extends IInterface {
    /**
     * Token placed at the start of each notification and verified by the receiving Stub; both ends
     * must use this exact string.
     */
    String DESCRIPTOR = "jp.co.telvezo.ore1.host.service.IHostPaintCallback";

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IHostPaintCallback
    {
        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION, which is 1: onCreate 1,
         * onDestroy 2, onStateChanged 3, onStarted 4 and onStopped 5. The receiver dispatches only
         * by these numbers, so reordering on one side would deliver the wrong event.
         */
        static final int TRANSACTION_onCreate = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onDestroy = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onStateChanged = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onStarted = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onStopped = (IBinder.FIRST_CALL_TRANSACTION + 4);

        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Attaching under DESCRIPTOR is what lets asInterface return this object unwrapped
            // inside its own process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an jp.co.telvezo.ore1.host.service.IHostPaintCallback interface,
         * generating a proxy if needed.
         */
        public static IHostPaintCallback asInterface(IBinder obj)
        {
            // No binder gives no listener; IHostPaint's Stub relies on this when a null callback
            // arrives.
            if ((obj==null)) {
                return null;
            }
            // A local listener is returned as is; a remote one gets a new Proxy on each call.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IHostPaintCallback))) {
                return ((IHostPaintCallback)iin);
            }
            return new IHostPaintCallback.Stub.Proxy(obj);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // System codes such as INTERFACE_TRANSACTION carry no token, so only user-range codes
            // are checked.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    // Replies to the framework's descriptor query; this is the only case here that
                    // writes to reply.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onCreate:
                {
                    // One-way: the sender is not waiting and nothing is written back, so an
                    // exception thrown by onCreate does not reach the service.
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
                    // Arguments are evaluated left to right, so the three reads give index, state
                    // and err in the order the Proxy writes them. A fourth read would consume data
                    // that is not there.
                    this.onStateChanged(data.readInt(), data.readInt(), data.readInt());
                    return true;
                }
                case TRANSACTION_onStarted:
                {
                    // Same single-int layout as onCreate; only the code separates a start from a
                    // create.
                    this.onStarted(data.readInt());
                    return true;
                }
                case TRANSACTION_onStopped:
                {
                    // Stop notification, decoded the same way as start.
                    this.onStopped(data.readInt());
                    return true;
                }
                default:
                {
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Held by the service for a listener in another process; every method is fire-and-forget.
         */
        private static class Proxy implements IHostPaintCallback
        {
            /**
             * Binder of the remote listener; asBinder returns it, so two Proxies for the same
             * listener can be matched by binder.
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
                // Only a request Parcel is needed since one-way calls get no reply; finally
                // returns it to the pool even if transact throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    // FLAG_ONEWAY lets the service continue at once instead of waiting for the
                    // listener.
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
                    // Same shape as onCreate; the receiver tells the two apart only by the
                    // transaction code.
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
                    // Write order index, state, err must match the three reads in onTransact; for
                    // example, sending index 2, state 1 and err 0 arrives as exactly those values
                    // only if both sides keep this order.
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
                    // Start event with the same token-then-index layout as the others.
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
                    // Stop event; like every method here it returns before the listener runs.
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
    public static class Default implements IHostPaintCallback
    {
        /**
         * Not backed by a binder, so it cannot be registered with a remote service as a live
         * listener.
         */
        @Override public IBinder asBinder()
        {
            return null;
        }

        /**
         * Every notification below is received and ignored.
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
