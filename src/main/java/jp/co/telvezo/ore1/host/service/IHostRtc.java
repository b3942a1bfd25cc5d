package jp.co.telvezo.ore1.host.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder service interface of one host-side channel; calls are synchronous and two-way.
 */
public interface IHostRtc extends IInterface {
    /**
     * Checked on every call. This token differs from the other host interfaces, so their binders
     * fail here.
     */
    String DESCRIPTOR = "jp.co.telvezo.ore1.host.service.IHostRtc";

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IHostRtc
    {
        /**
         * Codes follow method order from FIRST_CALL_TRANSACTION. Both processes must agree, so
         * inserting a method renumbers every one after it. accept here is +10, unlike accept in
         * the other interfaces.
         */
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_canOperate = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_configurePreferISAC16k = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_configureAutoOfferEnabled = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_configureAutoAcceptEnabled = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_configureAutoAnswerEnabled = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_setProxy = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_setTrickleICEEnabled = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_open = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_accept = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_offer = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_answer = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_hangUp = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_getLocalAudioTrackEnabled = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_setLocalAudioTrackEnabled = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_getRemoteAudioTrackEnabled = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_setRemoteAudioTrackEnabled = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_getLocalPrimaryAudioTrackEnabled = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_setLocalPrimaryAudioTrackEnabled = (IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_getRemotePrimaryAudioTrackEnabled = (IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_setRemotePrimaryAudioTrackEnabled = (IBinder.FIRST_CALL_TRANSACTION + 21);

        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Lets queryLocalInterface return this object to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an jp.co.telvezo.ore1.host.service.IHostRtc interface,
         * generating a proxy if needed.
         */
        public static IHostRtc asInterface(IBinder obj)
        {
            // A null binder gives null rather than a proxy.
            if ((obj==null)) {
                return null;
            }
            // Returns the local implementation when one is registered under this descriptor, and
            // otherwise wraps the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IHostRtc))) {
                return ((IHostRtc)iin);
            }
            return new IHostRtc.Stub.Proxy(obj);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // System codes carry no token and skip the check. A mismatched token throws
            // SecurityException before any argument is read.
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
                case TRANSACTION_registerCallback:
                {
                    // A null binder from the caller arrives as a null callback.
                    IHostRtcCallback _arg0 = IHostRtcCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.registerCallback(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_unregisterCallback:
                {
                    IHostRtcCallback _arg0 = IHostRtcCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.unregisterCallback(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_canOperate:
                {
                    // The operation value is passed through unchanged. The stub gives it no range
                    // or meaning.
                    int _arg0 = data.readInt();
                    boolean _result = this.canOperate(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_configurePreferISAC16k:
                {
                    // Booleans travel as ints, so any nonzero value reads as true.
                    boolean _arg0 = (0!=data.readInt());
                    boolean _result = this.configurePreferISAC16k(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_configureAutoOfferEnabled:
                {
                    boolean _arg0 = (0!=data.readInt());
                    boolean _result = this.configureAutoOfferEnabled(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_configureAutoAcceptEnabled:
                {
                    boolean _arg0 = (0!=data.readInt());
                    boolean _result = this.configureAutoAcceptEnabled(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_configureAutoAnswerEnabled:
                {
                    boolean _arg0 = (0!=data.readInt());
                    boolean _result = this.configureAutoAnswerEnabled(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_setProxy:
                {
                    // Read order is host, username, port, type, info, matching the proxy's writes.
                    // port is the only int among four strings. Moving a string past another string
                    // goes unnoticed by both sides but swaps their values.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    boolean _result = this.setProxy(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_setTrickleICEEnabled:
                {
                    boolean _arg0 = (0!=data.readInt());
                    boolean _result = this.setTrickleICEEnabled(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_open:
                {
                    // uri may arrive as null if the caller sent null.
                    String _arg0 = data.readString();
                    boolean _result = this.open(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_accept:
                {
                    // This is the request flag, decoded as nonzero meaning true.
                    boolean _arg0 = (0!=data.readInt());
                    boolean _result = this.accept(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_offer:
                {
                    boolean _result = this.offer();
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_answer:
                {
                    boolean _result = this.answer();
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_hangUp:
                {
                    boolean _result = this.hangUp();
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_getLocalAudioTrackEnabled:
                {
                    // Reads streamIndex, then trackIndex. Both are ints, so a swapped order would
                    // pass silently.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    boolean _result = this.getLocalAudioTrackEnabled(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_setLocalAudioTrackEnabled:
                {
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    // enabled comes after the two indexes, matching setLocalAudioTrackEnabled's
                    // write order.
                    boolean _arg2 = (0!=data.readInt());
                    boolean _result = this.setLocalAudioTrackEnabled(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_getRemoteAudioTrackEnabled:
                {
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    boolean _result = this.getRemoteAudioTrackEnabled(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_setRemoteAudioTrackEnabled:
                {
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    boolean _arg2 = (0!=data.readInt());
                    boolean _result = this.setRemoteAudioTrackEnabled(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_getLocalPrimaryAudioTrackEnabled:
                {
                    // The primary-track calls take no indexes, unlike the indexed track calls
                    // above.
                    boolean _result = this.getLocalPrimaryAudioTrackEnabled();
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_setLocalPrimaryAudioTrackEnabled:
                {
                    boolean _arg0 = (0!=data.readInt());
                    boolean _result = this.setLocalPrimaryAudioTrackEnabled(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_getRemotePrimaryAudioTrackEnabled:
                {
                    boolean _result = this.getRemotePrimaryAudioTrackEnabled();
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_setRemotePrimaryAudioTrackEnabled:
                {
                    boolean _arg0 = (0!=data.readInt());
                    boolean _result = this.setRemotePrimaryAudioTrackEnabled(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                default:
                {
                    // Unlisted codes go to Binder, which handles the remaining system codes and
                    // returns false otherwise.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Each method writes the token and arguments in exactly the order onTransact reads them.
         * Every call blocks until the remote side replies.
         */
        private static class Proxy implements IHostRtc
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

            @Override public boolean registerCallback(IHostRtcCallback cb) throws RemoteException
            {
                // The finally block returns both pooled parcels even when transact or
                // readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the callback's binder so events can be delivered back into this
                    // process. A null cb is sent as null.
                    _data.writeStrongInterface(cb);
                    // Flag 0 makes the call two-way, so the calling thread blocks until the remote
                    // method returns.
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    // Rethrows an exception reported by the remote side. The result int can only
                    // be read after this header.
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean unregisterCallback(IHostRtcCallback cb) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(cb);
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean canOperate(int operation) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The operation value is sent as given. Its meaning is decided by the
                    // implementation.
                    _data.writeInt(operation);
                    mRemote.transact(Stub.TRANSACTION_canOperate, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean configurePreferISAC16k(boolean enabled) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((enabled)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_configurePreferISAC16k, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean configureAutoOfferEnabled(boolean enabled) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((enabled)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_configureAutoOfferEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean configureAutoAcceptEnabled(boolean enabled) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((enabled)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_configureAutoAcceptEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean configureAutoAnswerEnabled(boolean enabled) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((enabled)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_configureAutoAnswerEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean setProxy(String host, String username, int port, String type, String info) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Write order must stay host, username, port, type, info. Null strings are
                    // allowed and arrive as null.
                    _data.writeString(host);
                    _data.writeString(username);
                    // port is an int between strings. Reordering it on one side misaligns every
                    // field after it.
                    _data.writeInt(port);
                    _data.writeString(type);
                    _data.writeString(info);
                    mRemote.transact(Stub.TRANSACTION_setProxy, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean setTrickleICEEnabled(boolean enabled) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((enabled)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_setTrickleICEEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean open(String uri) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null uri is sent as null, and the stub passes null on to open.
                    _data.writeString(uri);
                    mRemote.transact(Stub.TRANSACTION_open, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean accept(boolean request) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as 1 or 0.
                    _data.writeInt(((request)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_accept, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean offer() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_offer, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean answer() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_answer, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean hangUp() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_hangUp, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean getLocalAudioTrackEnabled(int streamIndex, int trackIndex) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // streamIndex is written before trackIndex. The stub depends on this order,
                    // and swapping them would not be detected since both are ints.
                    _data.writeInt(streamIndex);
                    _data.writeInt(trackIndex);
                    mRemote.transact(Stub.TRANSACTION_getLocalAudioTrackEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean setLocalAudioTrackEnabled(int streamIndex, int trackIndex, boolean enabled) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(streamIndex);
                    _data.writeInt(trackIndex);
                    // enabled follows the two indexes, as 1 or 0.
                    _data.writeInt(((enabled)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_setLocalAudioTrackEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean getRemoteAudioTrackEnabled(int streamIndex, int trackIndex) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(streamIndex);
                    _data.writeInt(trackIndex);
                    mRemote.transact(Stub.TRANSACTION_getRemoteAudioTrackEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean setRemoteAudioTrackEnabled(int streamIndex, int trackIndex, boolean enabled) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(streamIndex);
                    _data.writeInt(trackIndex);
                    _data.writeInt(((enabled)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_setRemoteAudioTrackEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean getLocalPrimaryAudioTrackEnabled() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLocalPrimaryAudioTrackEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean setLocalPrimaryAudioTrackEnabled(boolean enabled) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((enabled)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_setLocalPrimaryAudioTrackEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean getRemotePrimaryAudioTrackEnabled() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getRemotePrimaryAudioTrackEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean setRemotePrimaryAudioTrackEnabled(boolean enabled) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((enabled)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_setRemotePrimaryAudioTrackEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * The order of these declarations fixes the transaction codes. Append new methods at the end
     * to keep existing codes stable.
     */
    public boolean registerCallback(IHostRtcCallback cb) throws RemoteException;
    public boolean unregisterCallback(IHostRtcCallback cb) throws RemoteException;
    public boolean canOperate(int operation) throws RemoteException;
    public boolean configurePreferISAC16k(boolean enabled) throws RemoteException;
    public boolean configureAutoOfferEnabled(boolean enabled) throws RemoteException;
    public boolean configureAutoAcceptEnabled(boolean enabled) throws RemoteException;
    public boolean configureAutoAnswerEnabled(boolean enabled) throws RemoteException;
    public boolean setProxy(String host, String username, int port, String type, String info) throws RemoteException;
    public boolean setTrickleICEEnabled(boolean enabled) throws RemoteException;
    public boolean open(String uri) throws RemoteException;
    public boolean accept(boolean request) throws RemoteException;
    public boolean offer() throws RemoteException;
    public boolean answer() throws RemoteException;
    public boolean hangUp() throws RemoteException;
    public boolean getLocalAudioTrackEnabled(int streamIndex, int trackIndex) throws RemoteException;
    public boolean setLocalAudioTrackEnabled(int streamIndex, int trackIndex, boolean enabled) throws RemoteException;
    public boolean getRemoteAudioTrackEnabled(int streamIndex, int trackIndex) throws RemoteException;
    public boolean setRemoteAudioTrackEnabled(int streamIndex, int trackIndex, boolean enabled) throws RemoteException;
    public boolean getLocalPrimaryAudioTrackEnabled() throws RemoteException;
    public boolean setLocalPrimaryAudioTrackEnabled(boolean enabled) throws RemoteException;
    public boolean getRemotePrimaryAudioTrackEnabled() throws RemoteException;
    public boolean setRemotePrimaryAudioTrackEnabled(boolean enabled) throws RemoteException;

    /**
     * Default implementation that does nothing.
     */
    public static class Default implements IHostRtc
    {
        @Override public IBinder asBinder()
        {
            return null;
        }

        @Override public boolean registerCallback(IHostRtcCallback cb) throws RemoteException
        {
            return false;
        }

        @Override public boolean unregisterCallback(IHostRtcCallback cb) throws RemoteException
        {
            return false;
        }

        @Override public boolean canOperate(int operation) throws RemoteException
        {
            return false;
        }

        @Override public boolean configurePreferISAC16k(boolean enabled) throws RemoteException
        {
            return false;
        }

        @Override public boolean configureAutoOfferEnabled(boolean enabled) throws RemoteException
        {
            return false;
        }

        @Override public boolean configureAutoAcceptEnabled(boolean enabled) throws RemoteException
        {
            return false;
        }

        @Override public boolean configureAutoAnswerEnabled(boolean enabled) throws RemoteException
        {
            return false;
        }

        @Override public boolean setProxy(String host, String username, int port, String type, String info) throws RemoteException
        {
            return false;
        }

        @Override public boolean setTrickleICEEnabled(boolean enabled) throws RemoteException
        {
            return false;
        }

        @Override public boolean open(String uri) throws RemoteException
        {
            return false;
        }

        @Override public boolean accept(boolean request) throws RemoteException
        {
            return false;
        }

        @Override public boolean offer() throws RemoteException
        {
            return false;
        }

        @Override public boolean answer() throws RemoteException
        {
            return false;
        }

        @Override public boolean hangUp() throws RemoteException
        {
            return false;
        }

        @Override public boolean getLocalAudioTrackEnabled(int streamIndex, int trackIndex) throws RemoteException
        {
            return false;
        }

        @Override public boolean setLocalAudioTrackEnabled(int streamIndex, int trackIndex, boolean enabled) throws RemoteException
        {
            return false;
        }

        @Override public boolean getRemoteAudioTrackEnabled(int streamIndex, int trackIndex) throws RemoteException
        {
            return false;
        }

        @Override public boolean setRemoteAudioTrackEnabled(int streamIndex, int trackIndex, boolean enabled) throws RemoteException
        {
            return false;
        }

        @Override public boolean getLocalPrimaryAudioTrackEnabled() throws RemoteException
        {
            return false;
        }

        @Override public boolean setLocalPrimaryAudioTrackEnabled(boolean enabled) throws RemoteException
        {
            return false;
        }

        @Override public boolean getRemotePrimaryAudioTrackEnabled() throws RemoteException
        {
            return false;
        }

        @Override public boolean setRemotePrimaryAudioTrackEnabled(boolean enabled) throws RemoteException
        {
            return false;
        }
    }
}
