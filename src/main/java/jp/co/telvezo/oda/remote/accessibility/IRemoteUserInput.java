/*
 * Carries remote user input across processes: pointer and key events, a Ctrl-Alt-Del request,
 * clipboard text, and close. Each call returns a boolean. The Stub, Proxy and Default parts follow
 * the same pattern as the power-manager contract. MotionEvent and KeyEvent travel as Parcelables
 * behind an int presence flag written and read by the _Parcel helper, so a null event crosses the
 * process boundary as null. Strings are written directly. Stub.onTransact reads arguments in the
 * order Proxy wrote them and replies with a no-exception marker followed by the result as 1 or 0.
 */
package jp.co.telvezo.oda.remote.accessibility;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;

public interface IRemoteUserInput extends IInterface {
    /**
     * Sent as the interface token by every Proxy call and checked in onTransact; both sides must
     * agree on it.
     */
    public static final String DESCRIPTOR = "jp.co.telvezo.oda.remote.accessibility.IRemoteUserInput";

    boolean close() throws RemoteException;

    boolean injectPointerEvent(MotionEvent event) throws RemoteException;

    boolean injectKey(KeyEvent event) throws RemoteException;

    boolean injectCtrlAltDel() throws RemoteException;

    boolean injectClipboardText(String text) throws RemoteException;

    class Default implements IRemoteUserInput {
        @Override
        public boolean close() throws RemoteException {
            return false;
        }

        @Override
        public boolean injectPointerEvent(MotionEvent event) throws RemoteException {
            return false;
        }

        @Override
        public boolean injectKey(KeyEvent event) throws RemoteException {
            return false;
        }

        @Override
        public boolean injectCtrlAltDel() throws RemoteException {
            return false;
        }

        @Override
        public boolean injectClipboardText(String text) throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IRemoteUserInput {
        /**
         * Wire codes 1 to 5, one per method; Stub and Proxy must stay in step on these values.
         */
        static final int TRANSACTION_close = 1;
        static final int TRANSACTION_injectPointerEvent = 2;
        static final int TRANSACTION_injectKey = 3;
        static final int TRANSACTION_injectCtrlAltDel = 4;
        static final int TRANSACTION_injectClipboardText = 5;

        public Stub() {
            // Registering here is what lets asInterface return this object directly inside the
            // same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteUserInput asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // Returns the local object when it is found under DESCRIPTOR; otherwise wraps the
                // binder in a Proxy.
                return iin != null && iin instanceof IRemoteUserInput ? (IRemoteUserInput) iin : new Proxy(obj);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // One result variable serves every case, because each case sets it before writing it.
            boolean _result;
            // Only user-defined codes are token-checked; a wrong token makes enforceInterface
            // throw before any method runs.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_close:
                    _result = this.close();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_injectPointerEvent: {
                    // Reads the presence int first, so _arg0 is null when the caller passed null,
                    // and injectPointerEvent then receives null.
                    MotionEvent _arg0 = _Parcel.readTypedObject(data, MotionEvent.CREATOR);
                    _result = this.injectPointerEvent(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_injectKey: {
                    // Same presence-flag decoding as for pointer events; a null key event arrives
                    // as null.
                    KeyEvent _arg0 = _Parcel.readTypedObject(data, KeyEvent.CREATOR);
                    _result = this.injectKey(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_injectCtrlAltDel:
                    _result = this.injectCtrlAltDel();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_injectClipboardText: {
                    // Text written as null by the Proxy is read back as null.
                    String _arg0 = data.readString();
                    _result = this.injectClipboardText(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
            }
            // Codes not matched above go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IRemoteUserInput {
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
                // Pooled parcels are returned in finally whether the call succeeds or throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_close, _data, _reply, 0);
                    _reply.readException();
                    // The int is read before finally recycles the reply, so returning from inside
                    // try is fine; any non-zero value means true.
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean injectPointerEvent(MotionEvent event) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and then the event, or 0 alone for null, matching readTypedObject
                    // on the serving side.
                    _Parcel.writeTypedObject(_data, event, 0);
                    this.mRemote.transact(TRANSACTION_injectPointerEvent, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean injectKey(KeyEvent event) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, event, 0);
                    this.mRemote.transact(TRANSACTION_injectKey, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean injectCtrlAltDel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Nothing follows the token, because this call takes no arguments.
                    this.mRemote.transact(TRANSACTION_injectCtrlAltDel, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean injectClipboardText(String text) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Goes right after the token, where onTransact reads it.
                    _data.writeString(text);
                    this.mRemote.transact(TRANSACTION_injectClipboardText, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Keeps the null-aware object encoding in one place; the read and write helpers must stay
     * mirror images.
     */
    class _Parcel {
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            // For a null value the parcel holds only 0: this reads that 0, consumes nothing more,
            // and returns null without calling the creator.
            return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                // The flags are passed straight to the object's own writeToParcel.
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }

        }
    }
}
