package jp.co.telvezo.omp;

/**
 * スタンプ表示のAPI
 */
public class Sticker {
  private static final String TAG = "Sticker";

  // スタンプ表示座標
  public static class Position {
    // 横サイズ（基準となる矩形の幅）
    public long w;
    // 縦サイズ（基準となる矩形の高さ）
    public long h;
    // X座標（基準となる矩形左上からの相対座標）
    public long x;
    // Y座標（基準となる矩形左上からの相対座標）
    public long y;

    public Position(long w, long h, long x, long y) {
      this.w = w;
      this.h = h;
      this.x = x;
      this.y = y;
    }
  }

  // プリロードするスタンプ情報
  public static class Preload {
    // スタンプを識別するエイリアス名
    public String alias;
    // スタンプ画像のURI
    public String uri;

    public Preload(String alias, String uri) {
      this.alias = alias;
      this.uri = uri;
    }
  }

  public interface ICallback {
    Error onCreate(final Sticker sticker);
    /**
     * The peer's preload list arrives here together with the accept flag the handler sets.
     */
    Error onStarted(final Participant participant, final Preload[] preload, final MutableBoolean accept);
    Error onShow(final Participant participant, final Position position, final String alias);
    Error onHide(final Participant participant);
    Error onResponse(final Participant participant, final boolean result);
    Error onDestroy();
  }

  /**
   * start (client side)
   *
   * @param target : 接続する相手
   * @param preloads : プリロードするスタンプ情報
   * @return エラーコード
   *
   * アプリは ICallback.onStarted() で相手からスタンプ表示を許可されていることと
   * スタンプ画像が利用可能であることを確認してください。
   *
   * start() と onStarted() は相手がスタンプ機能をフルサポートしているかを確認し、
   * スタンプ機能の実行準備を開始するためのきっかけとなるメソッド／コールバックです。
   *
   * 相手がスタンプ利用を拒否した場合は ICallback.onResponse() で通知されます。
   */
  public Error start(Participant target, Preload[] preloads) {
    // Only the target is checked. The preloads array is passed to native code as given, null
    // included.
    if (target == null) return Error.INVAL;
    return Error.fromId(this.start(this.objectId,
                                   target.objectId,
                                   preloads));
  }
  private native int start(long objectId,
                           long target_objectId,
                           Preload[] preloads);

  /**
   * show (client side)
   *
   * @param to : 相手にスタンプを表示するメッセージを送信
   * @param position : 座標（基準矩形とその中の相対座標で指定）
   * @param alias : エイリアス名
   * @return エラーコード
   *
   * 相手にスタンプ表示を通知します。
   *
   * 相手への通知は OMP メッセージ sticker-show として送信され、
   * 相手側は sticker-show メッセージを受信すると ICallback.onShow() が呼ばれます。
   */
  public Error show(Participant to, Position position, String alias) {
    // Only the recipient is checked. Position and alias are passed through unchecked.
    if (to == null) return Error.INVAL;
    return Error.fromId(this.show(this.objectId,
                                  to.objectId,
                                  position,
                                  alias));
  }
  private native int show(long objectId,
                          long to_objectId,
                          Position position,
                          String alias);

  /**
   * hide (client side)
   *
   * @param to : 相手にスタンプを非表示にするメッセージを送信
   * @return エラーコード
   *
   * 相手にスタンプ非表示を通知します。
   *
   * 相手への通知は OMP メッセージ sticker-hide として送信され、
   * 相手側は sticker-hide メッセージを受信すると ICallback.onHide() が呼ばれます。
   */
  public Error hide(Participant to) {
    // Only the recipient is checked before sticker-hide is sent.
    if (to == null) return Error.INVAL;
    return Error.fromId(this.hide(this.objectId,
                                  to.objectId));
  }
  private native int hide(long objectId,
                          long to_objectId);

  /**
   * Sticker コンストラクタ（JNI専用）
   *
   * @param objectId : JNI内部処理用のオブジェクトID (long)
   *
   * JNI内で ICallback をラップしたオブジェクトを生成してJavaに渡します。
   */
  private Sticker(long objectId) {
    this.objectId = objectId;
  }
  /**
   * Native handle, fixed at construction and passed on every native call.
   */
  long objectId;
}
