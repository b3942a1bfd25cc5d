/*
 * Lets a client read a state int from a service over Binder, and add or remove an
 * IHostPointCallback listener. The calls are blocking. The Proxy writes the token and any listener
 * binder, waits in transact, then rethrows any exception the service recorded and reads the
 * result. The Stub does the reverse: it checks the token, rebuilds the listener with
 * IHostPointCallback.Stub.asInterface, calls the implementation, and writes a no-exception marker
 * followed by an int. That rebuilt listener is how the service later pushes notifications to the
 * client.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHostPoint extends IInterface {
    /**
     * First item of every request and checked by the Stub, so it must be identical on both ends.
     */
    String DESCRIPTOR = "jp.co.telvezo.ore1.host.service.IHostPoint";

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IHostPoint
    {
        /**
         * Positional codes starting at FIRST_CALL_TRANSACTION: getState 1, registerCallback 2,
         * unregisterCallback 3. Changing the order on one side breaks calls from the other.
         */
        static final int TRANSACTION_getState = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 2);

        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Attaching under DESCRIPTOR lets asInterface return this object unwrapped to
            // same-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an jp.co.telvezo.ore1.host.service.IHostPoint interface,
         * generating a proxy if needed.
         */
        public static IHostPoint asInterface(IBinder obj)
        {
            // A null binder returns null, so a caller must check before use.
            if ((obj==null)) {
                return null;
            }
            // A binder from this process yields the attached object; a remote binder yields null
            // and gets wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IHostPoint))) {
                return ((IHostPoint)iin);
            }
            return new IHostPoint.Stub.Proxy(obj);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Only user-range codes carry a token; INTERFACE_TRANSACTION lies outside the range
            // and is answered without one.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getState:
                {
                    // getState runs first; the marker and the int are written only after it
                    // returns, in the order the Proxy reads them.
                    int state = this.getState();
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                }
                case TRANSACTION_registerCallback:
                {
                    // A local listener comes back as the object itself, a remote one as an
                    // IHostPointCallback proxy, and a null binder as null, which registerCallback
                    // then receives unchanged.
                    IHostPointCallback cb = IHostPointCallback.Stub.asInterface(data.readStrongBinder());
                    boolean ret = this.registerCallback(cb);
                    reply.writeNoException();
                    // The boolean is sent as an int: 1 for true, 0 for false.
                    reply.writeInt((ret?1:0));
                    return true;
                }
                case TRANSACTION_unregisterCallback:
                {
                    // For a remote listener, a fresh Proxy is built here, so unregisterCallback
                    // never gets the same instance that registerCallback got, only one wrapping
                    // the listener's binder.
                    IHostPointCallback cb = IHostPointCallback.Stub.asInterface(data.readStrongBinder());
                    boolean ret = this.unregisterCallback(cb);
                    reply.writeNoException();
                    reply.writeInt((ret?1:0));
                    return true;
                }
                default:
                {
                    // Other codes are handled by Binder itself.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client side for a service in another process; each call blocks until the reply comes
         * back.
         */
        private static class Proxy implements IHostPoint
        {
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
             * 状態を返す
             * @return 状態
             * @throws RemoteException リモートエラー
             */
            @Override public int getState() throws RemoteException
            {
                // Request and reply Parcels are both pooled and both recycled in finally, which
                // runs after the return below.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 means the call waits for the Stub to finish.
                    mRemote.transact(Stub.TRANSACTION_getState, _data, _reply, 0);
                    // Throws the service's recorded exception if there is one; otherwise it moves
                    // past the marker so readInt returns the state.
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * コールバック関数 add
             * @param cb コールバック
             * @return true=成功 false=失敗
             * @throws RemoteException リモートエラー
             */
            @Override public boolean registerCallback(IHostPointCallback cb) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean ret;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The listener travels as its binder, and null is sent as a null binder.
                    _data.writeStrongInterface(cb);
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                    // Nonzero means true, so 1 from the Stub becomes true and 0 becomes false.
                    ret = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // ret is assigned inside try so recycling happens first. An exception from
                // readException skips the return and propagates.
                return ret;
            }

            /**
             * コールバック関数 remove
             * @param cb コールバック
             * @return true=成功 false=失敗
             * @throws RemoteException リモートエラー
             */
            @Override public boolean unregisterCallback(IHostPointCallback cb) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean ret;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the same binder as registerCallback, so the service can find the
                    // matching listener.
                    _data.writeStrongInterface(cb);
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                    // Decoded like registerCallback.
                    ret = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return ret;
            }
        }
    }

    /**
     * 状態を返す
     * @return 状態
     * @throws RemoteException リモートエラー
     */
    public int getState() throws RemoteException;
    /**
     * コールバック関数 add
     * @param cb コールバック
     * @return true=成功 false=失敗
     * @throws RemoteException リモートエラー
     */
    public boolean registerCallback(IHostPointCallback cb) throws RemoteException;
    /**
     * コールバック関数 remove
     * @param cb コールバック
     * @return true=成功 false=失敗
     * @throws RemoteException リモートエラー
     */
    public boolean unregisterCallback(IHostPointCallback cb) throws RemoteException;

    /**
     * Default implementation that does nothing.
     */
    public static class Default implements IHostPoint
    {
        @Override public IBinder asBinder()
        {
            // No binder backs a Default, so it cannot be sent to another process.
            return null;
        }

        @Override public int getState() throws RemoteException
        {
            // Behaves as an unconnected service: state 0, and every register or unregister reports
            // failure.
            return 0;
        }

        @Override public boolean registerCallback(IHostPointCallback cb) throws RemoteException
        {
            return false;
        }

        @Override public boolean unregisterCallback(IHostPointCallback cb) throws RemoteException
        {
            return false;
        }
    }
}
