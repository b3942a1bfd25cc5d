/*
 * Wraps another IORCoreConnection, rejecting null at construction and forwarding open, close,
 * shutdown and progress to it unchanged, results included.
 */
package jp.co.telvezo.orkit;

public class ORCoreConnection implements IORCoreConnection {
  private final IORCoreConnection mImpl;

  public ORCoreConnection(IORCoreConnection impl) {
    if (impl == null) {
      throw new IllegalArgumentException("impl must be not null.");
    }
    mImpl = impl;
  }

  @Override
  public boolean open() {
    return mImpl.open();
  }

  @Override
  public boolean close() {
    return mImpl.close();
  }

  @Override
  public boolean shutdown() {
    return mImpl.shutdown();
  }

  @Override
  public boolean progress(long elapsedMillis) {
    return mImpl.progress(elapsedMillis);
  }
}
