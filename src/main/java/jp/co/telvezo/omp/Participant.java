package jp.co.telvezo.omp;

/**
 * 通信相手
 *
 * Made by native code and handed to the callbacks; the app passes it back as the target or
 * recipient of Paint, Sticker and RemoteControl calls.
 */
public class Participant {
  /**
   * Participant コンストラクタ（JNI専用）
   *
   * @param objectId : JNI内部処理用のオブジェクトID (long)
   */
  private Participant(long objectId) {
    this.objectId = objectId;
  }
  /**
   * Native handle of the peer, sent with every call addressed to it.
   */
  long objectId;
}
