package jp.co.telvezo.omp;

import jp.co.telvezo.orcp1.common.Rtc;

/**
 * 映像通話のAPI
 *
 * 基本的に ORCP1 のセッションオプションの振る舞いをラップしたものです。
 */
public class VideoChat {
  private static final String TAG = "VideoChat";

  // 映像通話の状態
  // The valid state transitions are the following:
  // - INIT  -> IDLE
  // - IDLE  -> CONNECTED
  // - IDLE  -> RETIRED
  // - RETIRED -> IDLE
  // - CONNECTED -> DISCONNECTED
  // - DISCONNECTED -> IDLE(success) or RETIRED(failed or closed)
  // - DISCONNECTED -> ERROR
  // - Otherwise the invalid state transitions.
  public enum State {
    // 初期化状態
    INIT(0),

    // 着呼・発呼待受状態
    IDLE(1),

    // 切断状態（再接続待ちの状態）
    RETIRED(2),

    // 通話状態
    CONNECTED(3),

    // 切断中状態（必要なら通信終了処理を行う状態）
    DISCONNECTED(4),

    // エラー状態。
    // アプリは映像通話を使えない状態とみなします。
    ERROR(-1),
    ;
    private int id;
    State(int i){
      this.id = i;
    }
    public int getId() {return this.id;}
    /**
     * An unknown id maps to INIT, not ERROR, so an unexpected value reads as the initial state.
     */
    public static State fromId(int id) {
      for (State type: State.values()) {
        if (type.getId() == id) {
          return type;
        }
      }
      return INIT;
    }
  }

  // ビデオコーデック種別
  public enum VideoCodec {
    VP8(0),
    H264(1),
    VP9(2),
    ;
    private int id;
    VideoCodec(int i){
      this.id = i;
    }
    public int getId() {return this.id;}
    /**
     * Ids must match the native side. An unknown id falls back to VP8.
     */
    public static VideoCodec fromId(int id) {
      for (VideoCodec type: VideoCodec.values()) {
        if (type.getId() == id) {
          return type;
        }
      }
      return VP8;
    }
  }

  // オーディオコーデック種別
  public enum AudioCodec {
    OPUS(0),
    ;
    private int id;
    AudioCodec(int i){
      this.id = i;
    }
    public int getId() {return this.id;}
    /**
     * OPUS is the only codec, so every id maps to it.
     */
    public static AudioCodec fromId(int id) {
      for (AudioCodec type: AudioCodec.values()) {
        if (type.getId() == id) {
          return type;
        }
      }
      return OPUS;
    }
  }

  // SFUのParticipantID
  public static class SFUClientID {
    public Participant participant;
    public String sfuClientID;

    public SFUClientID(Participant participant, String sfuClientID) {
      this.participant = participant;
      this.sfuClientID = sfuClientID;
    }
  }

  public interface ICallback {
    // onCreate
    // - VideoChat 構築時に呼び出されます。
    Error onCreate(final VideoChat videoChat);

    // onDestroy
    // - VideoChat 破棄時に呼び出されます。
    Error onDestroy();

    // onStateChanged
    // - VideoChat の状態が遷移した際に呼び出されます。
    Error onStateChanged(final State oldState, final State newState);

    // onConnected
    // - 映像通話ON/OFFができるようになったタイミングで呼び出されます。
    Error onConnected();

    // onDisconnected
    // - 映像通話を終了した際に呼び出されます。
    Error onDisconnected();

    // onSFUClientID
    // - SFUのParticipantIDが確定された場合に呼び出されます。
    Error onSFUClientID(final SFUClientID[] sfuClientIDs);
  }

  /**
   * connect (client side)
   *
   * @return エラーコード
   *
   * VideoChatを開始するためにSFUへのコネクションを確立します。
   */
  public Error connect() {
    // Settings that change the SDP (setVideoEnabled, setAudioEnabled, setVideoCodec) and
    // setCapturer are documented to take effect only when set before this call.
    return Error.fromId(this.connect(this.objectId));
  }
  private native int connect(long objectId);

  /**
   * setProxy
   *
   * @param proxy : Proxyクラス
   * @return エラーコード
   *
   * ORCP1 用Proxy を設定します。
   */
  public Error setProxy(Proxy proxy) {
    // No Java-side check on proxy. Every setter here forwards to native code and maps the int
    // result with Error.fromId.
    return Error.fromId(this.setProxy(this.objectId, proxy));
  }
  private native int setProxy(long objectId, Proxy proxy);

  /**
   * setRendererFactory
   *
   * @param factory : RendererFactoryクラス
   * @return エラーコード
   *
   * VideoChatの映像出力先を指定します。
   */
  public Error setRendererFactory(Rtc.IVideoRendererFactory factory) {
    return Error.fromId(this.setRendererFactory(this.objectId, factory));
  }
  private native int setRendererFactory(long objectId, Rtc.IVideoRendererFactory factory);

  /**
   * setCapturer
   *
   * @param capturer : VideoCapturerクラス
   * @return エラーコード
   *
   * VideoChatの映像入力元から受け取った映像を Peer に送信します。
   * このメソッドは事前に実施する必要があります。
   */
  public Error setCapturer(Rtc.IVideoCapturer capturer) {
    return Error.fromId(this.setCapturer(this.objectId, capturer));
  }
  private native int setCapturer(long objectId, Rtc.IVideoCapturer capturer);

  /**
   * setVideoEnabled
   *
   * @param enabled : trueの場合にCapturerの映像を送信する。
   * @return エラーコード
   *
   * WebRTCの機能で映像送信・受信を制御します。
   * このメソッドはSDPの構成を変更するため connect() の前に実施し、
   * 通話中の映像送受信の制御は setSendVideoEnabled/setReceiveVideoEnabled の方がよい。
   *
   * DefaultはTrue
   */
  public Error setVideoEnabled(boolean enabled) {
    // This changes the SDP. During a call, use the send/receive toggles instead, which leave the
    // SDP unchanged.
    return Error.fromId(this.setVideoEnabled(this.objectId, enabled));
  }
  private native int setVideoEnabled(long objectId, boolean enabled);

  /**
   * setSendVideoEnabled
   *
   * @param enabled : trueの場合にCapturerの映像を送信する。
   * @return エラーコード
   *
   * WebRTCの機能で映像送信・受信を制御します。
   * このメソッドはSDPの構成を変更しないため、通話中の接続系と切断系の動作に利用できます。
   *
   * DefaultはTrue
   */
  public Error setSendVideoEnabled(boolean enabled) {
    return Error.fromId(this.setSendVideoEnabled(this.objectId, enabled));
  }
  private native int setSendVideoEnabled(long objectId, boolean enabled);

  /**
   * setReceiveVideoEnabled
   *
   * @param enabled : trueの場合にRendererに受信した映像を描画する。
   * @return エラーコード
   *
   * WebRTCの機能で映像送信・受信を制御します。
   * このメソッドはSDPの構成を変更しないため、通話中の接続系と切断系の動作に利用できます。
   *
   * DefaultはTrue
   */
  public Error setReceiveVideoEnabled(boolean enabled) {
    return Error.fromId(this.setReceiveVideoEnabled(this.objectId, enabled));
  }
  private native int setReceiveVideoEnabled(long objectId, boolean enabled);

  /**
   * setVideoCodec
   *
   * @param codec : 映像のコーデック
   * @return エラーコード
   *
   * WebRTCの機能で映像送信・受信を制御します。
   * このメソッドはSDPの構成を変更するため connect() の前に実施する。
   */
  public Error setVideoCodec(VideoCodec codec) {
    // The codec enum object itself is handed to native code, not its id.
    return Error.fromId(this.setVideoCodec(this.objectId, codec));
  }
  private native int setVideoCodec(long objectId, VideoCodec codec);

  /**
   * setVideoBitRate
   *
   * @param bitRate : ビットレート（kbps、0〜）
   * @return エラーコード
   *
   * WebRTCの機能で映像送信のビットレートを変更します。
   */
  public Error setVideoBitRate(int bitRate) {
    // Units are kbps. For example, 500 asks for 500 kbps. The value is forwarded without a range
    // check.
    return Error.fromId(this.setVideoBitRate(this.objectId, bitRate));
  }
  private native int setVideoBitRate(long objectId, int bitRate);

  /**
   * setAudioEnabled
   *
   * @param enabled : trueの場合にCapturerの音声を送信する。
   * @return エラーコード
   *
   * WebRTCの機能で音声の送信・受信を制御します。
   * このメソッドはSDPの構成を変更するため connect() の前に実施し、
   * 通話中の音声送受信の制御は setSendAudioEnabled/setReceiveAudioEnabled の方がよい。
   *
   * DefaultはTrue
   */
  public Error setAudioEnabled(boolean enabled) {
    return Error.fromId(this.setAudioEnabled(this.objectId, enabled));
  }
  private native int setAudioEnabled(long objectId, boolean enabled);

  /**
   * setSendAudioEnabled
   *
   * @param enabled : trueの場合にCapturerの音声を送信する。
   * @return エラーコード
   *
   * WebRTCの機能で音声の送信・受信を制御します。
   * このメソッドはSDPの構成を変更しないため、通話中の接続系と切断系の動作に利用できます。
   *
   * DefaultはTrue
   */
  public Error setSendAudioEnabled(boolean enabled) {
    return Error.fromId(this.setSendAudioEnabled(this.objectId, enabled));
  }
  private native int setSendAudioEnabled(long objectId, boolean enabled);

  /**
   * setReceiveAudioEnabled
   *
   * @param enabled : trueの場合に受信した音声を鳴らす。
   * @return エラーコード
   *
   * WebRTCの機能で音声の送信・受信を制御します。
   * このメソッドはSDPの構成を変更しないため、通話中の接続系と切断系の動作に利用できます。
   *
   * DefaultはTrue
   */
  public Error setReceiveAudioEnabled(boolean enabled) {
    return Error.fromId(this.setReceiveAudioEnabled(this.objectId, enabled));
  }
  private native int setReceiveAudioEnabled(long objectId, boolean enabled);

  /**
   * setAudioCodec
   *
   * @param codec : 音声のコーデック
   * @return エラーコード
   *
   * WebRTCの機能で音声送信のコーデックを変更します。
   */
  public Error setAudioCodec(AudioCodec codec) {
    return Error.fromId(this.setAudioCodec(this.objectId, codec));
  }
  private native int setAudioCodec(long objectId, AudioCodec codec);

  /**
   * setAudioBitRate
   *
   * @param bitRate : ビットレート（kbps、0〜）
   * @return エラーコード
   *
   * WebRTCの機能で音声送信のビットレートを変更します。
   */
  public Error setAudioBitRate(int bitRate) {
    // Units are kbps, with no range check on the Java side.
    return Error.fromId(this.setAudioBitRate(this.objectId, bitRate));
  }
  private native int setAudioBitRate(long objectId, int bitRate);

  /**
   * getLocalAudioTrackEnabled
   *
   * @param streamIndex : Logical Streamの配列インデックス。指定しない場合は -1。
   * @param trackIndex : Logical Stream Trackの配列インデックス。指定しない場合は -1。
   * @param enabled : （出力項目）Local Audio Trackの状態
   * @return エラーコード
   *
   * WebRTCの機能で音声のMute/UnMuteの設定を取得します。
   */
  public Error getLocalAudioTrackEnabled(int streamIndex, int trackIndex, MutableBoolean enabled) {
    // The state is written into enabled. Pass -1 for streamIndex or trackIndex to leave that index
    // unspecified.
    return Error.fromId(this.getLocalAudioTrackEnabled(this.objectId, streamIndex, trackIndex, enabled));
  }
  private native int getLocalAudioTrackEnabled(long objectId, int streamIndex, int trackIndex, MutableBoolean enabled);

  /**
   * setLocalAudioTrackEnabled
   *
   * @param streamIndex : Logical Streamの配列インデックス。指定しない場合は -1。
   * @param trackIndex : Logical Stream Trackの配列インデックス。指定しない場合は -1。
   * @param enabled : Local Audio Tracksの状態
   * @return エラーコード
   *
   * WebRTCの機能で音声のMute/UnMuteの設定を行います。
   */
  public Error setLocalAudioTrackEnabled(int streamIndex, int trackIndex, boolean enabled) {
    // Use -1 for an index that is not specified, as in the getter.
    return Error.fromId(this.setLocalAudioTrackEnabled(this.objectId, streamIndex, trackIndex, enabled));
  }
  private native int setLocalAudioTrackEnabled(long objectId, int streamIndex, int trackIndex, boolean enabled);

  /**
   * getLocalPrimaryAudioTrackEnabled
   *
   * @param enabled : （出力項目）Local Primary Audio Trackの状態
   * @return エラーコード
   *
   * WebRTCの機能で音声のMute/UnMuteの設定を取得します。
   */
  public Error getLocalPrimaryAudioTrackEnabled(MutableBoolean enabled) {
    return Error.fromId(this.getLocalPrimaryAudioTrackEnabled(this.objectId, enabled));
  }
  private native int getLocalPrimaryAudioTrackEnabled(long objectId, MutableBoolean enabled);

  /**
   * setLocalPrimaryAudioTrackEnabled
   *
   * @param enabled : Local Primary Audio Trackの状態
   * @return エラーコード
   *
   * Local Primary Audio TrackのMute/UnMuteの設定を行います。
   */
  public Error setLocalPrimaryAudioTrackEnabled(boolean enabled) {
    return Error.fromId(this.setLocalPrimaryAudioTrackEnabled(this.objectId, enabled));
  }
  private native int setLocalPrimaryAudioTrackEnabled(long objectId, boolean enabled);

  /**
   * getStreamIdFromTrackId
   *
   * @param trackId : TrackIDを受け取ります
   * @param streamID : （出力項目）StreamIDを返します
   * @return エラーコード
   *
   * TrackIdを渡し、これに対応した StreamID を取得します。
   */
  public Error getStreamIdFromTrackId(String trackId, MutableString streamID) {
    // The stream id is returned through streamID, an out-parameter like MutableBoolean.
    return Error.fromId(this.getStreamIdFromTrackId(this.objectId, trackId, streamID));
  }
  private native int getStreamIdFromTrackId(long objectId, String trackId, MutableString streamID);

  /**
   * VideoChat コンストラクタ（JNI専用）
   *
   * @param objectId : JNI内部処理用のオブジェクトID (long)
   *
   * JNI内で ICallback をラップしたオブジェクトを生成してJavaに渡します。
   * 利用者がこのオブジェクトを利用する場合には ICallback#onCreate の引数が対象となります。
   */
  private VideoChat(long objectId) {
    this.objectId = objectId;
  }
  /**
   * Native handle, fixed at construction and sent with every native call.
   */
  long objectId;
}
