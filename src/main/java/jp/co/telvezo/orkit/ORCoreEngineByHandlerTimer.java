/*
 * Drives the engine by posting a repeating tick to a Handler on the looper of the constructing
 * thread, so impl calls run there; each tick passes the stopwatch lap to progress and stops the
 * engine when it returns false. pause removes the pending tick without changing the running state,
 * and resume reposts only while running.
 */
package jp.co.telvezo.orkit;

import android.os.Handler;

import jp.co.telvezo.base.StopWatch;

public class ORCoreEngineByHandlerTimer extends ORCoreEngine {
  /**
   * Handler() binds to the current thread's Looper, so the engine must be constructed on a looper
   * thread.
   */
  private final Handler mHandler = new Handler();
  private final StopWatch mStopWatch = new StopWatch();

  private long mIntervalMillis;

  private final Runnable mProgressTask = new Runnable() {
    @Override
    public void run() {
      progressImpl();
    }
  };

  public ORCoreEngineByHandlerTimer(long intervalMillis) {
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
    if (!super.start()) {
      return false;
    }
    mStopWatch.reset();
    mHandler.post( mProgressTask );
    return true;
  }

  @Override
  public boolean stop() {
    mHandler.removeCallbacks( mProgressTask );
    return super.stop();
  }

  @Override
  public void pause() {
    mHandler.removeCallbacks( mProgressTask );
  }

  @Override
  public void resume() {
    if (!isRunning()) {
      return;
    }
    // Removing first keeps a resume during a pending tick from starting a second loop at twice the
    // rate.
    mHandler.removeCallbacks( mProgressTask );
    mHandler.post( mProgressTask );
  }

  @Override
  public boolean runOnEngineThread(Runnable runnable) {
    if (Thread.currentThread() == mHandler.getLooper().getThread()) {
      runnable.run();
      return true;
    }
    return mHandler.post( runnable );
  }

  @Override
  public boolean post(Runnable runnable) {
    return mHandler.post( runnable );
  }

  @Override
  public boolean postDelayed(Runnable runnable, long delayMillis) {
    return mHandler.postDelayed( runnable, delayMillis );
  }

  private void progressImpl() {
    final int lap = (int) mStopWatch.lap();
    if (!super.progress( lap )) {
      stop();
      return;
    }
    mHandler.postDelayed( mProgressTask, mIntervalMillis);
  }
}
