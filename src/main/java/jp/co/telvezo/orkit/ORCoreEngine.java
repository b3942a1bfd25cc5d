/*
 * Forwards engine steps to an IORCoreEngineBase given through setImpl, which must be called before
 * any of them, and tracks whether a start succeeded without a later successful stop.
 */
package jp.co.telvezo.orkit;

public abstract class ORCoreEngine implements IORCoreEngineThread {
  private IORCoreEngineBase mImpl = null;
  private boolean mIsRunning = false;

  protected ORCoreEngine() {
  }

  public void setImpl(IORCoreEngineBase impl) {
    mImpl = impl;
  }

  public boolean start() {
    if (mIsRunning) {
      return false;
    }
    if (!mImpl.start()) {
      return false;
    }
    mIsRunning = true;
    return true;
  }

  public boolean stop() {
    if (!mIsRunning) {
      return false;
    }
    // Cleared before the impl call so isRunning reads false while stopping, and restored if the
    // impl reports failure.
    mIsRunning = false;
    if (!mImpl.stop()) {
      mIsRunning = true;
      return false;
    }
    return true;
  }

  public boolean cancel() {
    return mImpl.cancel();
  }

  public boolean progress(long elapsedMillis) {
    return mImpl.progress(elapsedMillis);
  }

  public boolean isRunning() {
    return mIsRunning;
  }
}
