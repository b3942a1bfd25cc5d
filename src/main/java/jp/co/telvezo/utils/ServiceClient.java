/*
 * Wraps the binding to one Android service and tracks its connection state under a single lock.
 * bindService or startService begins an asynchronous bind. When the system connects, the
 * connection callback stores the binder, can start the service, calls the user callback and wakes
 * a thread blocked in waitForServiceStarted. A disconnect clears the binder and sets a flag, after
 * which unbindService or stopService can still release the binding. Only one bind can be pending
 * at a time.
 */
package jp.co.telvezo.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

public class ServiceClient
{
    private static final String TAG = "ServiceClient";

    public interface ICallback
    {
        public abstract void onServiceConnected(IBinder service);

        public abstract void onServiceDisconnected();
    }

    private final Context mContext;
    private final Intent mServiceIntent;

    /**
     * Guards the connection fields, and it is also the monitor that waitForServiceStarted waits on
     * and that the connection callbacks notify.
     */
    private final Object mServiceLock = new Object();

    private IBinder mService = null;

    /**
     * Set on each bind call. When it is true, the connection callback also starts the service with
     * the same intent once bound.
     */
    private boolean mStartServiceAfterBinded = false;
    /**
     * True from a successful bind request until a connect, a disconnect or an unbind. It blocks a
     * second bind and tells waitForServiceStarted that a result is coming.
     */
    private boolean mStartingService = false;

    private boolean mServiceDisconnected = false;

    /**
     * Stays true after the service is lost, so an unbind can still release the binding.
     */
    private boolean mBound = false;

    private final ICallback mCallback;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            synchronized (mServiceLock) {
                if (mStartServiceAfterBinded) {
                    // From Android 8 on, a service started this way must call startForeground soon
                    // after it starts.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mContext.startForegroundService(mServiceIntent);
                    }
                    else {
                        mContext.startService(mServiceIntent);
                    }
                }

                mService = service;
                mStartingService = false;

                if (mCallback != null) {
                    mCallback.onServiceConnected(service);
                }

                // notify wakes a single waiting thread per connect or disconnect event.
                mServiceLock.notify();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            synchronized (mServiceLock) {
                mService = null;
                mStartingService = false;
                mServiceDisconnected = true;

                if (mCallback != null) {
                    mCallback.onServiceDisconnected();
                }

                mServiceLock.notify();
            }
        }
    };

    /**
     * Throws on a null context or class, while the callback may be null.
     */
    public ServiceClient(Context context, Class<?> targetService, ICallback callback)
    {
        if (context == null) {
            throw new NullPointerException("context must be not null.");
        }
        if (targetService == null) {
            throw new NullPointerException("serviceClass must be not null.");
        }

        mContext = context;
        mServiceIntent = new Intent(context, targetService);
        mCallback = callback;
    }

    public ServiceClient(Context context, ICallback callback, String packageName,
            String serviceClassName)
    {
        if (context == null) {
            throw new NullPointerException("context must be not null.");
        }
        if (packageName == null) {
            throw new NullPointerException("packageName must be not null.");
        }
        if (serviceClassName == null) {
            throw new NullPointerException("serviceClassName must be not null.");
        }

        mContext = context;
        mServiceIntent = new Intent();
        mServiceIntent.setClassName(packageName, serviceClassName);
        mCallback = callback;
    }

    public ServiceClient(Context context, Class<?> targetService)
    {
        this(context, targetService, null);
    }

    public ServiceClient(Context context, String packageName, String serviceClassName)
    {
        this(context, null, packageName, serviceClassName);
    }

    public Intent getServiceIntent()
    {
        return mServiceIntent;
    }

    public IBinder getService()
    {
        return mService;
    }

    public boolean bindService()
    {
        return bindServiceImpl(false);
    }

    public boolean startService()
    {
        return bindServiceImpl(true);
    }

    public boolean unbindService()
    {
        return unbindServiceImpl(false);
    }

    public boolean stopService()
    {
        return unbindServiceImpl(true);
    }

    /**
     * Returns true at once if bound and false if no bind is pending. Otherwise it blocks until the
     * next connect or disconnect and reports whether a binder arrived. Connection callbacks arrive
     * on the main thread, so calling this there would block them.
     */
    public boolean waitForServiceStarted()
    {
        synchronized (mServiceLock) {
            if (mService != null) {
                return true;
            }

            if (!mStartingService) {
                return false;
            }

            IBinder service;

            try {
                // wait releases the lock, so the connection callback can take it and notify.
                mServiceLock.wait();

                service = mService;
            }
            catch (InterruptedException e) {
                Log.e(TAG, "wait() failed.", e);

                return false;
            }

            return service != null;
        }
    }

    public boolean isServiceConnected()
    {
        synchronized (mServiceLock) {
            return (mService != null);
        }
    }

    public boolean isServiceDisconnected()
    {
        synchronized (mServiceLock) {
            return mServiceDisconnected;
        }
    }

    private boolean bindServiceImpl(boolean startService)
    {
        synchronized (mServiceLock) {
            // A bind already in progress makes the call fail instead of queueing it.
            if (mStartingService) {
                return false;
            }

            // Recorded before the bind so that the connection callback uses this call's choice.
            mStartServiceAfterBinded = startService;

            // BIND_AUTO_CREATE creates the service if it is not running. A false return leaves all
            // state unchanged.
            if (!mContext.bindService(mServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE))
            {
                return false;
            }

            Log.d(TAG, "bindService...");

            mStartingService = true;
            mBound = true;

            // Clears an earlier disconnect so that isServiceDisconnected reflects this bind.
            mServiceDisconnected = false;

            return true;
        }
    }

    private boolean unbindServiceImpl(boolean stopService)
    {
        synchronized (mServiceLock) {
            // Only an established or lost connection is unbound; a bind still pending is not
            // cancelled here.
            if (mService == null && !(mBound && mServiceDisconnected)) {
                return false;
            }

            mContext.unbindService(mServiceConnection);

            if (stopService) {
                // stopService only asks the system to stop the service, and a service still bound
                // by other clients keeps running until they unbind.
                mContext.stopService(mServiceIntent);
            }

            // mServiceDisconnected is left as it is, so a past loss is still reported until the
            // next bind.
            mService = null;
            mStartingService = false;
            mBound = false;

            return true;
        }
    }
}
