package jp.co.telvezo.panelremote.panelagent.module.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback interface delivered to the client of IClientService. Its method is one-way.
 */
public interface IClientServiceCallback extends IInterface {
    String DESCRIPTOR = "jp.co.telvezo.panelremote.panelagent.module.client.IClientServiceCallback";

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IClientServiceCallback
    {
        /**
         * The single method's transaction code. The proxy and the stub must use the same value, so
         * renumbering breaks peers built on the other side.
         */
        static final int TRANSACTION_onClientServiceSupportDisconnected = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IClientServiceCallback interface, generating a proxy if
         * needed.
         */
        public static IClientServiceCallback asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // In the same process the stub comes back itself and calls skip parceling. Across
            // processes a Proxy wraps the binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IClientServiceCallback))) {
                return ((IClientServiceCallback)iin);
            }
            return new IClientServiceCallback.Stub.Proxy(obj);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Only user call codes carry the interface token. System codes such as
            // INTERFACE_TRANSACTION are sent without one, so checking them would fail.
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
                case TRANSACTION_onClientServiceSupportDisconnected:
                {
                    // The boolean travels as an int. Any nonzero value is true, matching the 1 or
                    // 0 written by the proxy.
                    this.onClientServiceSupportDisconnected(0!=data.readInt());
                    return true;
                }
                default:
                {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IClientServiceCallback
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

            @Override public void onClientServiceSupportDisconnected(boolean connectionHasClosedNotGracefully) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((connectionHasClosedNotGracefully)?(1):(0)));
                    // With FLAG_ONEWAY the call returns without waiting for the receiver, so there
                    // is no reply parcel and failures on the receiving side never come back here.
                    mRemote.transact(Stub.TRANSACTION_onClientServiceSupportDisconnected, _data, null, FLAG_ONEWAY);
                }
                finally {
                    // Recycled in finally so the pooled parcel is returned even when transact
                    // throws.
                    _data.recycle();
                }
            }
        }
    }

    /**
     * サポートの接続が切れた時
     * @param connectionHasClosedNotGracefully true=正常に閉じられなかった
     * @throws RemoteException リモートエラー
     */
    public void onClientServiceSupportDisconnected(boolean connectionHasClosedNotGracefully) throws RemoteException;
}
