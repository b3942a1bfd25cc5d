/*
 * Exposes an Rtc handle to remote IHostRtc callers and forwards Rtc lifecycle and state events to
 * one local ICallback and to registered IHostRtcCallback clients. onCreate keeps the handle, and
 * every control or query call then delegates to it under mLock. Those calls return false whenever
 * no handle is held, that is before onCreate or after onDestroy. When the local callback also
 * implements ICallback2, onCreate also asks it for a video capturer and a renderer factory and
 * installs both on the handle. Event methods notify the local callback first and then broadcast to
 * clients, all inside the lock.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import jp.co.telvezo.orcp1.common.Rtc;

/**
 * HostRtcStub
 * 
 */
public class HostRtcStub extends IHostRtc.Stub implements Rtc.ICallback {
    private final String TAG = "HostRtcStub";

    private final int mToken;

    private final ICallback mCallback;

    private final RemoteCallbackList<IHostRtcCallback> mCallbacks;

    private final Object mLock = new Object();

    /**
     * Held between onCreate and onDestroy. Only the lock-holding methods read or write it.
     */
    private Rtc mHandle = null;

    /**
     * ICallback
     * 
     */
    public interface ICallback {

        /**
         * コンテキスト作成イベント.
         * 
         * @param token
         */
        void onCreate(int token);

        /**
         * コンテキスト破棄イベント.
         * 
         * @param token
         */
        void onDestroy(int token);

        /**
         * 状態変更イベント.
         * 
         * @param token
         * @param currStateAndNetwork
         * @param pastStateAndNetwork
         */
        void onStateChanged(int token, int currStateAndNetwork, int pastStateAndNetwork);
    }

    /**
     * ICallback2
     * 
     */
    public interface ICallback2 extends ICallback {
        /**
         * Called once per onCreate, after the broadcast. If this or createVideoRendererFactory
         * returns null, neither object is installed.
         */
        Rtc.IVideoCapturer createVideoCapturer(int token);

        /**
         * Paired with createVideoCapturer; both results must be non-null.
         */
        Rtc.IVideoRendererFactory createVideoRendererFactory(int token);
    }

    /**
     * コンストラクタ.
     * 
     * @param token
     * @param callback
     */
    public HostRtcStub(int token, ICallback callback) {
        super();
        if (null == callback) {
            // Rejects a null callback at construction; every event method calls mCallback without
            // a check.
            throw new NullPointerException("callback must be no null.");
        }
        mToken = token;
        mCallback = callback;
        mCallbacks = new RemoteCallbackList<IHostRtcCallback>();
    }

    /**
     * コンテキストコールバック登録.
     * 
     * @param callback
     * @return
     * @throws RemoteException
     */
    @Override
    public boolean registerCallback(IHostRtcCallback callback) throws RemoteException {
        // Unlike the other methods, this does not take mLock, so a registration can happen during
        // a broadcast; that client is first reached by the next beginBroadcast.
        return mCallbacks.register(callback);
    }

    /**
     * コンテキストコールバック登録解除.
     * 
     * @param callback
     * @return
     * @throws RemoteException
     */
    @Override
    public boolean unregisterCallback(IHostRtcCallback callback) throws RemoteException {
        // Also called without mLock; a client removed during a broadcast may still get the event
        // already in progress, because the broadcast works from its own snapshot.
        return mCallbacks.unregister(callback);
    }

    /**
     * コンテキスト作成コールバック.
     * 
     * @param handle
     */
    @Override
    public void onCreate(Rtc handle) {
        synchronized (mLock) {
            // Stored before the local callback runs, so delegating calls made in reaction to
            // onCreate already reach this handle.
            mHandle = handle;

            // 本体に通知
            mCallback.onCreate(mToken);

            // 登録先にブロードキャスト
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).onCreate(mToken);
                } catch (RemoteException e) {
                    Log.e(TAG,
                            String.format("onCreate(Rtc, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();

            // ICallback2があった場合、VideoがらみOSへのI/Fを設定
            if (mCallback instanceof ICallback2) {
                // The local callback's type is checked when the event runs; a plain ICallback
                // skips video setup entirely.
                final ICallback2 cb = (ICallback2) mCallback;
                final Rtc.IVideoCapturer vc = cb.createVideoCapturer(mToken);
                final Rtc.IVideoRendererFactory vf = cb.createVideoRendererFactory(mToken);
                // Both objects must be present, so the handle never gets a capturer without a
                // renderer factory, or the reverse.
                if (null != vc && null != vf) {
                    // Uses the handle argument, which is the object just stored in mHandle.
                    handle.addVideoCapturer(vc);
                    handle.setRendererFactory(vf);
                }
            }
        }
    }

    /**
     * コンテキスト破棄コールバック.
     */
    @Override
    public void onDestroy() {
        synchronized (mLock) {
            // Cleared before anyone is notified, so every delegating call from here on returns
            // false.
            mHandle = null;

            // 本体に通知
            mCallback.onDestroy(mToken);

            // 登録先にブロードキャスト
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).onDestroy(mToken);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onDestroy(Rtc, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    /**
     * 状態変更.
     * 
     * @param currStateAndNetwork
     * @param pastStateAndNetwork
     */
    @Override
    public void onStateChanged(int currStateAndNetwork, int pastStateAndNetwork) {
        // The current value comes first and the past value second, the reverse of the Point and
        // Reboot stubs. The order is kept for the local callback and the clients, and no state is
        // cached here.
        synchronized (mLock) {
            // 本体に通知
            mCallback.onStateChanged(mToken, currStateAndNetwork, pastStateAndNetwork);

            // 登録先にブロードキャスト
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).onStateChanged(mToken, currStateAndNetwork, pastStateAndNetwork);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onStateChanged(Rtc, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    /**
     * 操作可能判定.
     * 
     * @param operation
     * @return
     * @throws RemoteException
     */
    @Override
    public boolean canOperate(int operation) throws RemoteException {
        synchronized (mLock) {
            // operation goes to the handle as is; with no handle, every operation is reported as
            // not possible.
            if (null == mHandle) return false;
            return mHandle.canOperate(operation);
        }
    }

    /**
     * ISAC16k設定.
     * 
     * @return
     */
    @Override
    public boolean configurePreferISAC16k(boolean enabled) throws RemoteException {
        // Returns false both when the handle rejects the setting and when no context exists, so
        // the caller cannot tell the two cases apart.
        synchronized (mLock) {
            if (null == mHandle) return false;
            return mHandle.configurePreferIsac16k(enabled);
        }
    }

    /**
     * 自動OFFER設定.
     * 
     * @return
     */
    @Override
    public boolean configureAutoOfferEnabled(boolean enabled) throws RemoteException {
        synchronized (mLock) {
            if (null == mHandle) return false;
            // Same contract as configurePreferISAC16k: the handle's result, or false without a
            // context.
            return mHandle.configureAutoOfferEnabled(enabled);
        }
    }

    /**
     * 自動ACCEPT設定.
     * 
     * @return
     */
    @Override
    public boolean configureAutoAcceptEnabled(boolean enabled) throws RemoteException {
        synchronized (mLock) {
            if (null == mHandle) return false;
            return mHandle.configureAutoAcceptEnabled(enabled);
        }
    }

    /**
     * 自動ANSWER設定.
     * 
     * @return
     */
    @Override
    public boolean configureAutoAnswerEnabled(boolean enabled) throws RemoteException {
        synchronized (mLock) {
            if (null == mHandle) return false;
            return mHandle.configureAutoAnswerEnabled(enabled);
        }
    }

    /**
     * プロキシ設定.
     * 
     * @param host
     * @param username
     * @param port
     * @param type
     * @param info
     * @return
     */
    @Override
    public boolean setProxy(String host, String username, int port, String type, String info) throws RemoteException {
        // Example: setProxy(h, u, 8080, t, i) reaches the handle as setProxy(t, h, 8080, u, i).
        synchronized (mLock) {
            if (null == mHandle) return false;
            // The five proxy arguments go to the handle in its own order. This stub does not check them.
            return mHandle.setProxy(type, host, port, username, info);
        }
    }

    /**
     * TrickeyICEの有効/無効の設定.
     * 
     * @param enabled
     * @return
     * @throws RemoteException
     */
    @Override
    public boolean setTrickleICEEnabled(boolean enabled) throws RemoteException {
        synchronized (mLock) {
            if (null == mHandle) return false;
            // The flag goes straight to the handle; nothing is remembered here if no context
            // exists yet.
            return mHandle.setTrickleICEEnabled(enabled);
        }
    }

    /**
     * オープン.
     * 
     * @param uri
     * @return
     */
    @Override
    public boolean open(String uri) throws RemoteException {
        synchronized (mLock) {
            if (null == mHandle) return false;
            // uri goes to the handle unchecked.
            return mHandle.open(uri);
        }
    }

    /**
     * アクセプト.
     * 
     * @return
     */
    @Override
    public boolean accept(boolean request) throws RemoteException {
        synchronized (mLock) {
            if (null == mHandle) return false;
            // The request flag is passed through unchanged.
            return mHandle.accept(request);
        }
    }

    /**
     * オファー.
     */
    @Override
    public boolean offer() throws RemoteException {
        synchronized (mLock) {
            if (null == mHandle) return false;
            // offer, answer and hangUp share one pattern: false without a context, otherwise the
            // handle's result.
            return mHandle.offer();
        }
    }

    /**
     * アンサー.
     */
    @Override
    public boolean answer() throws RemoteException {
        synchronized (mLock) {
            if (null == mHandle) return false;
            return mHandle.answer();
        }
    }

    /**
     * ハングアップ.
     */
    @Override
    public boolean hangUp() throws RemoteException {
        synchronized (mLock) {
            if (null == mHandle) return false;
            return mHandle.hangUp();
        }
    }

    /**
     * ローカルオーディオトラック取得.
     * 
     * @param streamIndex
     * @param trackIndex
     */
    @Override
    public boolean getLocalAudioTrackEnabled(int streamIndex, int trackIndex)
            throws RemoteException {
        // streamIndex and trackIndex are forwarded without range checks. A false result can mean
        // either that the track is disabled or that no context exists.
        synchronized (mLock) {
            if (null == mHandle) return false;
            return mHandle.getLocalAudioTrackEnabled(streamIndex, trackIndex);
        }
    }

    /**
     * ローカルオーディオトラック設定.
     * 
     * @param streamIndex
     * @param trackIndex
     * @param enabled
     */
    @Override
    public boolean setLocalAudioTrackEnabled(int streamIndex, int trackIndex, boolean enabled)
            throws RemoteException {
        synchronized (mLock) {
            if (null == mHandle) return false;
            // Returns the handle's success flag, or false when no context exists.
            return mHandle.setLocalAudioTrackEnabled(streamIndex, trackIndex, enabled);
        }
    }

    /**
     * リモートオーディオトラック取得.
     * 
     * @param streamIndex
     * @param trackIndex
     */
    @Override
    public boolean getRemoteAudioTrackEnabled(int streamIndex, int trackIndex)
            throws RemoteException {
        synchronized (mLock) {
            if (null == mHandle) return false;
            return mHandle.getRemoteAudioTrackEnabled(streamIndex, trackIndex);
        }

    }

    /**
     * リモートオーディオトラック設定.
     * 
     * @param streamIndex
     * @param trackIndex
     * @param enabled
     */
    @Override
    public boolean setRemoteAudioTrackEnabled(int streamIndex, int trackIndex, boolean enabled)
            throws RemoteException {
        synchronized (mLock) {
            if (null == mHandle) return false;
            return mHandle.setRemoteAudioTrackEnabled(streamIndex, trackIndex, enabled);
        }
    }

    /**
     * ローカル代表音声トラックの有効/無効の取得.
     * 
     * @return
     * @throws RemoteException
     */
    @Override
    public boolean getLocalPrimaryAudioTrackEnabled() throws RemoteException {
        synchronized (mLock) {
            if (null == mHandle) return false;
            // As with the indexed getter, false is also returned when there is no context, not
            // only when the track is off.
            return mHandle.getLocalPrimaryAudioTrackEnabled();
        }
    }

    /**
     * ローカル代表音声トラックの有効/無効の設定.
     * 
     * @param enabled
     * @return
     * @throws RemoteException
     */
    @Override
    public boolean setLocalPrimaryAudioTrackEnabled(boolean enabled) throws RemoteException {
        synchronized (mLock) {
            if (null == mHandle) return false;
            return mHandle.setLocalPrimaryAudioTrackEnabled(enabled);
        }
    }

    /**
     * リモート代表音声トラックの有効/無効の取得.
     * 
     * @return
     * @throws RemoteException
     */
    @Override
    public boolean getRemotePrimaryAudioTrackEnabled() throws RemoteException {
        synchronized (mLock) {
            if (null == mHandle) return false;
            return mHandle.getRemotePrimaryAudioTrackEnabled();
        }
    }

    /**
     * リモート代表音声トラックの有効/無効の設定.
     * 
     * @param enabled
     * @return
     * @throws RemoteException
     */
    @Override
    public boolean setRemotePrimaryAudioTrackEnabled(boolean enabled) throws RemoteException {
        synchronized (mLock) {
            if (null == mHandle) return false;
            // Like every delegating method, this holds mLock across the handle call, so it cannot
            // overlap onDestroy clearing the handle.
            return mHandle.setRemotePrimaryAudioTrackEnabled(enabled);
        }
    }
}
