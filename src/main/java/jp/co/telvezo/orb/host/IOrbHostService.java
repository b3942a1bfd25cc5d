/*
 * Defines a Binder interface through which a client obtains two further host services, an SDP
 * service and a session manager, from the process that implements it. Stub is the receiving side:
 * onTransact checks the interface token, calls the implementation and writes the result back as a
 * strong binder. Proxy is the calling side: it packs each request into a Parcel and turns the
 * returned binder into the matching interface through that service's own asInterface. Default
 * returns null for everything.
 */
package jp.co.telvezo.orb.host;

import android.os.IBinder;
import android.os.RemoteException;

import jp.co.telvezo.ore1.host.service.IHostSessionManager;
import jp.co.telvezo.orsdp1.host.service.IOrsdp1HostService;

public interface IOrbHostService extends android.os.IInterface {
    /**
     * Written as the interface token on every call and checked by the stub, so both sides must use
     * the same string.
     */
    java.lang.String DESCRIPTOR = "jp.co.telvezo.orb.host.IOrbHostService";

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements IOrbHostService {

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering itself under DESCRIPTOR lets queryLocalInterface find this object, which
            // is how asInterface avoids a proxy in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an jp.co.telvezo.orb.host.IOrbHostService interface,
         * generating a proxy if needed.
         */
        public static IOrbHostService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder from the same process yields the local object directly; any other binder is
            // wrapped in a Proxy that forwards calls across processes.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IOrbHostService))) {
                return ((IOrbHostService) iin);
            }
            return new IOrbHostService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            java.lang.String descriptor = DESCRIPTOR;
            // Only codes in the user call range carry an interface token; system codes such as
            // INTERFACE_TRANSACTION are handled without checking one.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getSdpService: {
                    IOrsdp1HostService result = this.getSdpService();
                    reply.writeNoException();
                    reply.writeStrongInterface(result);
                    return true;
                }
                case TRANSACTION_getMainService: {
                    IHostSessionManager result = this.getMainService();
                    reply.writeNoException();
                    reply.writeStrongInterface(result);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and must match on both sides; reordering
         * them would send a proxy call to the other method.
         */
        static final int TRANSACTION_getSdpService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getMainService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        private static class Proxy implements IOrbHostService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public IOrsdp1HostService getSdpService() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                IOrsdp1HostService _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSdpService, _data, _reply, 0);
                    // readException rethrows an exception that the remote side reported in place
                    // of a result, so the binder below is read only on success.
                    _reply.readException();
                    _result = IOrsdp1HostService.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    // Both parcels go back to the pool even when transact or reading the reply
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IHostSessionManager getMainService() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                IHostSessionManager _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getMainService, _data, _reply, 0);
                    _reply.readException();
                    _result = IHostSessionManager.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Returns null from every method, including asBinder, so callers must check results before
     * using them.
     */
    public static class Default implements IOrbHostService {

        @Override
        public IOrsdp1HostService getSdpService() throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public IHostSessionManager getMainService() throws RemoteException {
            return null;
        }
    }


    public IOrsdp1HostService getSdpService() throws android.os.RemoteException;

    public IHostSessionManager getMainService() throws android.os.RemoteException;
}
