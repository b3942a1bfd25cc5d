/*
 * Engine contract extended with a running query and tasks run on the engine thread.
 */
package jp.co.telvezo.orkit;

public interface IORCoreEngineThread extends IORCoreEngine {
  boolean isRunning();
  boolean runOnEngineThread(Runnable runnable);
  boolean post(Runnable runnable);
  boolean postDelayed(Runnable runnable, long delayMillis);
}
