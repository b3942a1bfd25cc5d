/*
 * Adapts a connection to the engine steps: start opens it, stop closes it, cancel shuts it down,
 * and progress is passed straight through; each returns the connection's result.
 */
package jp.co.telvezo.orkit;

public class ORCoreConnectionEngine implements IORCoreEngineBase {
  private final IORCoreConnection mConn;

  public ORCoreConnectionEngine(IORCoreConnection conn) {
    if (conn == null) {
      throw new IllegalArgumentException("conn must not be null.");
    }
    mConn = conn;
  }

  @Override
  public boolean start() {
    return mConn.open();
  }

  @Override
  public boolean stop() {
    return mConn.close();
  }

  @Override
  public boolean cancel() {
    return mConn.shutdown();
  }

  @Override
  public boolean progress(long elapsedMillis) {
    return mConn.progress(elapsedMillis);
  }
}
