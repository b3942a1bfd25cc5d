package jp.co.telvezo.orkit;

/**
 * Engine lifecycle that can also be paused and resumed.
 */
public interface IORCoreEngine extends IORCoreEngineBase {
  void pause();
  void resume();
}
