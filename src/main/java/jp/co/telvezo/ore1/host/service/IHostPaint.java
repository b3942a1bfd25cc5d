/*
 * Lets a client read a state int from a service reached through Binder, and add or remove an
 * IHostPaintCallback listener. Unlike the callback interfaces, these calls are two-way. The Proxy
 * writes the token and any argument, then blocks in transact until the Stub has run the method and
 * written a no-exception marker followed by the result. The Proxy then rethrows any remote
 * exception and reads the value. A listener travels as a binder and is rebuilt on the service side
 * by IHostPaintCallback.Stub.asInterface, and that rebuilt object is what the service uses to send
 * notifications back.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHostPaint extends IInterface {
    /**
     * Every request begins with this token and the Stub verifies it, so both ends must use the
     * same string.
     */
    String DESCRIPTOR = "jp.co.telvezo.ore1.host.service.IHostPaint";

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IHostPaint
    {
        /**
         * Numbering follows declaration order from FIRST_CALL_TRANSACTION: getState is 1,
         * registerCallback 2 and unregisterCallback 3. Both ends must share this numbering.
         */
        static final int TRANSACTION_getState = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 2);

        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Attaching under DESCRIPTOR lets asInterface hand same-process callers this object
            // instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an jp.co.telvezo.ore1.host.service.IHostPaint interface,
         * generating a proxy if needed.
         */
        public static IHostPaint asInterface(IBinder obj)
        {
            // A null binder maps to a null IHostPaint, not to a Proxy.
            if ((obj==null)) {
                return null;
            }
            // Non-null only for a binder living in this process; otherwise a Proxy is built around
            // the binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IHostPaint))) {
                return ((IHostPaint)iin);
            }
            return new IHostPaint.Stub.Proxy(obj);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // The token check is limited to user-range codes because system codes such as
            // INTERFACE_TRANSACTION are sent without a token.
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
                    // The state is written after writeNoException so the Proxy's readException
                    // consumes the status header first and the next readInt gets the state.
                    int state = this.getState();
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                }
                case TRANSACTION_registerCallback:
                {
                    // Rebuilds the listener from the binder in the request. A listener in this
                    // process comes back as the object itself, a remote one as an
                    // IHostPaintCallback proxy, and a null binder as null, which is then passed to
                    // registerCallback unchanged.
                    IHostPaintCallback cb = IHostPaintCallback.Stub.asInterface(data.readStrongBinder());
                    boolean ret = this.registerCallback(cb);
                    reply.writeNoException();
                    // Booleans cross as ints: true is sent as 1 and false as 0, and the Proxy
                    // treats any nonzero int as true.
                    reply.writeInt((ret?1:0));
                    return true;
                }
                case TRANSACTION_unregisterCallback:
                {
                    // For a remote listener, asInterface builds a new Proxy on each call, so this
                    // object is not the instance registerCallback received, although both wrap the
                    // listener's binder.
                    IHostPaintCallback cb = IHostPaintCallback.Stub.asInterface(data.readStrongBinder());
                    boolean ret = this.unregisterCallback(cb);
                    reply.writeNoException();
                    reply.writeInt((ret?1:0));
                    return true;
                }
                default:
                {
                    // Codes outside this interface fall back to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Used when the service is in another process; each method blocks in transact until the
         * reply Parcel is filled.
         */
        private static class Proxy implements IHostPaint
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
                // One pooled Parcel carries the request and one the reply. Both are recycled in
                // finally, which also runs after the return inside try.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a blocking call, so _reply holds the Stub's output when
                    // transact returns.
                    mRemote.transact(Stub.TRANSACTION_getState, _data, _reply, 0);
                    // Rethrows an exception the service recorded in the reply; on success it skips
                    // the status header so the next read is the state.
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
            @Override public boolean registerCallback(IHostPaintCallback cb) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean ret;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The listener is sent as a binder; a null cb is written as a null binder and
                    // reaches the service as null.
                    _data.writeStrongInterface(cb);
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int counts as success, so a reply of 1 gives true and 0 gives
                    // false.
                    ret = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // ret is set inside try so both Parcels are recycled before returning. If
                // readException throws, the exception passes through finally and no value is
                // returned.
                return ret;
            }

            /**
             * コールバック関数 remove
             * @param cb コールバック
             * @return true=成功 false=失敗
             * @throws RemoteException リモートエラー
             */
            @Override public boolean unregisterCallback(IHostPaintCallback cb) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean ret;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the listener's binder so the service can match it against the one
                    // given to registerCallback.
                    _data.writeStrongInterface(cb);
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                    // Decoded like registerCallback: 0 is false, anything else true.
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
    public boolean registerCallback(IHostPaintCallback cb) throws RemoteException;
    /**
     * コールバック関数 remove
     * @param cb コールバック
     * @return true=成功 false=失敗
     * @throws RemoteException リモートエラー
     */
    public boolean unregisterCallback(IHostPaintCallback cb) throws RemoteException;

    /**
     * Default implementation that does nothing.
     */
    public static class Default implements IHostPaint
    {
        @Override public IBinder asBinder()
        {
            // Not backed by a binder, so it cannot be sent to another process.
            return null;
        }

        @Override public int getState() throws RemoteException
        {
            // Stands for a service that is not connected: state 0, and every register or
            // unregister reports failure.
            return 0;
        }

        @Override public boolean registerCallback(IHostPaintCallback cb) throws RemoteException
        {
            return false;
        }

        @Override public boolean unregisterCallback(IHostPaintCallback cb) throws RemoteException
        {
            return false;
        }
    }
}
