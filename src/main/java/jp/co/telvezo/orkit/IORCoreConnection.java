/*
 * Connection lifecycle: open, close, shutdown, and a progress tick with elapsed milliseconds.
 */
package jp.co.telvezo.orkit;

public interface IORCoreConnection {
  boolean open();
  boolean close();
  boolean shutdown();
  boolean progress(long elapsedMillis);
}
