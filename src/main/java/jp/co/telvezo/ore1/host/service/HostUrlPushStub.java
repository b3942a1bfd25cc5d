/*
 * Relays the events of one host-side UrlPush to remote IHostUrlPushCallback listeners and to a
 * single in-process listener, tagging each event with mToken. Unlike the other host stubs, every
 * event here goes to the remote listeners first. The in-process listener is told only after
 * finishBroadcast, and all of this happens under mLock.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import jp.co.telvezo.orcp1.host.UrlPush;

public class HostUrlPushStub extends IHostUrlPush.Stub
        implements UrlPush.ICallback {

    private static final String TAG = "HostUrlPushStub";
    /**
     * Keeps registration and broadcasts from interleaving, because RemoteCallbackList allows only
     * one open broadcast at a time.
     */
    private final Object mLock = new Object();
    private final int mToken;
    private final RemoteCallbackList<IHostUrlPushCallback> mCallbacks;
    private final ICallback mCallback;

    public HostUrlPushStub(int token, ICallback callback){
        if(null == callback){
            throw new NullPointerException("callback must be not null.");
        }
        mToken = token;
        mCallback = callback;
        mCallbacks = new RemoteCallbackList<IHostUrlPushCallback>();
    }

    @Override
    public boolean registerCallback(IHostUrlPushCallback cb) throws RemoteException {
        synchronized (mLock) {
            return mCallbacks.register(cb);
        }
    }

    @Override
    public boolean unregisterCallback(IHostUrlPushCallback cb) throws RemoteException {
        synchronized (mLock) {
            return mCallbacks.unregister(cb);
        }
    }

    @Override
    public void onCreate() {
        // Logged before the lock is taken, so the entry appears even while another event holds
        // mLock.
        Log.d(TAG, "onCreate(UrlPush)");
        synchronized (mLock){
            // The count covers the callbacks registered when the broadcast starts; with none
            // registered, only mCallback is notified.
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; ++i) {
                try {
                    mCallbacks.getBroadcastItem(i).onCreate(mToken);
                } catch (RemoteException e) {
                    // A failed remote delivery is logged and skipped, so the remaining listeners
                    // and mCallback are still reached.
                    Log.e(TAG, String.format("onCreate(UrlPush, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
            mCallback.onCreate(mToken);
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy(UrlPush)");
        synchronized (mLock){
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; ++i) {
                try {
                    mCallbacks.getBroadcastItem(i).onDestroy(mToken);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onDestroy(UrlPush, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
            mCallback.onDestroy(mToken);
        }
    }

    @Override
    public void onPush(String url) {
        Log.d(TAG, "onPush(UrlPush)");
        synchronized (mLock){
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; ++i) {
                try {
                    mCallbacks.getBroadcastItem(i).onPush(mToken, url);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onPush(UrlPush, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
            // Called last, after the remote broadcast is closed; it receives the url exactly as
            // UrlPush passed it.
            mCallback.onPush(mToken, url);
        }
    }

    public interface ICallback {
        void onCreate(int token);
        void onDestroy(int token);
        void onPush(int token, String url);
    }
}
