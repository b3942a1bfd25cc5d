/*
 * Binder interface through which the echo service calls back into a client. It has two one-way
 * calls: onEcho for a received value, and onDone with that value and a result code. The service
 * holds a Proxy for the client's binder and sends each call with FLAG_ONEWAY, so it returns once
 * the data is queued and never waits for or receives a reply. The client's Stub.onTransact reads
 * the ints back in the order they were written and calls its own implementation.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * IHostEchoを使用するためのコールバック・リスナー
 */
public interface IHostEchoCallback extends IInterface {
    String DESCRIPTOR = "jp.co.telvezo.ore1.host.service.IHostEchoCallback";

    /**
     * エコーを受信すると呼び出される.
     * @param value 受信した値
     */
    void onEcho(int value) throws RemoteException;

    /**
     * onEchoの処理終了後に呼び出される.
     * @param value 受信した値
     * @param error 受信に対して返す値
     */
    void onDone(int value, int error) throws RemoteException;

    public static abstract class Stub extends android.os.Binder implements jp.co.telvezo.ore1.host.service.IHostEchoCallback {
        /**
         * Must equal the interface DESCRIPTOR, because the token written by Proxy is checked
         * against it on the receiving side.
         */
        private static final java.lang.String DESCRIPTOR = "jp.co.telvezo.ore1.host.service.IHostEchoCallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IHostEchoCallback interface,
         * generating a proxy if needed.
         */
        public static jp.co.telvezo.ore1.host.service.IHostEchoCallback asInterface(
                android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof jp.co.telvezo.ore1.host.service.IHostEchoCallback))) {
                return ((jp.co.telvezo.ore1.host.service.IHostEchoCallback) iin);
            }
            return new jp.co.telvezo.ore1.host.service.IHostEchoCallback.Stub.Proxy(obj);
        }

        /**
         * Retrieves this interface as a Binder.
         */
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * onEcho uses FIRST_CALL_TRANSACTION and onDone the next code; both sides must use the
         * same numbering.
         */
        static final int TRANSACTION_onEcho = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onDone = (IBinder.FIRST_CALL_TRANSACTION + 1);

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                int flags) throws android.os.RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // enforceInterface throws when the token differs, so no argument is ever read from
                // a parcel meant for another interface.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onEcho: {
                    int _arg0;
                    _arg0 = data.readInt();
                    // Nothing is written to reply; for a one-way call the caller has no reply
                    // parcel to read.
                    this.onEcho(_arg0);
                    return true;
                }
                case TRANSACTION_onDone: {
                    int _arg0;
                    int _arg1;
                    // The read order matches Proxy.onDone, which writes value and then err.
                    _arg0 = data.readInt();
                    _arg1 = data.readInt();
                    this.onDone(_arg0, _arg1);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements jp.co.telvezo.ore1.host.service.IHostEchoCallback {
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
            public void onEcho(int value) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(value);
                    // With a null reply and FLAG_ONEWAY, transact returns without waiting for the
                    // client to run onEcho, and any exception thrown there is not sent back.
                    mRemote.transact(Stub.TRANSACTION_onEcho, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDone(int value, int err) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(value);
                    _data.writeInt(err);
                    mRemote.transact(Stub.TRANSACTION_onDone, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the parcel is returned even if transact throws.
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Default implementation for IHostEchoCallback.
     */
    class Default implements IHostEchoCallback {
        /**
         * Empty bodies let a Default stand in wherever a callback is required; asBinder returns
         * null because no Binder backs it.
         */
        @Override
        public void onEcho(int value) throws RemoteException {

        }

        @Override
        public void onDone(int value, int result) throws RemoteException {

        }
        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
