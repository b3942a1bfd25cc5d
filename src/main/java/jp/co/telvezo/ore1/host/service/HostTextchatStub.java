/*
 * Bridges one host-side Textchat instance to a single in-process listener and to any number of
 * remote listeners registered over Binder. Textchat calls onCreate, onStateChanged, onMessage and
 * onDestroy. Each of these stores what it needs under mLock, then passes the event first to
 * mCallback and then to every IHostTextchatCallback in mCallbacks, always tagged with mToken.
 * Remote clients read the state and send messages through the IHostTextchat methods. These forward
 * to the handle saved by onCreate and report false while no handle is held. Because each of these
 * methods takes mLock, a broadcast never overlaps a send or a state query on the same instance.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import jp.co.telvezo.orcp1.host.Textchat;

/**
 * ホスト側機能TextchatのIPC実装をラップする
 * IHostTextchat実装クラス
 */
public class HostTextchatStub extends IHostTextchat.Stub
        implements Textchat.ICallback{

    private static final String TAG = "HostTextchatStub";
    /**
     * Guards mState, mHandle and the broadcasts on mCallbacks. RemoteCallbackList allows only one
     * open beginBroadcast at a time, so serializing the event methods keeps broadcasts from
     * different threads from nesting.
     */
    private final Object mLock = new Object();
    private final int mToken;
    private final RemoteCallbackList<IHostTextchatCallback> mCallbacks;
    private final ICallback mCallback;
    /**
     * Last state reported by onStateChanged. onCreate and onDestroy reset it to -1, so getState
     * yields -1 until the first state change after creation.
     */
    private int mState = -1;
    /**
     * Set by onCreate and cleared by onDestroy; while it is null, canOperate and both send methods
     * return false instead of reaching Textchat.
     */
    private Textchat mHandle = null;

    /**
     * コンストラクタ
     * @param token ホスト側のTextchatインスタンスを識別するコンテキストに依存しない固有のトークン
     * @param callback キャストクラスからのコールバックリスナー
     * @throws NullPointerException 引数のcallbackがnullの場合
     */
    public HostTextchatStub(int token, ICallback callback) {
        // Rejecting null here lets every event method call mCallback without a null check.
        if(null == callback){
            throw new NullPointerException("callback must be not null.");
        }
        mToken = token;
        mCallback = callback;
        mCallbacks = new RemoteCallbackList<IHostTextchatCallback>();
    }

    @Override
    public int getState() throws RemoteException {
        synchronized (mLock) {
            return mState;
        }
    }

    @Override
    public boolean registerCallback(IHostTextchatCallback cb) throws RemoteException {
        synchronized (mLock) {
            // register returns false when the same callback binder is already registered, so a
            // duplicate registration reports failure instead of adding a second entry;
            // RemoteCallbackList also drops entries whose process dies.
            return mCallbacks.register(cb);
        }
    }

    @Override
    public boolean unregisterCallback(IHostTextchatCallback cb) throws RemoteException {
        synchronized (mLock) {
            // Returns false if cb was never registered or has already been removed.
            return mCallbacks.unregister(cb);
        }
    }

    @Override
    public boolean canOperate(int op) throws RemoteException {
        synchronized (mLock) {
            // Before onCreate or after onDestroy there is no Textchat to ask, so every operation
            // is reported as not possible.
            if(null == mHandle){
                return false;
            } else {
                return mHandle.canOperate(op);
            }
        }
    }

    @Override
    public boolean sendMessageMS932(String message) throws RemoteException {
        synchronized (mLock) {
            if(null == mHandle){
                return false;
            } else {
                // The result comes straight from Textchat, so the caller cannot tell this false
                // from the false returned when no handle is held.
                return mHandle.sendMessageMS932(message);
            }
        }
    }

    @Override
    public boolean sendMessageUTF8(String message) throws RemoteException {
        synchronized (mLock) {
            if(null == mHandle){
                return false;
            } else {
                return mHandle.sendMessageUTF8(message);
            }
        }
    }

    @Override
    public void onCreate(final Textchat handle) {
        synchronized (mLock){
            mHandle = handle;
            // A newly created chat starts with no known state; getState returns -1 until
            // onStateChanged reports one.
            mState = -1;
            mCallback.onCreate(mToken);
            // beginBroadcast snapshots the registered callbacks and returns their count. With none
            // registered it returns 0 and the loop is skipped, but finishBroadcast must still
            // close the broadcast.
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; ++i) {
                try {
                    mCallbacks.getBroadcastItem(i).onCreate(mToken);
                } catch (RemoteException e) {
                    // A failing listener is logged with its broadcast index and skipped, so the
                    // remaining listeners still receive the event.
                    Log.e(TAG, String.format("onCreate(Textchat, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    @Override
    public void onDestroy() {
        synchronized (mLock){
            // Clearing the handle first makes any later send return false while the listeners are
            // being told about the destruction.
            mHandle = null;
            mState = -1;
            mCallback.onDestroy(mToken);
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; ++i) {
                try {
                    mCallbacks.getBroadcastItem(i).onDestroy(mToken);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onDestroy(Textchat, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    @Override
    public void onStateChanged(int error, int state) {
        synchronized (mLock){
            // Stored before notifying, so a getState issued after a listener hears of the change
            // returns the new value.
            mState = state;
            mCallback.onStateChanged(mToken, error, state);
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; ++i) {
                try {
                    mCallbacks.getBroadcastItem(i).onStateChanged(mToken, error, state);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onStateChanged(Textchat, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    @Override
    public void onMessage(String message) {
        synchronized (mLock){
            // A message leaves mState and mHandle unchanged; it is only forwarded.
            mCallback.onMessage(mToken, message);
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; ++i) {
                try {
                    mCallbacks.getBroadcastItem(i).onMessage(mToken, message);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onMessage(Textchat, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    /**
     * キャストクラスからのコールバックリスナー
     */
    public interface ICallback {
        /**
         * Textchat生成時のコールバック.
         * @param token ホスト側のTextchatインスタンスを識別するコンテキストに依存しない固有のトークン
         */
        void onCreate(int token);

        /**
         * Textchat消滅時のコールバック.
         * @param token ホスト側のTextchatインスタンスを識別するコンテキストに依存しない固有のトークン
         */
        void onDestroy(int token);

        /**
         * Textchatが状態遷移するときに呼び出される.
         * @param token ホスト側のTextchatインスタンスを識別するコンテキストに依存しない固有のトークン
         * @param error Textchatから通知されたエラー値
         * @param state 遷移後の状態
         */
        void onStateChanged(int token, int error, int state);

        /**
         * Textchatでメッセージを受信した場合に呼び出される.
         * @param token ホスト側のTextchatインスタンスを識別するコンテキストに依存しない固有のトークン
         * @param message メッセージ
         */
        void onMessage(int token, String message);
    }
}
