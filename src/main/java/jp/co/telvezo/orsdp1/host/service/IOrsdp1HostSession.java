package jp.co.telvezo.orsdp1.host.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Orsdp1Hostのセッション<br>
 * <br>
 * {@link IOrsdp1HostService#open(int, jp.co.telvezo.orsdp1.host.Orsdp1HostConfig)}で開いた
 * セッションを制御する。状態の変化は登録した{@link IOrsdp1HostSessionCallback}に通知される。<br>
 *
 * @category Orsdp1HostAndroidService
 *
 */
public interface IOrsdp1HostSession extends IInterface {
    String DESCRIPTOR = "jp.co.telvezo.orsdp1.host.service.IOrsdp1HostSession";

    /**
     * Every call answers a boolean. The TRANSACTION_* numbers are the wire contract, as in
     * IOrsdp1HostSessionCallback.
     */
    public static abstract class Stub extends Binder implements IOrsdp1HostSession {
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_unregisterCallback = 2;
        static final int TRANSACTION_start = 3;
        static final int TRANSACTION_close = 4;
        static final int TRANSACTION_cancel = 5;
        static final int TRANSACTION_accept = 6;
        static final int TRANSACTION_retry = 7;
        static final int TRANSACTION_setAcceptParam = 8;
        static final int TRANSACTION_setAutoAcceptEnabled = 9;
        static final int TRANSACTION_setReserveParam = 10;
        static final int TRANSACTION_setResolveParam = 11;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from this process gives back the Stub itself. Any other binder gets a Proxy,
         * and null gives null.
         */
        public static IOrsdp1HostSession asInterface(IBinder b) {
            if (b == null) {
                return null;
            }

            IInterface iface = b.queryLocalInterface(DESCRIPTOR);

            if (iface != null && iface instanceof IOrsdp1HostSession) {
                return (IOrsdp1HostSession)iface;
            }

            return new Proxy(b);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // 16777215 is LAST_CALL_TRANSACTION. INTERFACE_TRANSACTION lies above it and is
            // answered without the token.
            if (code >= TRANSACTION_registerCallback && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }

            boolean result;
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_registerCallback:
                // Reads follow the Proxy's writes: the callback binder, then the flag as an int.
                result = registerCallback(
                        IOrsdp1HostSessionCallback.Stub.asInterface(data.readStrongBinder()),
                        data.readInt() != 0);
                break;
            case TRANSACTION_unregisterCallback:
                result = unregisterCallback(
                        IOrsdp1HostSessionCallback.Stub.asInterface(data.readStrongBinder()));
                break;
            case TRANSACTION_start:
                result = start();
                break;
            case TRANSACTION_close:
                result = close();
                break;
            case TRANSACTION_cancel:
                result = cancel();
                break;
            case TRANSACTION_accept:
                result = accept();
                break;
            case TRANSACTION_retry:
                result = retry();
                break;
            case TRANSACTION_setAcceptParam:
                // Java evaluates arguments left to right, so time is read before count, matching
                // the Proxy's writes. The same holds for the reserve and resolve params.
                result = setAcceptParam(data.readInt(), data.readInt());
                break;
            case TRANSACTION_setAutoAcceptEnabled:
                result = setAutoAcceptEnabled(data.readInt() != 0);
                break;
            case TRANSACTION_setReserveParam:
                result = setReserveParam(data.readInt(), data.readInt());
                break;
            case TRANSACTION_setResolveParam:
                result = setResolveParam(data.readInt(), data.readInt());
                break;
            default:
                // Unknown codes return here, before any result is written to the reply.
                return super.onTransact(code, data, reply, flags);
            }
            // The no-exception header comes first, because the Proxy calls readException before it
            // reads the result.
            reply.writeNoException();
            // The boolean travels as an int, 1 for true. The Proxy takes any nonzero value as
            // true.
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        private static class Proxy implements IOrsdp1HostSession {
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
            public boolean registerCallback(IOrsdp1HostSessionCallback l,
                    boolean callPendingReserveResult) throws RemoteException {
                // obtainData has already written the token. The arguments follow in the order the
                // Stub reads them.
                Parcel dataParcel = obtainData();
                // A null callback goes as a null binder, and the Stub then passes null on.
                dataParcel.writeStrongInterface(l);
                dataParcel.writeInt(callPendingReserveResult ? 1 : 0);
                return call(TRANSACTION_registerCallback, dataParcel);
            }

            @Override
            public boolean unregisterCallback(IOrsdp1HostSessionCallback l)
                    throws RemoteException {
                Parcel dataParcel = obtainData();
                dataParcel.writeStrongInterface(l);
                return call(TRANSACTION_unregisterCallback, dataParcel);
            }

            @Override
            public boolean start() throws RemoteException {
                return call(TRANSACTION_start, obtainData());
            }

            @Override
            public boolean close() throws RemoteException {
                return call(TRANSACTION_close, obtainData());
            }

            @Override
            public boolean cancel() throws RemoteException {
                return call(TRANSACTION_cancel, obtainData());
            }

            @Override
            public boolean accept() throws RemoteException {
                return call(TRANSACTION_accept, obtainData());
            }

            @Override
            public boolean retry() throws RemoteException {
                return call(TRANSACTION_retry, obtainData());
            }

            @Override
            public boolean setAcceptParam(int time, int count) throws RemoteException {
                Parcel dataParcel = obtainData();
                // time goes before count, the order in which the Stub reads them.
                dataParcel.writeInt(time);
                dataParcel.writeInt(count);
                return call(TRANSACTION_setAcceptParam, dataParcel);
            }

            @Override
            public boolean setAutoAcceptEnabled(boolean autoAcceptEnabled) throws RemoteException {
                Parcel dataParcel = obtainData();
                dataParcel.writeInt(autoAcceptEnabled ? 1 : 0);
                return call(TRANSACTION_setAutoAcceptEnabled, dataParcel);
            }

            @Override
            public boolean setReserveParam(int time, int count) throws RemoteException {
                Parcel dataParcel = obtainData();
                dataParcel.writeInt(time);
                dataParcel.writeInt(count);
                return call(TRANSACTION_setReserveParam, dataParcel);
            }

            @Override
            public boolean setResolveParam(int time, int count) throws RemoteException {
                Parcel dataParcel = obtainData();
                dataParcel.writeInt(time);
                dataParcel.writeInt(count);
                return call(TRANSACTION_setResolveParam, dataParcel);
            }

            /**
             * Every call starts with the token that enforceInterface checks in the Stub.
             */
            private static Parcel obtainData() {
                Parcel dataParcel = Parcel.obtain();
                dataParcel.writeInterfaceToken(DESCRIPTOR);
                return dataParcel;
            }

            /**
             * Makes the blocking call with the arguments already written, and recycles both
             * parcels.
             */
            private boolean call(int code, Parcel dataParcel) throws RemoteException {
                // dataParcel is recycled here, so callers must not touch it after passing it in.
                Parcel replyParcel = Parcel.obtain();
                try {
                    // Flags of 0 make a blocking call that waits for the reply.
                    mRemote.transact(code, dataParcel, replyParcel, 0);
                    replyParcel.readException();
                    return replyParcel.readInt() != 0;
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }
        }
    }

    /**
     * コールバック登録
     * @param callPendingReserveResult 誰も聞いていない間に届いた予約結果をこのコールバックに通知する
     */
    boolean registerCallback(IOrsdp1HostSessionCallback l, boolean callPendingReserveResult)
            throws RemoteException;

    /**
     * コールバック登録解除
     */
    boolean unregisterCallback(IOrsdp1HostSessionCallback l) throws RemoteException;

    /**
     * セッション開始
     */
    boolean start() throws RemoteException;

    /**
     * セッション終了
     */
    boolean close() throws RemoteException;

    /**
     * セッションキャンセル
     */
    boolean cancel() throws RemoteException;

    /**
     * ペアリング受諾
     */
    boolean accept() throws RemoteException;

    boolean retry() throws RemoteException;

    /**
     * time and count are sent as given, with no check on this side.
     */
    boolean setAcceptParam(int time, int count) throws RemoteException;

    boolean setAutoAcceptEnabled(boolean autoAcceptEnabled) throws RemoteException;

    boolean setReserveParam(int time, int count) throws RemoteException;

    boolean setResolveParam(int time, int count) throws RemoteException;
}
