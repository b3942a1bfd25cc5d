/*
 * Runs an engine on its own HandlerThread, created by start and quit once a stop succeeds. start,
 * stop and cancel post the matching base-class step to that thread and block the caller until it
 * reports the result. After a successful start a tick repeats every interval, passing the
 * stopwatch lap to the impl while resumed, and ends the engine when the impl returns false.
 */
package jp.co.telvezo.orkit;

import android.os.Handler;
import android.os.HandlerThread;

import jp.co.telvezo.base.StopWatch;

public class ORCoreEngineByHandlerThread extends ORCoreEngine {
  private final Object mHandlerLock = new Object();
  private final Object mStartLock = new Object();
  private final Object mStopLock  = new Object();
  private final Object mCancelLock = new Object();
  private final StopWatch mStopWatch = new StopWatch();

  private long mIntervalMillis;
  /**
   * Read by caller threads and cleared on the engine thread by quitThread, hence volatile.
   */
  private volatile MyHandlerThread mThread = null;
  private boolean mStartResult = false;
  private boolean mStopResult = false;
  private boolean mCancelResult = false;
  /**
   * Separate from ORCoreEngine's own flag; it only decides whether a tick calls progress, and
   * pause and resume toggle it.
   */
  private boolean mIsRunning = false;

  private final Runnable mStartTask = new Runnable() {
    @Override
    public void run() {
      startImpl();
    }
  };

  private final Runnable mStopTask = new Runnable() {
    @Override
    public void run() {
      stopImpl();
    }
  };

  private final Runnable mCancelTask = new Runnable() {
    @Override
    public void run() {
      cancelImpl();
    }
  };

  private final Runnable mProgressTask = new Runnable() {
    @Override
    public void run() {
      progressImpl();
    }
  };

  public ORCoreEngineByHandlerThread(long intervalMillis) {
    setInterval(intervalMillis);
  }

  public void setInterval(long intervalMillis) {
    if (intervalMillis <= 0L) {
      throw new IllegalArgumentException("intervalMillis must be greater than 0.");
    }
    mIntervalMillis = intervalMillis;
  }

  @Override
  public boolean start() {
    if (mThread != null) {
      return false;
    }
    mThread = new MyHandlerThread( getClass().getSimpleName() );
    // The thread starts while this lock is held, and onLooperPrepared needs the same lock, so its
    // notify cannot happen before wait releases it here.
    synchronized (mHandlerLock) {
      mThread.start();
      try {
        mHandlerLock.wait();
      } catch (InterruptedException e) {
        e.printStackTrace();
        quitThread();
        return false;
      }
    }
    synchronized (mStartLock) {
      try {
        // startImpl blocks on mStartLock until wait releases it, so the notify is never missed.
        // Any failure quits the thread so a later start can build a new one.
        if (mThread.mHandler.post( mStartTask )) {
          mStartLock.wait();
          if (mStartResult) {
            return true;
          }
        }
        quitThread();
      } catch (InterruptedException e) {
        e.printStackTrace();
        quitThread();
      }
    }
    return false;
  }

  @Override
  public boolean stop() {
    final MyHandlerThread thread = mThread;
    if (thread == null) {
      return false;
    }
    // On the engine thread, posting and waiting would block the thread that must run the step, so
    // the base stop runs directly.
    if (thread.isCurrentThreadOnHandlerThread()) {
      return super.stop();
    }
    synchronized (mStopLock) {
      if (thread.mHandler.post( mStopTask )) {
        try {
          mStopLock.wait();
          if (mStopResult) {
            return true;
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
    return false;
  }

  @Override
  public boolean cancel() {
    final MyHandlerThread thread = mThread;
    if (thread == null) {
      return false;
    }
    if (thread.isCurrentThreadOnHandlerThread()) {
      return super.cancel();
    }
    synchronized (mCancelLock) {
      if (thread.mHandler.post( mCancelTask )) {
        try {
          mCancelLock.wait();
          return mCancelResult;
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
    return false;
  }

  @Override
  public void pause() {
    if (mIsRunning) {
      mIsRunning = false;
    }
  }

  @Override
  public void resume() {
    if (!mIsRunning) {
      mIsRunning = true;
    }
  }

  @Override
  public boolean runOnEngineThread(Runnable runnable) {
    return mThread != null ? mThread.runOnHandlerThread(runnable) : false;
  }

  @Override
  public boolean post(Runnable runnable) {
    return mThread != null ? mThread.post(runnable) : false;
  }

  @Override
  public boolean postDelayed(Runnable runnable, long delayMillis) {
    return mThread != null ? mThread.postDelayed(runnable, delayMillis) : false;
  }

  /**
   * Outside calls always get false; ticks call the base progress through progressImpl instead.
   */
  @Override
  public boolean progress(long elapsedMillis) {
    return false;
  }

  private void startImpl() {
    synchronized (mStartLock) {
      // super.start reaches the impl on this thread; the waiting caller resumes only after this
      // block exits, so it sees the running state already set.
      mStartResult = super.start();
      mStartLock.notify();
      if (mStartResult) {
        mIsRunning = true;
        mStopWatch.reset();
        mThread.mHandler.post( mProgressTask );
      }
    }
  }

  private void stopImpl() {
    synchronized (mStopLock) {
      mStopResult = super.stop();
      if (mStopResult) {
        mIsRunning = false;
        // Quitting drops the queued tick, and the cleared mThread lets start create a fresh
        // thread.
        quitThread();
      }
      mStopLock.notify();
    }
  }

  private void cancelImpl() {
    synchronized (mCancelLock) {
      mCancelResult = super.cancel();
      mCancelLock.notify();
    }
  }

  private void progressImpl() {
    if (mIsRunning) {
      // The stopwatch lap is truncated to int before being passed as elapsed milliseconds; while
      // paused the tick keeps repeating but skips this call.
      final int lap = (int) mStopWatch.lap();
      if (!super.progress( lap )) {
        mIsRunning = false;
        quitThread();
        // stopImpl then runs the base stop; its own quitThread finds mThread already null, and
        // nothing is rescheduled.
        stopImpl();
        return;
      }
    }
    mThread.mHandler.postDelayed( mProgressTask, mIntervalMillis );
  }

  private void quitThread() {
    final MyHandlerThread thread = mThread;
    if (thread != null) {
      thread.quit();
      mThread = null;
    }
  }

  private class MyHandlerThread extends HandlerThread {
    private Handler mHandler = null;

    public MyHandlerThread(String name) {
      super(name);
    }

    @Override
    protected void onLooperPrepared() {
      super.onLooperPrepared();
      synchronized (mHandlerLock) {
        // The handler is built on the new thread once its looper exists, so mHandler stays null
        // until start's wait returns.
        mHandler = new Handler( getLooper() );
        mHandlerLock.notify();
      }
    }

    private boolean isCurrentThreadOnHandlerThread() {
      if (mHandler == null) {
        return false;
      }
      return Thread.currentThread() == mHandler.getLooper().getThread();
    }

    private boolean runOnHandlerThread(Runnable runnable) {
      if (isCurrentThreadOnHandlerThread()) {
        runnable.run();
        return true;
      }
      return mHandler.post( runnable );
    }

    private boolean post(Runnable runnable) {
      return mHandler.post( runnable );
    }

    private boolean postDelayed(Runnable runnable, long delayMillis) {
      return mHandler.postDelayed( runnable, delayMillis );
    }
  }
}
