package jp.co.telvezo.orcp1.common;

import android.content.Context;

/**
 * 接続情報の設定、コントロールを行う。
 */
public class Rtc {

    /**
     * *.so をロードする際のエントリポイント。
     */
    public native static int initAndroidGlobals(Context applicationContext);

    /**
     * RTCのデバッグログ表示レベル
     */
    public class LogLevel {
        /**
         * 全てのデバッグログが表示される。
         */
        public static final int SENSITIVE = 0;
        /**
         * 細かいデバッグログ含めログが表示される。
         */
        public static final int VERBOSE = 1;
        /**
         * 情報以上のログが表示される。
         */
        public static final int INFO = 2;
        /**
         * 警告以上のログが表示される。
         */
        public static final int WARNING = 3;
        /**
         * エラーのログのみ表示される。
         */
        public static final int ERROR = 4;
        /**
         * ログが表示されない。
         */
        public static final int NONE = 5;
    }

    /**
     * RTCのデバッグログ表示レベルを設定する。
     * 
     * @param level
     *            ログ表示レベル
     * @see Rtc.LogLevel
     */
    public native static void setLogLevel(int level);

    /**
     * EGL を設定する。
     * 
     * @param eglContext
     *            EGL14Context オブジェクト
     */
    public native static void setEGL14Context(Object eglContext);

    /**
     * *.so のロードを解除する際のエントリポイント。
     */
    public native static void finAndroidGlobals();

    /**
     * 指定したステータスを文字列で参照する。
     * 
     * @param status
     *            ステータス
     * @return ステータスの文字列表現
     */
    public native static String statusString(int status);

    /**
     * RTCのステータス種別
     * 
     * @see Rtc.ICallback
     */
    public class Status {

        /**
         * Status codes run consecutively from 0x0 to 0x2b and are passed as plain ints to
         * ICallback.onStateChanged and to statusString; keep the numbering stable, because these
         * values cross the native boundary.
         */
        public static final int INIT = 0x0;
        public static final int IDLE = 0x1;

        /**
         * The OPEN_* states cover the opening handshake that open() and accept() drive.
         * OPEN_DENIED and the two OPEN_FAILED_* values are its failure outcomes, and OPEN_ACCEPTED
         * its success.
         */
        public static final int OPEN_REQUEST_SENDING = 0x2;
        public static final int OPEN_REQUEST_SENT = 0x3;
        public static final int OPEN_RESPONSE_PENDING = 0x4;
        public static final int OPEN_RESPONSE_SENDING = 0x5;
        public static final int OPEN_RESPONSE_SENT = 0x6;
        public static final int OPEN_DENIED = 0x7;
        public static final int OPEN_FAILED_NOT_SUPPORTED = 0x8;
        public static final int OPEN_FAILED_UNEXPECTED = 0x9;
        public static final int OPEN_ACCEPTED = 0xa;

        public static final int OPENED = 0xb;

        /**
         * The OFFER_* and ANSWER_* groups track the first offer/answer exchange. Each group moves
         * through PENDING, QUEUED, SENDING and SENT, judging by the order of the numbers.
         */
        public static final int OFFER_PENDING = 0xc;
        public static final int OFFER_QUEUED = 0xd;
        public static final int OFFER_SENDING = 0xe;
        public static final int OFFER_SENT = 0xf;
        public static final int ANSWER_READY = 0x10;

        public static final int ANSWER_PENDING = 0x11;
        public static final int ANSWER_QUEUED = 0x12;
        public static final int ANSWER_SENDING = 0x13;
        public static final int ANSWER_SENT = 0x14;

        /**
         * The REOFFER_* and REANSWER_* groups mirror the first exchange for a later renegotiation,
         * and use the same stage names.
         */
        public static final int REOFFER_PENDING = 0x15;
        public static final int REOFFER_QUEUED = 0x16;
        public static final int REOFFER_SENDING = 0x17;
        public static final int REOFFER_SENT = 0x18;
        public static final int REANSWER_READY = 0x19;

        public static final int REANSWER_PENDING = 0x1a;
        public static final int REANSWER_QUEUED = 0x1b;
        public static final int REANSWER_SENDING = 0x1c;
        public static final int REANSWER_SENT = 0x1d;

        /**
         * The ICE stages are split by role: OFFER_ICE_* for the offering side and ANSWER_ICE_* for
         * the answering side.
         */
        public static final int OFFER_ICE_PENDING = 0x1e;
        public static final int OFFER_ICE_SENDING = 0x1f;
        public static final int OFFER_ICE_SENT = 0x20;
        public static final int OFFER_ICE_CONNECTING = 0x21;

        public static final int ANSWER_ICE_PENDING = 0x22;
        public static final int ANSWER_ICE_SENDING = 0x23;
        public static final int ANSWER_ICE_SENT = 0x24;
        public static final int ANSWER_ICE_CONNECTING = 0x25;

        public static final int RETIRED = 0x26;

        /**
         * HANG_UP_BY_SELF and HANG_UP_BY_PEER tell apart who ended the call. ERROR is the highest
         * value.
         */
        public static final int CONNECTED = 0x27;
        public static final int DISCONNECTED = 0x28;
        public static final int HANG_UP_BY_SELF = 0x29;
        public static final int HANG_UP_BY_PEER = 0x2a;

        public static final int ERROR = 0x2b;
    }

    /**
     * The native side delivers lifecycle and state changes through this interface.
     * RtcCallbackProxy shows one implementation that keeps the Rtc handle between onCreate and
     * onDestroy.
     */
    public interface ICallback {

        /**
         * RTCインスタンスが作成された時に呼び出される。
         * 
         * @param rtc
         *            RTCインスタンス
         */
        void onCreate(Rtc rtc);

        /**
         * RTCインスタンスが破棄された時に呼び出される。
         */
        void onDestroy();

        /**
         * RTCのステータスが変化した際に呼び出される。
         * 
         * @param oldStatus
         *            変更前のステータス
         * @param newStatus
         *            変更後のステータス
         */
        void onStateChanged(int oldStatus, int newStatus);
    }

    /**
     * RTCの操作種別
     * 
     * @see Rtc#canOperate(int)
     */
    public class Operation {

        /**
         * セットアップ系の操作。
         * 
         * @see Rtc#configureAutoOfferEnabled(boolean)
         * @see Rtc#configureAutoAcceptEnabled(boolean)
         * @see Rtc#configureAutoAnswerEnabled(boolean)
         * @see Rtc#setProxy(String, String, int, String, String)
         * @see Rtc#setTrickleICEEnabled(boolean)
         * @see Rtc#setAudioEnabled(boolean)
         * @see Rtc#setAudioRenderer(IAudioRenderer)
         * @see Rtc#addVideoCapturer(IVideoCapturer)
         * @see Rtc#setRendererFactory(IVideoRendererFactory)
         */
        public static final int CONFIGURE = 0x0;

        /**
         * RTCインスタンスを開く操作。
         * 
         * @see Rtc#open(String)
         */
        public static final int OPEN = 0x1;

        /**
         * accept を送信する操作。
         * 
         * @see Rtc#accept(boolean)
         */
        public static final int ACCEPT = 0x2;

        /**
         * offer を送信する操作。
         * 
         * @see Rtc#offer()
         */
        public static final int OFFER = 0x3;

        /**
         * answer を送信する操作。
         * 
         * @see Rtc#answer()
         */
        public static final int ANSWER = 0x4;

        /**
         * 通話を切断する操作。
         * 
         * @see Rtc#hangUp()
         */
        public static final int HANG_UP = 0x5;

        /**
         * ローカルのストリームに含まれるトラックの有効設定を取得する操作。
         * 
         * @see Rtc#getLocalAudioTrackEnabled(int, int)
         */
        public static final int GET_LOCAL_AUDIO_TRACK_ENABLED = 0x6;

        /**
         * ローカルのストリームに含まれるトラックの有効設定を設定する操作。
         * 
         * @see Rtc#setLocalAudioTrackEnabled(int, int, boolean)
         */
        public static final int SET_LOCAL_AUDIO_TRACK_ENABLED = 0x7;

        /**
         * リモートのストリームに含まれるトラックの有効設定を取得する操作。
         * 
         * @see Rtc#getRemoteAudioTrackEnabled(int, int)
         */
        public static final int GET_REMOTE_AUDIO_TRACK_ENABLED = 0x8;

        /**
         * リモートのストリームに含まれるトラックの有効設定を設定する操作。
         * 
         * @see Rtc#setRemoteAudioTrackEnabled(int, int, boolean)
         */
        public static final int SET_REMOTE_AUDIO_TRACK_ENABLED = 0x9;
    }

    /**
     * 操作の実行が可能かどうかを返す。
     * 
     * @param operation
     *            操作種別
     * @return 操作が実行可能であれば true
     * @see Rtc.Operation
     */
    public boolean canOperate(int operation) {
        // canOperate is a static native method, so the instance handle has to be passed in
        // explicitly. Every result other than TLV_OK (0) maps to false.
        return canOperate(mObjectId, operation) == TLV_OK;
    }

    /**
     * ISAC16kHz を優先的に使用するか否か設定する
     * 
     * @param isPrefer
     *            ISAC16kHz を優先的に使用する場合は true
     * @return 設定に成功すれば true
     */
    public boolean configurePreferIsac16k(boolean isPrefer) {
        // The configure and set wrappers below share one pattern: the native call returns an int
        // status, and only TLV_OK (0) becomes true. The specific nonzero code is discarded.
        return configurePreferIsac16k(mObjectId, isPrefer) == TLV_OK;
    }

    /**
     * ビデオの最大帯域を設定する。kbps 指定であることに注意。
     * 
     * @param videoBandWidthInKbpsMax
     *            設定値
     * @return 設定に成功すれば true
     */
    public boolean configureVideoBandWidthInKbpsMax(int videoBandWidthInKbpsMax) {
        // The value is in kbps, not bps; for example, 500 means 500 kbps.
        return configureVideoBandWidthInKbpsMax(mObjectId, videoBandWidthInKbpsMax) == TLV_OK;
    }

    /**
     * VP8 固定ビットレートを設定する。
     * 
     * @param minBitrateInKbps
     *            最小ビットレート(kbps指定)
     * @param startBitrateInKbps
     *            開始ビットレート(kbps指定)
     * @param maxBitrateInKbps
     *            最大ビットレート(kbps指定)
     * @return 設定に成功すれば true
     */
    public boolean configureVP8EncoderBitrate(int minBitrateInKbps, int startBitrateInKbps,
            int maxBitrateInKbps) {
        // All three values are in kbps and are passed through unchecked, so this layer does not
        // enforce min <= start <= max.
        return configureVP8EncoderBitrate(mObjectId, minBitrateInKbps, startBitrateInKbps,
                maxBitrateInKbps) == TLV_OK;
    }

    /**
     * H264 固定ビットレートを設定する。
     * 
     * @param minBitrateInKbps
     *            最小ビットレート(kbps指定)
     * @param startBitrateInKbps
     *            開始ビットレート(kbps指定)
     * @param maxBitrateInKbps
     *            最大ビットレート(kbps指定)
     * @return 設定に成功すれば true
     */
    public boolean configureH264EncoderBitrate(int minBitrateInKbps, int startBitrateInKbps,
            int maxBitrateInKbps) {
        // Same unit and same lack of ordering checks as configureVP8EncoderBitrate, but for the
        // H264 encoder.
        return configureH264EncoderBitrate(mObjectId, minBitrateInKbps, startBitrateInKbps,
                maxBitrateInKbps) == TLV_OK;
    }

    /**
     * 指定したコーデックでのデコード可能なサイズを接続相手に通知する。
     * 
     * @param videoCodecType
     *            ビデオコーデック種別
     * @param performanceDesc
     *            デコード可能なサイズの記述
     * @return 通知に成功すれば true
     * @see RtcVideoCodecType
     * @see RtcVideoDecodingPerformanceDescription
     */
    public boolean configureVideoDecodingPerformance(int videoCodecType,
            RtcVideoDecodingPerformanceDescription performanceDesc) {
        // Unlike getPeerVideoDecodingPerformance, this method does not validate videoCodecType
        // with RtcVideoCodecType.verify before the native call.
        return configureVideoDecodingPerformance(mObjectId, videoCodecType, performanceDesc) == TLV_OK;
    }

    /**
     * 指定したコーデックでの接続相手側のデコード可能なサイズを取得する。
     * 取得結果は configureVideoDecodingPerformance() での通知結果に依存する。
     * 
     * @param videoCodecType
     *            ビデオコーデック種別
     * @return デコード可能なサイズ
     * @see RtcVideoCodecType
     * @see RtcVideoDecodingPerformanceDescription
     */
    public RtcVideoDecodingPerformanceDescription getPeerVideoDecodingPerformance(
            int videoCodecType) {
        // Only VP8 (0) and H264 (1) pass this check; any other value throws
        // IllegalArgumentException before native code runs.
        RtcVideoCodecType.verify(videoCodecType);
        return getPeerVideoDecodingPerformance(mObjectId, videoCodecType);
    }

    /**
     * ネゴシエーションの中で利用するビデオデコード可能なサイズを取得する。
     * 
     * @return デコード可能なサイズ
     * @see RtcVideoDecodingPerformanceDescription
     */
    public RtcVideoDecodingPerformanceDescription getPreferredVideoDecodingPerformance() {
        return getPreferredVideoDecodingPerformance(mObjectId);
    }

    /**
     * 自動的にオファーを作成し、接続を試みるか否かを設定する。
     * 
     * @param isEnabled
     *            自動でオファーを作成する場合は true
     * @return 設定に成功すれば true
     */
    public boolean configureAutoOfferEnabled(boolean isEnabled) {
        return configureAutoOfferEnabled(mObjectId, isEnabled) == TLV_OK;
    }

    /**
     * ネゴシエーションが規定の状況であれば自動的に accept を送信するか否かを設定する。
     * 
     * @param isEnabled
     *            自動的に accept を送信する場合は true
     * @return 設定に成功すれば true
     */
    public boolean configureAutoAcceptEnabled(boolean isEnabled) {
        return configureAutoAcceptEnabled(mObjectId, isEnabled) == TLV_OK;
    }

    /**
     * 最初の offer を受け取った際に自動的に answer を送信するか否かを設定する。
     * 
     * @param isEnabled
     *            自動的に answer を送信する場合は true
     * @return 設定に成功すれば true
     */
    public boolean configureAutoAnswerEnabled(boolean isEnabled) {
        return configureAutoAnswerEnabled(mObjectId, isEnabled) == TLV_OK;
    }

    /**
     * プロキシを設定する。
     * 
     * @param type
     *            プロキシの種別
     * @param proxyHost
     *            プロキシのホスト名
     * @param proxyPort
     *            プロキシのポート番号
     * @param username
     *            認証に利用する username
     * @param password
     *            認証に利用する password
     * @return 設定に成功すれば true
     */
    public boolean setProxy(String type, String proxyHost, int proxyPort, String username,
            String password) {
        // Java applies no checks to the proxy arguments, and port ranges are not validated here.
        return setProxy(mObjectId, type, proxyHost, proxyPort, username, password) == TLV_OK;
    }

    /**
     * TrickleICE を有効にする。
     * 
     * @param isEnabled
     *            TrickleICE を有効にする場合は true
     * @return 設定に成功すれば true
     */
    public boolean setTrickleICEEnabled(boolean isEnabled) {
        return setTrickleICEEnabled(mObjectId, isEnabled) == TLV_OK;
    }

    /**
     * 音声処理の有効・無効を設定する。
     * 
     * @param isEnabled
     *            音声が有効の場合は true
     * @return 設定が成功した場合は true
     */
    public boolean setAudioEnabled(boolean isEnabled) {
        return setAudioEnabled(mObjectId, isEnabled) == TLV_OK;
    }

    /**
     * Implementations receive callbacks from native audio processing. Open and close bracket the
     * period in which OnRecord and OnPlay deliver sample buffers.
     */
    public interface IAudioRenderer {
        /**
         * レンダラーが作成された時に呼び出される。
         */
        void audioRendererOnCreate();

        /**
         * レンダラーが破棄される時に呼び出される。
         */
        void audioRendererOnDestroy();

        /**
         * ネゴシエーションの中でサンプルフォーマットの情報が確定した際に呼び出される。
         * 
         * @param renderSpec
         *            再生可能フォーマット
         * @param captureSpec
         *            キャプチャ可能フォーマット
         */
        void audioRendererOnOpen(RtcAudioRendererSpec renderSpec, RtcAudioRendererSpec captureSpec);

        /**
         * サンプルフォーマットをクローズする時に呼び出される。
         */
        void audioRendererOnClose();

        /**
         * キャプチャのタイミングで呼び出される。
         * 
         * @param samples
         *            サンプルデータ
         */
        void audioRendererOnRecord(RtcAudioRendererSamples samples);

        /**
         * 再生のタイミングで呼び出される。
         * 
         * @param samples
         *            サンプルデータ
         */
        void audioRendererOnPlay(RtcAudioRendererSamples samples);
    }

    /**
     * アプリ独自の手段を使って録音、再生を行う場合に設定する。
     * 
     * @param audioRenderer
     *            音声録音、再生についての処理が行われるコールバック
     *            対応するリソースの導入が必要
     * @return 設定に成功すれば true
     * @see Rtc.IAudioRenderer
     */
    public boolean setAudioRenderer(IAudioRenderer audioRenderer) {

        // A null renderer is rejected in Java with an exception instead of being passed to native
        // code.
        if (audioRenderer == null) {
            throw new IllegalArgumentException("audioRenderer must be not null.");
        }

        return setAudioRenderer(mObjectId, audioRenderer) == TLV_OK;
    }

    /**
     * 指定したキャプチャ元を選択できるようにする。
     * 
     * @param videoCapturer
     *            映像キャプチャ元
     * @return 追加に成功すれば true
     */
    public boolean addVideoCapturer(IVideoCapturer videoCapturer) {

        // Unlike setAudioRenderer, this method has no null check, so a null capturer goes straight
        // to native code.
        return addVideoCapturer(mObjectId, videoCapturer) == TLV_OK;
    }

    /**
     * These are format identifiers passed as the FourCC argument of the RtcVideoCaptureSignal post
     * methods; Bitmap frames always use ARGB (4). The values are small sequential ints, not packed
     * four-character codes.
     */
    public static class FourCC {

        public static final int I420 = 0x00000001;
        public static final int IYUV = 0x00000002;

        public static final int RGB24 = 0x00000003;
        public static final int ARGB = 0x00000004;
        public static final int RGB565 = 0x00000005;
        public static final int YUY2 = 0x00000006;
        public static final int YV12 = 0x00000007;
        public static final int UYVY = 0x00000008;
        public static final int MJPEG = 0x00000009;
        public static final int BGRA = 0x0000000a;
    }

    /**
     * ビデオキャプチャのインタフェース
     */
    public interface IVideoCapturer {

        /**
         * サポートしている映像フォーマットの一覧。
         * 
         * @return 対応している映像フォーマット
         */
        public RtcVideoFormat[] getSupportedVideoFormats();

        /**
         * サポートしている FourCC の一覧。
         * 
         * @return 対応している映像フォーマット
         */
        public int[] getPreferedFourccs();

        /**
         * キャプチャを開始する。
         * 
         * @param format
         *            映像フォーマット
         * @param signal
         *            キャプチャ開始結果を受け取るコールバック、非同期で実行することが可能
         * @return 開始に成功すれば true
         */
        public boolean start(final RtcVideoFormat format, final RtcVideoCaptureSignal signal);

        /**
         * キャプチャの実行状態。
         * 
         * @return 実行中ステートであれば true
         */
        public boolean isRunning();

        /**
         * 画面キャプチャ用のインタフェース。
         * 
         * @return 画面キャプチャの場合は true
         */
        public boolean isScreencast();

        /**
         * 実行中のキャプチャを停止する。
         */
        public void stop();
    };

    /**
     * Each renderer is handed out by IVideoRendererFactory for a specific stream label.
     */
    public interface IVideoRenderer {

        /**
         * ビデオ描画処理。
         * 
         * @param frame
         *            ビデオデータフレーム
         */
        public void renderFrame(final RtcVideoFrame frame);
    }

    /**
     * getRenderer and removeRenderer are paired per streamLabel, so an implementation should
     * release whatever it created for a label when that label is removed.
     */
    public interface IVideoRendererFactory {

        /**
         * ビデオ描画対象を取得する。
         * 
         * @param streamLabel
         *            ストリームのラベル
         * @return streamLabelに対応した描画対象のインタフェース
         */
        public IVideoRenderer getRenderer(String streamLabel);

        /**
         * streamLabelに対応した描画対象を除去する。
         * 
         * @param streamLabel
         *            ストリームのラベル
         */
        public void removeRenderer(String streamLabel);
    }

    /**
     * ビデオ描画対象を提供するファクトリを登録する。登録はできるだけ早めに行う。
     * 
     * @param videoRendererFactory
     *            描画対象を提供するファクトリ
     * @return 設定に成功すれば true
     */
    public boolean setRendererFactory(IVideoRendererFactory videoRendererFactory) {
        // The factory should be registered before streams arrive, because renderers are requested
        // per stream label.
        return setRendererFactory(mObjectId, videoRendererFactory) == TLV_OK;
    }

    /**
     * opening を送信する。
     * 
     * @param url
     *            SDPの接続先URI
     * @return 開始に成功すれば true
     */
    public boolean open(String url) {
        return open(mObjectId, url) == TLV_OK;
    }

    /**
     * accepted を送信する。
     * 
     * @param bandwidth
     *            ネイティブ側へそのまま渡されるフラグ
     * @return 応答に成功すれば true
     */
    public boolean accept(boolean bandwidth) {
        // The flag is passed to native code unchanged, and its meaning is defined there.
        return accept(mObjectId, bandwidth) == TLV_OK;
    }

    /**
     * offer を送信する。
     * 
     * @return 送信に成功すれば true
     */
    public boolean offer() {
        return offer(mObjectId) == TLV_OK;
    }

    /**
     * answer を送信する。
     * 
     * @return 送信に成功すれば true
     */
    public boolean answer() {
        return answer(mObjectId) == TLV_OK;
    }

    /**
     * ハングアップメッセージを送信する。
     * 
     * @return 送信に成功すれば true
     */
    public boolean hangUp() {
        return hangUp(mObjectId) == TLV_OK;
    }

    /**
     * ローカルのストリームに含まれるトラックの有効・無効を取得する。
     * 
     * @param streamIndex
     *            ローカルストリームの index
     * @param trackIndex
     *            指定したストリームに含まれるトラックの index
     * @return RTCが初期化されており、streamIndex と trackIndex に有効な値が設定されていれば正しい設定値、それ以外の場合は false
     */
    public boolean getLocalAudioTrackEnabled(int streamIndex, int trackIndex) {
        // These track methods return the native boolean directly with no TLV status mapping, so
        // false can mean either "disabled" or "invalid index/uninitialized".
        return getLocalAudioTrackEnabled(mObjectId, streamIndex, trackIndex);
    }

    /**
     * ローカルストリームに含まれるトラックの有効・無効を設定する。
     * 
     * @param streamIndex
     *            ローカルストリームの index
     * @param trackIndex
     *            指定したストリームに含まれるトラックの index
     * @param isEnabled
     *            有効にする場合は true
     * @return RTCが初期化されており、streamIndex と trackIndex に有効な値が設定されていた場合は true
     */
    public boolean setLocalAudioTrackEnabled(int streamIndex, int trackIndex, boolean isEnabled) {
        return setLocalAudioTrackEnabled(mObjectId, streamIndex, trackIndex, isEnabled);
    }

    /**
     * リモートのストリームに含まれるトラックの有効・無効を取得する。
     * 
     * @param streamIndex
     *            リモートストリームの index
     * @param trackIndex
     *            指定したストリームに含まれるトラックの index
     * @return RTCが初期化されており、streamIndex と trackIndex に有効な値が設定されていれば正しい設定値、それ以外の場合は false
     */
    public boolean getRemoteAudioTrackEnabled(int streamIndex, int trackIndex) {
        return getRemoteAudioTrackEnabled(mObjectId, streamIndex, trackIndex);
    }

    /**
     * リモートストリームに含まれるトラックの有効・無効を設定する。
     * 
     * @param streamIndex
     *            リモートストリームの index
     * @param trackIndex
     *            指定したストリームに含まれるトラックの index
     * @param isEnabled
     *            有効にする場合は true
     * @return RTCが初期化されており、streamIndex と trackIndex に有効な値が設定されていた場合は true
     */
    public boolean setRemoteAudioTrackEnabled(int streamIndex, int trackIndex, boolean isEnabled) {
        return setRemoteAudioTrackEnabled(mObjectId, streamIndex, trackIndex, isEnabled);
    }

    /**
     * ローカルのストリームの "0-0" に含まれるトラックの有効・無効を取得する。
     * 
     * @return ストリームのトラックが取得できる状態であれば正しい設定値、それ以外の場合は false
     */
    public boolean getLocalPrimaryAudioTrackEnabled() {
        // The primary track is stream index 0, track index 0 ("0-0"), equivalent to
        // getLocalAudioTrackEnabled(0, 0).
        return getLocalPrimaryAudioTrackEnabled(mObjectId);
    }

    /**
     * ローカルのストリームの "0-0" に含まれるトラックの有効・無効を設定する。
     * 
     * @param isEnabled
     *            有効にする場合は true
     * @return ストリームのトラックが設定できる状態であれば true
     */
    public boolean setLocalPrimaryAudioTrackEnabled(boolean isEnabled) {
        return setLocalPrimaryAudioTrackEnabled(mObjectId, isEnabled);
    }

    /**
     * リモートのストリームの "0-0" に含まれるトラックの有効・無効を取得する。
     * 
     * @return ストリームのトラックが取得できる状態であれば正しい設定値、それ以外の場合は false
     */
    public boolean getRemotePrimaryAudioTrackEnabled() {
        return getRemotePrimaryAudioTrackEnabled(mObjectId);
    }

    /**
     * リモートのストリームの "0-0" に含まれるトラックの有効・無効を設定する。
     * 
     * @param isEnabled
     *            有効にする場合は true
     * @return ストリームのトラックが設定できる状態であれば true
     */
    public boolean setRemotePrimaryAudioTrackEnabled(boolean isEnabled) {
        return setRemotePrimaryAudioTrackEnabled(mObjectId, isEnabled);
    }

    /**
     * リモートから受け取った音声のゲインを調整する。
     * 
     * @param gain
     *            設定値
     */
    public void setPlayoutGain(double gain) {
        // The gain is passed through unvalidated, and the method has no return value, so failure
        // cannot be observed here.
        setPlayoutGain(mObjectId, gain);
    }

    /**
     * 統計情報の取得を開始する。
     * 
     * @return 取得に成功すれば true
     */
    public boolean getStats() {
        // This only starts collection; results arrive asynchronously through the IStatsCallback
        // set by setStatsCallback, so true does not mean stats are available yet.
        return getStats(mObjectId) == TLV_OK;
    }

    /**
     * The native side calls OnCreate, then OnComplete with the collected RtcStats, then OnDestroy.
     */
    public interface IStatsCallback {

        void statsCallbackOnCreate();

        void statsCallbackOnComplete(RtcStats stats);

        void statsCallbackOnDestroy();
    }

    /**
     * 統計情報を受け取るコールバックを登録する。
     * 
     * @param statsCallback
     *            getStatsの処理を呼び出す IStatsCallback 継承クラス
     * @return Set成功で true
     */
    public boolean setStatsCallback(IStatsCallback statsCallback) {
        // A null callback is rejected in Java with an exception instead of reaching native code.
        if (statsCallback == null) {
            throw new IllegalArgumentException("statsCallback must be not null.");
        }

        return setStatsCallback(mObjectId, statsCallback) == TLV_OK;
    }

    /**
     * This is the native success status. All wrappers compare against it, and any other int is
     * treated as failure.
     */
    private static final int TLV_OK = 0;

    private native int setRendererFactory(long objectId, IVideoRendererFactory videoRendererFactory);

    private native int open(long objectId, String url);

    private native int accept(long objectId, boolean bandwidth);

    private native int offer(long objectId);

    private native int answer(long objectId);

    private native int hangUp(long objectId);

    private native int setProxy(long objectId, String type, String proxyHost, int proxyPort,
            String username, String password);

    private native int setTrickleICEEnabled(long objectId, boolean isEnabled);

    private native int setAudioEnabled(long objectId, boolean isEnabled);

    private native int setAudioRenderer(long objectId, IAudioRenderer audioRenderer);

    private native int configureAutoOfferEnabled(long objectId, boolean isEnabled);

    private native int configureAutoAcceptEnabled(long objectId, boolean isEnabled);

    private native int configureAutoAnswerEnabled(long objectId, boolean isEnabled);

    private native int configurePreferIsac16k(long objectId, boolean isPrefer);

    private native int configureVideoBandWidthInKbpsMax(long objectId, int videoBandWidthInKbpsMax);

    private native int configureVP8EncoderBitrate(long objectId, int minBitrateInKbps,
            int startBitrateInKbps, int maxBitrateInKbps);

    private native int configureH264EncoderBitrate(long objectId, int minBitrateInKbps,
            int startBitrateInKbps, int maxBitrateInKbps);

    private native int configureVideoDecodingPerformance(long objectId, int videoCodecType,
            RtcVideoDecodingPerformanceDescription performanceDesc);

    private native RtcVideoDecodingPerformanceDescription getPeerVideoDecodingPerformance(
            long objectId, int videoCodecType);

    private native RtcVideoDecodingPerformanceDescription getPreferredVideoDecodingPerformance(
            long objectId);

    private native boolean getLocalAudioTrackEnabled(long objectId, int streamIndex, int trackIndex);

    private native boolean setLocalAudioTrackEnabled(long objectId, int streamIndex,
            int trackIndex, boolean isEnabled);

    private native boolean getRemoteAudioTrackEnabled(long objectId, int streamIndex,
            int trackIndex);

    private native boolean setRemoteAudioTrackEnabled(long objectId, int streamIndex,
            int trackIndex, boolean isEnabled);

    private native boolean getLocalPrimaryAudioTrackEnabled(long objectId);

    private native boolean setLocalPrimaryAudioTrackEnabled(long objectId, boolean isEnabled);

    private native boolean getRemotePrimaryAudioTrackEnabled(long objectId);

    private native boolean setRemotePrimaryAudioTrackEnabled(long objectId, boolean isEnabled);

    private native void setPlayoutGain(final long objectId, final double gain);

    private native int getStats(long objectId);

    private native int setStatsCallback(long objectId, IStatsCallback statsCallback);

    private static native int canOperate(long objectId, int operation);

    private native int addVideoCapturer(long objectId, final IVideoCapturer videoCapturer);

    /**
     * This is the native object handle that every instance call passes to native code. It is final
     * and never 0.
     */
    private final long mObjectId;

    /**
     * The constructor is private, so instances come from native code. A zero handle is rejected
     * because no native object would back it.
     */
    private Rtc(long objectId) {
        if (objectId == 0) {
            throw new IllegalArgumentException("objectId is 0.");
        }

        mObjectId = objectId;
    }
}
