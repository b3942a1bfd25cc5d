/*
 * Engine lifecycle steps plus a progress tick taking elapsed milliseconds.
 */
package jp.co.telvezo.orkit;

public interface IORCoreEngineBase {
  boolean start();
  boolean stop();
  boolean cancel();
  boolean progress(long elapsedMillis);
}
