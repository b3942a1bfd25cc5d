/*
 * Defines a Binder IPC contract through which a client can read an integer state, register or
 * unregister a callback object, and report a receipt number, an error code, and an enabled or
 * disabled status with a reason. On the calling side, Stub.asInterface wraps a remote IBinder in
 * Proxy, which writes the interface token and each argument into a Parcel and sends it under a
 * fixed transaction code. On the serving side, Stub.onTransact checks the token, reads the same
 * fields in the same order, calls the concrete implementation, and writes a no-exception marker
 * followed by the result. Every call in this contract waits for a reply.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.RemoteException;

public interface IHostEscalation extends android.os.IInterface {
    /** Default implementation for IHostEscalation. */
    class Default implements jp.co.telvezo.ore1.host.service.IHostEscalation {
        /**
         * Each Default method ignores its arguments and returns false, 0 or a null binder without
         * any IPC.
         */
        @Override
        public boolean registerCallback(jp.co.telvezo.ore1.host.service.IHostEscalationCallback callback) throws RemoteException {
            return false;
        }
        @Override
        public boolean unregisterCallback(jp.co.telvezo.ore1.host.service.IHostEscalationCallback callback) throws RemoteException {
            return false;
        }
        @Override
        public boolean reportReceiptNumber(int ssid) throws RemoteException {
            return false;
        }
        @Override
        public boolean reportErrorCode(int errcode) throws RemoteException {
            return false;
        }
        @Override
        public boolean reportEnabled() throws RemoteException {
            return false;
        }
        @Override
        public boolean reportDisabled(java.lang.String reason) throws RemoteException {
            return false;
        }
        @Override
        public int getState() throws RemoteException {
            return 0;
        }
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends android.os.Binder implements jp.co.telvezo.ore1.host.service.IHostEscalation {
        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface on the
            // same binder return it, so asInterface can skip the Proxy inside one process.
            this.attachInterface(this, IHostEscalation.DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an jp.co.telvezo.ore1.host.service.IHostEscalation interface,
         * generating a proxy if needed.
         */
        public static jp.co.telvezo.ore1.host.service.IHostEscalation asInterface(android.os.IBinder obj) {
            // A null binder yields a null interface, so callers must check the result before use.
            if ((obj == null)) {
                return null;
            }
            // In the same process the attached Stub comes back here and is cast directly, so calls
            // become plain Java calls with no parceling.
            android.os.IInterface iin = obj.queryLocalInterface(IHostEscalation.DESCRIPTOR);
            if (((iin != null) && (iin instanceof IHostEscalation))) {
                return ((jp.co.telvezo.ore1.host.service.IHostEscalation) iin);
            }
            // Any other binder, such as one from another process, is wrapped so that each call is
            // marshalled through transact.
            return new IHostEscalation.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The Stub is itself the binder object that gets handed to other processes.
            return this;
        }

        /**
         * Proxy and onTransact must use the same codes, so renumbering breaks peers built with the
         * old numbers; getState takes offset 0 although declared last, and reportDisabled is
         * FIRST_CALL_TRANSACTION + 6.
         */
        static final int TRANSACTION_getState = Stub.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_registerCallback = Stub.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unregisterCallback = Stub.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_reportReceiptNumber = Stub.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_reportErrorCode = Stub.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_reportEnabled = Stub.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_reportDisabled = Stub.FIRST_CALL_TRANSACTION + 6;

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Only user call codes carry the token written by writeInterfaceToken;
            // enforceInterface rejects a parcel whose token does not match, and system codes such
            // as INTERFACE_TRANSACTION skip the check.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION
                    && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(IHostEscalation.DESCRIPTOR);
            }

            switch (code) {
                case android.os.IBinder.INTERFACE_TRANSACTION: {
                    // Answers a descriptor query with no interface token and no method call.
                    reply.writeString(IHostEscalation.DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getState: {
                    int state = this.getState();
                    // The no-exception marker must come before the result, because Proxy calls
                    // readException before readInt and the two sides must read in the same order.
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    // If the sender passed a null callback, readStrongBinder gives null and
                    // asInterface passes null on to registerCallback.
                    jp.co.telvezo.ore1.host.service.IHostEscalationCallback callback =
                            IHostEscalationCallback.Stub.asInterface(data.readStrongBinder());
                    boolean result = this.registerCallback(callback);
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0, and Proxy treats any nonzero value as
                    // true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    jp.co.telvezo.ore1.host.service.IHostEscalationCallback callback =
                            IHostEscalationCallback.Stub.asInterface(data.readStrongBinder());
                    boolean result = this.unregisterCallback(callback);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_reportReceiptNumber: {
                    int ssid = data.readInt();
                    boolean result = this.reportReceiptNumber(ssid);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_reportErrorCode: {
                    int errcode = data.readInt();
                    boolean result = this.reportErrorCode(errcode);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_reportEnabled: {
                    boolean result = this.reportEnabled();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_reportDisabled: {
                    // readString returns null when the sender wrote a null reason.
                    java.lang.String reason = data.readString();
                    boolean result = this.reportDisabled(reason);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
            }
            // Codes not matched above go to Binder.onTransact, which handles standard system codes
            // and returns false for unknown ones.
            return super.onTransact(code, data, reply, flags);
        }

        /** Proxy implementation of jp.co.telvezo.ore1.host.service.IHostEscalation. */
        private static class Proxy implements jp.co.telvezo.ore1.host.service.IHostEscalation {
            /**
             * The remote binder is the proxy's only state; it is set once in the constructor and
             * used by every call.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * Gives the same token that every call writes first.
             */
            public java.lang.String getInterfaceDescriptor() {
                return IHostEscalation.DESCRIPTOR;
            }

            @Override
            public int getState() throws RemoteException {
                // Both parcels come from a shared pool and are recycled in finally, so they are
                // returned even when transact or readException throws.
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(IHostEscalation.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getState, data, reply, 0);
                    // readException rethrows an exception the server wrote in place of the
                    // no-exception marker, so the result int is read only on success.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean registerCallback(jp.co.telvezo.ore1.host.service.IHostEscalationCallback callback) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(IHostEscalation.DESCRIPTOR);
                    // The callback goes out as its binder, so for a local Stub the service gets a
                    // reference it can call back into this process with; null is written as a null
                    // binder.
                    data.writeStrongInterface((android.os.IInterface) callback);
                    mRemote.transact(Stub.TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                // The result is captured inside try and returned only after finally has recycled
                // both parcels.
                return result;
            }
            @Override
            public boolean unregisterCallback(jp.co.telvezo.ore1.host.service.IHostEscalationCallback callback) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(IHostEscalation.DESCRIPTOR);
                    data.writeStrongInterface((android.os.IInterface) callback);
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                    result = ((0 != reply.readInt()));
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            @Override
            public boolean reportReceiptNumber(int ssid) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(IHostEscalation.DESCRIPTOR);
                    // The receipt number is the only payload after the token, matching the single
                    // readInt in onTransact.
                    data.writeInt(ssid);
                    mRemote.transact(Stub.TRANSACTION_reportReceiptNumber, data, reply, 0);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            @Override
            public boolean reportErrorCode(int errcode) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(IHostEscalation.DESCRIPTOR);
                    data.writeInt(errcode);
                    mRemote.transact(Stub.TRANSACTION_reportErrorCode, data, reply, 0);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            @Override
            public boolean reportEnabled() throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(IHostEscalation.DESCRIPTOR);
                    // No argument follows the token, so onTransact reads nothing before calling
                    // reportEnabled.
                    mRemote.transact(Stub.TRANSACTION_reportEnabled, data, reply, 0);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            @Override
            public boolean reportDisabled(java.lang.String reason) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(IHostEscalation.DESCRIPTOR);
                    // A null reason is allowed and arrives as null on the serving side.
                    data.writeString(reason);
                    mRemote.transact(Stub.TRANSACTION_reportDisabled, data, reply, 0);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }

    public static final java.lang.String DESCRIPTOR = "jp.co.telvezo.ore1.host.service.IHostEscalation";

    public boolean registerCallback(jp.co.telvezo.ore1.host.service.IHostEscalationCallback callback) throws RemoteException;
    public boolean unregisterCallback(jp.co.telvezo.ore1.host.service.IHostEscalationCallback callback) throws RemoteException;
    public boolean reportReceiptNumber(int ssid) throws RemoteException;
    public boolean reportErrorCode(int errcode) throws RemoteException;
    public boolean reportEnabled() throws RemoteException;
    public boolean reportDisabled(java.lang.String reason) throws RemoteException;
    public int getState() throws RemoteException;
}
