package jp.co.telvezo.omp;

/**
 * 共有のお絵かきAPI
 *
 * 縦横サイズはクライアント間で比較できるように相対座標として扱います。
 * 絶対座標でやり取りしたい場合、比較に必要なサイズをアプリが用意して座標と組にします。
 */
public class Paint {
  static private final String TAG = "Paint";

  // 描画図形の種類（定義順は型定義と合わせること）
  public enum Shape {
    // 直線
    LINE(0);

    private int id;
    Shape(int id) {this.id = id;}
    public int getId() {return this.id;}
    /**
     * An unknown id falls back to LINE rather than failing, so ids must stay in step with the
     * native definitions.
     */
    public static Shape fromId(int id) {
      for (Shape type: Shape.values()) {
        if (type.getId() == id) {
          return type;
        }
      }
      return LINE;
    }
  }

  // 描画図形のスタイル
  public static class Style {
    public Shape shape;
    public int color;
    public int width;

    public Style(Shape shape, int color, int width) {
      this.shape = shape;
      this.color = color;
      this.width = width;
    }
  }

  // 描画座標。縦横サイズ（w, h）を基準とする相対座標（x, y）を指定します。
  public static class Position {
    public long w;
    public long h;
    public long x;
    public long y;

    public Position(long w, long h, long x, long y) {
      this.w = w;
      this.h = h;
      this.x = x;
      this.y = y;
    }
  }

  /**
   * Each handler returns an Error to its caller. In onStarted, the handler grants or refuses the
   * session by setting accept.value.
   */
  public interface ICallback {
    Error onCreate(final Paint paint);
    Error onStarted(final Participant participant, final MutableBoolean accept);
    Error onPress(final Participant participant, final Position position, final Style style);
    Error onMove(final Participant participant, final Position position);
    Error onRelease(final Participant participant, final Position position);
    Error onClear(final Participant participant);
    Error onResponse(final Participant participant, final boolean result);
    Error onDestroy();
  }

  /**
   * start (client side)
   *
   * @param target : 接続する相手
   * @return エラーコード
   *
   * ICallback.onStarted() で相手から許可された場合に PAINT が利用可とみなされ、
   * 直ちにお絵かきが開始できます。
   * 相手がお絵かき利用を拒否した場合は ICallback.onResponse() で通知されます。
   */
  public Error start(Participant target) {
    // A null target is rejected with INVAL before the native call, so objectId is never read from
    // null.
    if (target == null) return Error.INVAL;
    return Error.fromId(this.start(this.objectId,
                                   target.objectId));
  }
  private native int start(long objectId,
                           long target_objectId);

  /**
   * press (client side)
   *
   * @param to : 開始点を送信する相手
   * @param position : 開始点
   * @param style : 線のスタイル
   * @return エラーコード
   *
   * ドラッグの開始に必要な線のスタイルと開始点座標を相手に送信します。
   * 実際に点をプロットするためには move() を呼び出す必要があります。
   *
   * 相手への通知は OMP メッセージ paint-press として送信され、
   * 相手側は paint-press メッセージを受信すると ICallback.onPress() が呼ばれます。
   */
  public Error press(Participant to, Position position, Style style) {
    // Only the recipient is checked. A null position or style is passed to native code as is.
    if (to == null) return Error.INVAL;
    return Error.fromId(this.press(this.objectId,
                                   to.objectId,
                                   position,
                                   style));
  }
  private native int press(long objectId,
                           long to_objectId,
                           Position position,
                           Style style);

  /**
   * move (client side)
   *
   * @param to : 移動点を送信する相手
   * @param position : 移動点
   * @return エラーコード
   *
   * ドラッグ中の移動点に移動先座標を相手に送信します。
   * 点をプロットするためには事前に press() でお絵かき開始する必要があります。
   * 通常は press() の後に呼び、ドラッグ中に移動のたびに呼び出してください。
   *
   * 相手への通知は OMP メッセージ paint-move として送信され、
   * 相手側は paint-move メッセージを受信すると ICallback.onMove() が呼ばれます。
   */
  public Error move(Participant to, Position position) {
    // Only the recipient is checked. The position is passed through unchecked.
    if (to == null) return Error.INVAL;
    return Error.fromId(this.move(this.objectId,
                                  to.objectId,
                                  position));
  }
  private native int move(long objectId,
                          long to_objectId,
                          Position position);

  /**
   * release (client side)
   *
   * @param to : 終了点を送信する相手
   * @param position : 終了点
   * @return エラーコード
   *
   * ドラッグの終了に必要な終了点座標を相手に送信します。
   * このメソッドはドラッグが終了した場合に move() とは別に呼び出す必要があります。
   *
   * 相手への通知は OMP メッセージ paint-release として送信され、
   * 相手側は paint-release メッセージを受信すると ICallback.onRelease() が呼ばれます。
   */
  public Error release(Participant to, Position position) {
    // Only the recipient is checked. The position is passed through unchecked.
    if (to == null) return Error.INVAL;
    return Error.fromId(this.release(this.objectId,
                                     to.objectId,
                                     position));
  }
  private native int release(long objectId,
                             long to_objectId,
                             Position position);

  /**
   * clear (client side)
   *
   * @param to : リセットメッセージを送信する相手
   * @return エラーコード
   *
   * 自分が描いた絵を全て消します。
   * 相手への通知は OMP メッセージ paint-clear として送信され、
   * 相手側は paint-clear メッセージを受信すると ICallback.onClear() が呼ばれます。
   */
  public Error clear(Participant to) {
    if (to == null) return Error.INVAL;
    return Error.fromId(this.clear(this.objectId,
                                   to.objectId));
  }
  private native int clear(long objectId,
                           long to_objectId);

  /**
   * Paint コンストラクタ（JNI専用）
   *
   * @param objectId : JNI内部処理用のオブジェクトID (long)
   *
   * JNI内で ICallback をラップしたオブジェクトを生成してJavaに渡します。
   * 通常はお絵かきの開始を受信する（ICallback.onStarted() が呼ばれる）と
   * この処理が実行されるので、Java側でオブジェクトを生成する必要はありません。
   * お絵かきを起動するには通信相手に start() を呼び出します。
   */
  private Paint(long objectId) {
    this.objectId = objectId;
  }
  private long objectId;
}
