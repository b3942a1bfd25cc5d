/*
 * Defines a cross-process Binder contract with three boolean calls: close, ask whether a reboot is
 * possible, and reboot with a reason string. The serving side subclasses Stub. Callers use
 * Stub.asInterface, which returns the object itself when it lives in the same process, or
 * otherwise a Proxy that puts each call into a Parcel. Every proxied call writes the interface
 * token and then its arguments, and sends them under the method's transaction code.
 * Stub.onTransact checks the token, runs the method, and replies with a no-exception marker
 * followed by the result as an int, 1 or 0.
 */
package jp.co.telvezo.oda.remote.accessibility;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemotePowerManager extends IInterface {
    /**
     * Written as the interface token by every Proxy call and checked in onTransact, so both
     * processes must be built with the same string or every call fails the token check.
     */
    public static final String DESCRIPTOR = "jp.co.telvezo.oda.remote.accessibility.IRemotePowerManager";

    boolean close() throws RemoteException;

    boolean canReboot() throws RemoteException;

    boolean reboot(String reason) throws RemoteException;

    /**
     * No-op implementation: every call returns false and there is no binder behind it.
     */
    class Default implements IRemotePowerManager {
        @Override
        public boolean close() throws RemoteException {
            return false;
        }

        @Override
        public boolean canReboot() throws RemoteException {
            return false;
        }

        @Override
        public boolean reboot(String reason) throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IRemotePowerManager {
        /**
         * These codes identify each method on the wire; Stub and Proxy both use them, so any
         * renumbering must reach both ends together.
         */
        static final int TRANSACTION_close = 1;
        static final int TRANSACTION_canReboot = 2;
        static final int TRANSACTION_reboot = 3;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface find this object, which is how
            // asInterface avoids a Proxy inside the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemotePowerManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // A local object is called directly with no parceling; a remote binder gets
                // wrapped in a new Proxy on each call of this method.
                return iin != null && iin instanceof IRemotePowerManager ? (IRemotePowerManager) iin : new Proxy(obj);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1 through 16777215 is the range for user-defined calls, so only those codes are
            // token-checked; INTERFACE_TRANSACTION lies outside it and skips the check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_close: {
                    boolean _result = this.close();
                    // Proxy calls readException before readInt, so the marker must come before the
                    // result or the reply decodes wrongly.
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_canReboot: {
                    boolean _result = this.canReboot();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_reboot: {
                    // A null reason written by the Proxy comes back here as null.
                    String arg_reason = data.readString();
                    boolean _result = this.reboot(arg_reason);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
            }
            // Codes not handled above go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IRemotePowerManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean close() throws RemoteException {
                // Parcels come from a shared pool and are recycled in finally, so they go back
                // even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean returnValue;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking call that returns only after the other side has
                    // replied.
                    this.mRemote.transact(TRANSACTION_close, _data, _reply, 0);
                    // Rethrows an exception sent back by the serving side before any result is
                    // read.
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    returnValue = _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return returnValue;
            }

            @Override
            public boolean canReboot() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean returnValue;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_canReboot, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    returnValue = _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return returnValue;
            }

            @Override
            public boolean reboot(String reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean returnValue;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Arguments must follow the token in the same order onTransact reads them.
                    _data.writeString(reason);
                    this.mRemote.transact(TRANSACTION_reboot, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    returnValue = _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return returnValue;
            }
        }
    }
}
