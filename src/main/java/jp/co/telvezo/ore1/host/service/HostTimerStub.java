/*
 * Relays the lifecycle and update events of one host-side Timer to a single in-process listener
 * and to any remote IHostTimerCallback listeners. Timer invokes the Timer.ICallback methods. Each
 * one, under mLock, notifies mCallback first and then broadcasts the same event, stamped with
 * mToken, to every callback in mCallbacks. Unlike the text chat bridge, this stub keeps no timer
 * handle or state.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import jp.co.telvezo.orcp1.host.Timer;

public class HostTimerStub extends IHostTimer.Stub
        implements Timer.ICallback {

    private static final String TAG = "HostTimerStub";
    /**
     * Serializes registration and broadcasts. RemoteCallbackList forbids starting a broadcast
     * while another is open, and two timer events on different threads would otherwise collide.
     */
    private final Object mLock = new Object();
    /**
     * Identifies this timer in every outgoing event, so a listener attached to several stubs can
     * tell their events apart.
     */
    private final int mToken;
    private final RemoteCallbackList<IHostTimerCallback> mCallbacks;
    private final ICallback mCallback;

    public HostTimerStub(int token, ICallback callback){
        if(null == callback){
            throw new NullPointerException("callback must be not null.");
        }
        mToken = token;
        mCallback = callback;
        mCallbacks = new RemoteCallbackList<IHostTimerCallback>();
    }

    @Override
    public boolean registerCallback(IHostTimerCallback cb) throws RemoteException {
        synchronized (mLock) {
            // Returns false for a callback whose binder is already registered, leaving a single
            // entry.
            return mCallbacks.register(cb);
        }
    }

    @Override
    public boolean unregisterCallback(IHostTimerCallback cb) throws RemoteException {
        synchronized (mLock) {
            return mCallbacks.unregister(cb);
        }
    }

    @Override
    public void onCreate() {
        synchronized (mLock){
            // The in-process listener hears of each event before any remote one does.
            mCallback.onCreate(mToken);
            // beginBroadcast returns the number of live registered callbacks (0 if none). It must
            // be matched by finishBroadcast even when the loop does nothing.
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; ++i) {
                try {
                    mCallbacks.getBroadcastItem(i).onCreate(mToken);
                } catch (RemoteException e) {
                    // A RemoteException from one listener is only logged, with its index, and the
                    // loop moves on to the next listener.
                    Log.e(TAG, String.format("onCreate(Timer, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    @Override
    public void onDestroy() {
        synchronized (mLock){
            mCallback.onDestroy(mToken);
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; ++i) {
                try {
                    mCallbacks.getBroadcastItem(i).onDestroy(mToken);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onDestroy(Timer, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        synchronized (mLock){
            mCallback.onVisibleChanged(mToken, visible);
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; ++i) {
                try {
                    mCallbacks.getBroadcastItem(i).onVisibleChanged(mToken, visible);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onVisibleChanged(Timer, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    @Override
    public void onUpdated(int timeMillis) {
        synchronized (mLock){
            mCallback.onUpdated(mToken, timeMillis);
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; ++i) {
                try {
                    mCallbacks.getBroadcastItem(i).onUpdated(mToken, timeMillis);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onUpdated(Timer, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    @Override
    public void onNotifyEvent(int event) {
        synchronized (mLock){
            mCallback.onNotifyEvent(mToken, event);
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; ++i) {
                try {
                    mCallbacks.getBroadcastItem(i).onNotifyEvent(mToken, event);
                } catch (RemoteException e) {
                    Log.e(TAG, String.format("onNotifyEvent(Timer, #%d) failed(%s).", i, e.toString()));
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    /**
     * Implemented by the owner of this stub; each method receives mToken first, followed by the
     * Timer event's own arguments unchanged.
     */
    public interface ICallback {
        void onCreate(int token);
        void onDestroy(int token);
        void onVisibleChanged(int token, boolean visible);
        void onUpdated(int token, int timeMillis);
        void onNotifyEvent(int token, int event);
    }
}
