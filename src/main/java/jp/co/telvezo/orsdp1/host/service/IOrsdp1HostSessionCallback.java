/*
 * Defines the binder callback through which session events are delivered, together with the
 * plumbing that carries those calls between processes. A sender gets an object from
 * Stub.asInterface. If the binder is remote, that object is a Proxy, which writes each call's
 * arguments into a Parcel and transacts it under a numeric code. The receiving Stub's onTransact
 * switches on that code, reads the arguments back in the same order and invokes the matching
 * abstract method. _Parcel supplies the null-flag encoding both sides use for the two result
 * objects, and Default offers empty bodies for every method.
 */
package jp.co.telvezo.orsdp1.host.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import jp.co.telvezo.orsdp1.host.Orsdp1HostReserveResult;
import jp.co.telvezo.orsdp1.host.Orsdp1HostResolveResult;

/**
 * セッション状態変更待受けのコールバック<br>
 * <br>
 * Orsdp1Hostサービスからのコールバックを受け取る。<br>
 * {@link IOrsdp1HostService#get(int)}で取得したセッションに
 * 登録を行う。<br>
 * {@link Orsdp1HostSessionCallbackBase}を継承することで必要なコールバック
 * だけを実装することができる。<br>
 * 
 * @category Orsdp1HostAndroidService
 *
 */
public interface IOrsdp1HostSessionCallback extends IInterface {
    /**
     * Written first in every Proxy request, checked by onTransact and returned for
     * INTERFACE_TRANSACTION, so both processes must use the identical string; if they differ,
     * enforceInterface throws instead of dispatching.
     */
    String DESCRIPTOR = "jp.co.telvezo.orsdp1.host.service.IOrsdp1HostSessionCallback";

    /** Default implementation for IOrsdp1HostSessionCallback. */
    public static class Default implements IOrsdp1HostSessionCallback {
        @Override
        public void onStateChanged(int state, int error) throws RemoteException {}

        @Override
        public void onReserve(Orsdp1HostReserveResult result) throws RemoteException {}

        @Override
        public void onNeedAccept(String code) throws RemoteException {}

        @Override
        public void onResolve(Orsdp1HostResolveResult result) throws RemoteException {}

        @Override
        public void onRevoke(int state, int error, int ocdpError) throws RemoteException {}

        @Override
        public void onCancel(int state, int error, int error2) throws RemoteException {}

        @Override
        public void onReserveFailed(int httpError, int serverError, int errorCode)
                throws RemoteException {}

        @Override
        public void onResolveFailed(int httpError, int serverError, int errorCode)
                throws RemoteException {}

        @Override
        public void onAcceptFailed(int httpError, int serverError, int errorCode)
                throws RemoteException {}

        @Override
        public void onClosed() throws RemoteException {}

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements IOrsdp1HostSessionCallback {
        /**
         * These codes select the method on the wire: Proxy sends them and onTransact switches on
         * them, so both ends must agree on every value, and renumbering breaks calls between
         * builds compiled with different tables.
         */
        static final int TRANSACTION_onStateChanged = 1;
        static final int TRANSACTION_onReserve = 2;
        static final int TRANSACTION_onNeedAccept = 3;
        static final int TRANSACTION_onResolve = 4;
        static final int TRANSACTION_onRevoke = 5;
        static final int TRANSACTION_onCancel = 6;
        static final int TRANSACTION_onReserveFailed = 7;
        static final int TRANSACTION_onResolveFailed = 8;
        static final int TRANSACTION_onAcceptFailed = 9;
        static final int TRANSACTION_onClosed = 10;

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface return it directly
         * within its own process, which is how asInterface avoids creating a Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when the binder lives in this process,
         * and otherwise a new Proxy, so calls are parcelled only when they cross a process
         * boundary.
         */
        public static IOrsdp1HostSessionCallback asInterface(IBinder b) {
            if (b == null) {
                return null;
            }

            IInterface iface = b.queryLocalInterface(DESCRIPTOR);

            // The instanceof test covers a local interface registered under this descriptor that
            // is not of this type; in that case a Proxy is used rather than a failing cast.
            if (iface != null && iface instanceof IOrsdp1HostSessionCallback) {
                return (IOrsdp1HostSessionCallback)iface;
            }

            return new Proxy(b);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Handles a call built by Proxy: the code picks the method, arguments are read from data
         * in exactly the order Proxy wrote them, and writeNoException marks the reply as
         * successful so the sender's readException returns normally.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Codes from 1 through 16777215 must start with the token Proxy writes, and checking
            // it also moves data past the token so the reads below start at the first argument;
            // framework codes such as INTERFACE_TRANSACTION lie outside this range.
            if (code >= TRANSACTION_onStateChanged && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onStateChanged:
                // State is read before error to match Proxy.onStateChanged; since both are plain
                // ints, swapping the reads would silently swap the values.
                onStateChanged(data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_onReserve:
                // A leading flag int decides between null and an object rebuilt by CREATOR; for
                // example, a Proxy call with null writes 0, and this dispatches onReserve(null).
                onReserve(_Parcel.readTypedObject(data, Orsdp1HostReserveResult.CREATOR));
                reply.writeNoException();
                return true;
            case TRANSACTION_onNeedAccept:
                onNeedAccept(data.readString());
                reply.writeNoException();
                return true;
            case TRANSACTION_onResolve:
                onResolve(_Parcel.readTypedObject(data, Orsdp1HostResolveResult.CREATOR));
                reply.writeNoException();
                return true;
            case TRANSACTION_onRevoke:
                // This case, onCancel and the three failure cases all read three ints left to
                // right, so each value's meaning comes only from its position; parameter names
                // differ between Default and Proxy, but only the order is carried.
                onRevoke(data.readInt(), data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_onCancel:
                onCancel(data.readInt(), data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_onReserveFailed:
                onReserveFailed(data.readInt(), data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_onResolveFailed:
                onResolveFailed(data.readInt(), data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_onAcceptFailed:
                onAcceptFailed(data.readInt(), data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_onClosed:
                onClosed();
                reply.writeNoException();
                return true;
            default:
                // Unrecognised codes fall through to Binder's own handling of framework codes.
                return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Stands in for a callback in another process: each method copies its arguments into a
         * fresh Parcel and forwards it through mRemote, so the receiver's implementation runs in
         * the receiver's process.
         */
        private static class Proxy implements IOrsdp1HostSessionCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onStateChanged(int state, int error) throws RemoteException {
                // Both parcels come from the framework pool and are recycled in the finally block,
                // so they are released even when transact or readException throws.
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(DESCRIPTOR);
                    dataParcel.writeInt(state);
                    dataParcel.writeInt(error);
                    // Flags 0 makes this a two-way call: the calling thread blocks until the
                    // receiver's onTransact returns and the reply is filled.
                    mRemote.transact(TRANSACTION_onStateChanged, dataParcel, replyParcel, 0);
                    // Rethrows an exception the receiving side wrote into the reply; on success it
                    // consumes the header written by writeNoException.
                    replyParcel.readException();
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            @Override
            public void onReserve(Orsdp1HostReserveResult result) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 followed by the object, or a lone 0 for null, which matches the
                    // read in onTransact.
                    _Parcel.writeTypedObject(dataParcel, result, 0);
                    mRemote.transact(TRANSACTION_onReserve, dataParcel, replyParcel, 0);
                    replyParcel.readException();
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            @Override
            public void onNeedAccept(String serviceCode) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(DESCRIPTOR);
                    dataParcel.writeString(serviceCode);
                    mRemote.transact(TRANSACTION_onNeedAccept, dataParcel, replyParcel, 0);
                    replyParcel.readException();
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            @Override
            public void onResolve(Orsdp1HostResolveResult result) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(dataParcel, result, 0);
                    mRemote.transact(TRANSACTION_onResolve, dataParcel, replyParcel, 0);
                    replyParcel.readException();
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * The ints are written in parameter order, and Stub reads them back by position, so
             * this order must stay aligned with onTransact.
             */
            @Override
            public void onRevoke(int reason, int sentState, int receiveState)
                    throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(DESCRIPTOR);
                    dataParcel.writeInt(reason);
                    dataParcel.writeInt(sentState);
                    dataParcel.writeInt(receiveState);
                    mRemote.transact(TRANSACTION_onRevoke, dataParcel, replyParcel, 0);
                    replyParcel.readException();
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            @Override
            public void onCancel(int reason, int sentState, int receiveState)
                    throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(DESCRIPTOR);
                    dataParcel.writeInt(reason);
                    dataParcel.writeInt(sentState);
                    dataParcel.writeInt(receiveState);
                    mRemote.transact(TRANSACTION_onCancel, dataParcel, replyParcel, 0);
                    replyParcel.readException();
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * All three failure notifications have this shape and differ only in transaction code,
             * so a wrong code here would deliver the values to a different failure callback.
             */
            @Override
            public void onReserveFailed(int httpCode, int serverState, int serverError)
                    throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(DESCRIPTOR);
                    dataParcel.writeInt(httpCode);
                    dataParcel.writeInt(serverState);
                    dataParcel.writeInt(serverError);
                    mRemote.transact(TRANSACTION_onReserveFailed, dataParcel, replyParcel, 0);
                    replyParcel.readException();
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            @Override
            public void onResolveFailed(int httpCode, int serverState, int serverError)
                    throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(DESCRIPTOR);
                    dataParcel.writeInt(httpCode);
                    dataParcel.writeInt(serverState);
                    dataParcel.writeInt(serverError);
                    mRemote.transact(TRANSACTION_onResolveFailed, dataParcel, replyParcel, 0);
                    replyParcel.readException();
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            @Override
            public void onAcceptFailed(int httpCode, int serverState, int serverError)
                    throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(DESCRIPTOR);
                    dataParcel.writeInt(httpCode);
                    dataParcel.writeInt(serverState);
                    dataParcel.writeInt(serverError);
                    mRemote.transact(TRANSACTION_onAcceptFailed, dataParcel, replyParcel, 0);
                    replyParcel.readException();
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            @Override
            public void onClosed() throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent, but the call still waits for the reply, so the
                    // caller still learns of an exception on the receiving side.
                    mRemote.transact(TRANSACTION_onClosed, dataParcel, replyParcel, 0);
                    replyParcel.readException();
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }
        }
    }

    /** Nullable Parcelable の読み書き補助 (先頭の int で null かどうかを示す) */
    class _Parcel {
        /**
         * Reads the flag written by writeTypedObject: a nonzero flag means an object follows and
         * the creator rebuilds it, while zero means null and nothing more is consumed.
         */
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        /**
         * The flag must precede the object so the reader knows whether to call the creator; flags
         * is passed to writeToParcel, and every caller here passes 0.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T parcelable,
                int flags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }
    }

    /**
     * セッション状態変更通知
     */
    void onStateChanged(int state, int error) throws RemoteException;

    /**
     * サービスコード予約取得完了通知
     */
    void onReserve(Orsdp1HostReserveResult result) throws RemoteException;

    /**
     * ペアリング開始通知
     */
    void onNeedAccept(String serviceCode) throws RemoteException;

    /**
     * ペアリング完了通知
     */
    void onResolve(Orsdp1HostResolveResult result) throws RemoteException;

    /**
     * ペアリング解除通知
     */
    void onRevoke(int reason, int sentState, int receiveState) throws RemoteException;

    /**
     * ペアリングキャンセル通知
     */
    void onCancel(int reason, int sentState, int receiveState) throws RemoteException;

    /**
     * サービスコード予約の失敗通知
     */
    void onReserveFailed(int httpCode, int serverState, int serverError) throws RemoteException;

    /**
     * ペアリングの失敗通知
     */
    void onResolveFailed(int httpCode, int serverState, int serverError) throws RemoteException;

    /**
     * ペアリング開始の失敗通知
     */
    void onAcceptFailed(int httpCode, int serverState, int serverError) throws RemoteException;

    /**
     * セッション終了通知
     */
    void onClosed() throws RemoteException;
}
