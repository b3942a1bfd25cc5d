package jp.co.telvezo.omp;

/**
 * 遠隔操作のAPI
 */
public class RemoteControl {
  private static final String TAG = "RemoteControl";

  // マウス操作状態
  public enum MouseState {
    // 移動
    MOVE(0),
    // ボタン押下
    DOWN(1),
    // ボタン開放
    UP(2);

    private int id;
    MouseState(int i) {this.id = i;}
    public int getId() {return this.id;}
    /**
     * An unknown id is treated as MOVE, so a malformed state never reads as a press or release.
     */
    public static MouseState fromId(int id) {
      for (MouseState type: MouseState.values()) {
        if (type.getId() == id) {
          return type;
        }
      }
      return MOVE;
    }
  }

  // マウスボタン
  public enum MouseButton {
    // 左
    LEFT(1),
    // 右
    RIGHT(2),
    // 中
    MIDDLE(3);

    private int id;
    MouseButton(int i) {this.id = i;}
    public int getId() {return this.id;}
    /**
     * An unknown id falls back to LEFT.
     */
    public static MouseButton fromId(int id) {
      for (MouseButton type: MouseButton.values()) {
        if (type.getId() == id) {
          return type;
        }
      }
      return LEFT;
    }
  }

  // マウス操作
  public static class Mouse {
    // 横サイズ（基準となる矩形の幅）
    public long w;
    // 縦サイズ（基準となる矩形の高さ）
    public long h;
    // X座標（基準となる矩形左上からの相対座標）
    public long x;
    // Y座標（基準となる矩形左上からの相対座標）
    public long y;
    // マウスボタン
    public MouseButton button;
    // マウス操作状態
    public MouseState state;

    public Mouse(long w, long h, long x, long y, MouseButton button, MouseState state) {
      this.w = w;
      this.h = h;
      this.x = x;
      this.y = y;
      this.button = button;
      this.state = state;
    }
  }

  // マウスホイール操作
  public static class Wheel {
    // ホイール変化量
    public long delta;

    public Wheel(long delta) {
      this.delta = delta;
    }
  }

  // キーの状態
  public enum KeyState {
    // 押下
    DOWN(0),
    // 開放
    UP(1);

    private int id;
    KeyState(int i) {this.id = i;}
    public int getId() {return this.id;}
    /**
     * An unknown id is treated as DOWN.
     */
    public static KeyState fromId(int id) {
      for (KeyState type: KeyState.values()) {
        if (type.getId() == id) {
          return type;
        }
      }
      return DOWN;
    }
  }

  // キー操作
  public static class Key {
    // キーの状態
    public KeyState state;
    // 操作コード
    public long code;

    public Key(KeyState state, long code) {
      this.state = state;
      this.code = code;
    }
  }

  public interface ICallback {
    Error onCreate(final RemoteControl rc);
    /**
     * The handler accepts or refuses remote control by setting accept.value. A refusal reaches the
     * requester through onResponse.
     */
    Error onStarted(final Participant participant, final MutableBoolean accept);
    Error onMouse(final Participant participant, final Mouse mouse);
    Error onWheel(final Participant participant, final Wheel wheel);
    Error onKey(final Participant participant, final Key key);
    Error onResponse(final Participant participant, final boolean result);
    Error onFinished(final Participant participant);
    Error onDestroy();
  }

  /**
   * start (client side)
   *
   * @param target : 接続する相手
   * @return エラーコード
   *
   * ICallback.onStarted() で相手から許可された場合に REMOTE_CONTROL が利用可とみなされ、
   * 直ちに遠隔操作が開始できます。
   * 相手が遠隔操作利用を拒否した場合は ICallback.onResponse() で通知されます。
   */
  public Error start(Participant target) {
    // A null target is rejected with INVAL before the native call.
    if (target == null) return Error.INVAL;
    return Error.fromId(this.start(this.objectId,
                                   target.objectId));
  }
  private native int start(long objectId,
                           long target_objectId);

  /**
   * mouse (client side)
   *
   * @param to : マウスイベントを送信する相手
   * @param mouse : マウスイベント
   * @return エラーコード
   *
   * 現在のマウスイベント（カーソル位置やクリック）を相手に送信します。
   *
   * 相手への通知は OMP メッセージ rc-mouse として送信され、
   * 相手側は rc-mouse メッセージを受信すると ICallback.onMouse() が呼ばれます。
   */
  public Error mouse(Participant to, Mouse mouse) {
    // Only the recipient is checked. The mouse object is passed through unchecked.
    if (to == null) return Error.INVAL;
    return Error.fromId(this.mouse(this.objectId,
                                   to.objectId,
                                   mouse));
  }
  private native int mouse(long objectId,
                           long to_objectId,
                           Mouse mouse);

  /**
   * wheel (client side)
   *
   * @param to : ホイールイベントを送信する相手
   * @param wheel : ホイールイベント
   * @return エラーコード
   *
   * 現在のマウスホイールイベントを相手に送信します。
   *
   * 相手への通知は OMP メッセージ rc-wheel として送信され、
   * 相手側は rc-wheel メッセージを受信すると ICallback.onWheel() が呼ばれます。
   */
  public Error wheel(Participant to, Wheel wheel) {
    // Only the recipient is checked. The wheel object is passed through unchecked.
    if (to == null) return Error.INVAL;
    return Error.fromId(this.wheel(this.objectId,
                                   to.objectId,
                                   wheel));
  }
  private native int wheel(long objectId,
                           long to_objectId,
                           Wheel wheel);

  /**
   * key (client side)
   *
   * @param to : キーイベントを送信する相手
   * @param key : キーイベント
   * @return エラーコード
   *
   * 現在のキーイベントを相手に送信します。
   *
   * 相手への通知は OMP メッセージ rc-key として送信され、
   * 相手側は rc-key メッセージを受信すると ICallback.onKey() が呼ばれます。
   */
  public Error key(Participant to, Key key) {
    // Only the recipient is checked. The key object is passed through unchecked.
    if (to == null) return Error.INVAL;
    return Error.fromId(this.key(this.objectId,
                                 to.objectId,
                                 key));
  }
  private native int key(long objectId,
                         long to_objectId,
                         Key key);

  /**
   * finish (client side)
   *
   * @param to : 終了を相手に通知
   * @return エラーコード
   *
   * 遠隔操作の終了を通知します。
   *
   * 相手への通知は OMP メッセージ rc-finish として送信され、
   * 相手側は rc-finish メッセージを受信すると ICallback.onFinished() が呼ばれます。
   */
  public Error finish(Participant to) {
    // Only the recipient is checked before rc-finish is sent.
    if (to == null) return Error.INVAL;
    return Error.fromId(this.finish(this.objectId,
                                    to.objectId));
  }
  private native int finish(long objectId,
                            long to_objectId);

  /**
   * RemoteControl コンストラクタ（JNI専用）
   *
   * @param objectId : JNI内部処理用のオブジェクトID (long)
   *
   * JNI内で ICallback をラップしたオブジェクトを生成してJavaに渡します。
   * 利用者がこのオブジェクトを利用する場合には start() の対象とします。
   */
  private RemoteControl(long objectId) {
    this.objectId = objectId;
  }
  /**
   * Package-visible native handle, fixed at construction and passed on every native call.
   */
  long objectId;
}
