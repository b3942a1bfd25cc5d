package jp.co.telvezo.orcp1.guest;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import jp.co.telvezo.orcp1.Codepage;

public class Textchat {
    private static final String TAG = "Textchat";
    /**
     * テキストチャットのGuest側機能に対応したインタフェース
     * <!-- Intent interface Name="TEXTCHAT" Type="GUEST" -->
     */
    public interface IBuilder {
        /**
         * インスタンス生成パラメータ
         * @return 生成パラメータ
         */
        public jp.co.telvezo.orcp1.common.Textchat.TextchatParam getParam();
        /**
         * コールバック<br>
         * nullの場合はコールバックなしの扱い
         * @return コールバック
         */
        public ICallback getCallback();
    }
    /**
     * ハンドルに対する作成・削除・状態変化コールバック<br>
     * <!-- Intent interface Name="TEXTCHAT" Type="GUEST" -->
     */
    public interface ICallback {
        /**
         * ハンドル作成
         * @param textchat テキストチャットのハンドル
         */
        public void onCreate(Textchat textchat);
        /**
         * ハンドル削除
         */
        public void onDestroy();
        /**
         * 状態変化<br>
         * スレッドセーフ<br>
         * 状態変化単位で呼び出される<br>
         * 例) A → B → Cの状態遷移
         * ↓　A → Bの処理(B → Aの処理も含む)と B → Cの処理(C → Bの処理も含む)に分けて呼び出される
         * @param status 状態(Textchat.Status)
         * @param operation 操作
         */
        public void onStateChanged(int status, int operation);
        /**
         * メッセージ受信<br>
         * @param message 受信したメッセージ
         */
        public void onMessage(String message);
    }
    /**
     * テキストチャットの状態
     * <!-- Intent Class Name="TEXTCHAT" Type="GUEST" -->
     */
    public class Status {
        public static final int INIT             = 0;
        public static final int IDLE             = 1;
        public static final int SET_ENABLED_PENDING  = 2;
        public static final int SET_ENABLED_SENDING  = 3;
        public static final int ENABLED              = 4;
        public static final int START_PENDING    = 5;
        public static final int START_SENDING    = 6;
        public static final int READY_RECVING    = 7;
        public static final int READY            = 8;
        public static final int STOP_PENDING     = 9;
        public static final int STOP_SENDING     = 10;
        public static final int ERROR            = 11;

    }
    /**
     * テキストチャットの操作
     * <!-- Intent Class Name="TEXTCHAT" Type="GUEST" -->
     */
    public class Operation {
        public static final int SET_ENABLED             = 0;
        public static final int START                   = 1;
        public static final int STOP                    = 2;
        public static final int SEND_MESSAGE_MS932	= 3;
        public static final int SEND_MESSAGE_UTF_8	= 4;

    }
    /**
     * 操作が出来るかどうかの確認<br>
     * IBuilderから通知された後に呼び出せば常にtrueになるが、操作できない状態になった時を通知できる<br>
     * 
     * @param operation 操作 初期状態の場合は常にOK
     * @return 操作可能ならtrue、不可能ならfalse
     */
    public boolean canOperate(int operation) {
        // Native code returns 0 for an allowed operation; any other value is reported as false.
        return canOperate(mObjectId, operation) == 0;
    }
    /**
     * 有効に変更
     * 
     * @return 操作を実行した場合はtrue。ステータスコールバックを待つこと。
     */
    public boolean setEnabled(boolean enabled) {
        // True only means the request was accepted; the state change arrives through
        // onStateChanged.
        return setEnabled(mObjectId, enabled) == 0;
    }
    /**
     * 開始
     * 
     * @return 操作を実行した場合はtrue。ステータスコールバックを待つこと。
     */
    public boolean start() {
        return start(mObjectId) == 0;
    }
    
    /**
     * 停止
     * 
     * @return 操作を実行した場合はtrue。ステータスコールバックを待つこと。
     */
    public boolean stop() {
        return stop(mObjectId) == 0;
    }
    /**
	 * メッセージ送信(ShiftJIS版)
	 * @param message 送信文字列
	 * @return ステータスコールバックを待つこと。
	 */
	public boolean sendMessageMS932(final String message) {
		// 932 is the MS932 code page, but sendMessage can override it based on the build encoding.
		return sendMessage(932, message);
	}
	/**
	 * メッセージ送信(UTF-8版)
	 * @param message 送信文字列
	 * @return ステータスコールバックを待つこと。
	 */
	public boolean sendMessageUTF8(final String message) {
		// 65001 is the UTF-8 code page, but sendMessage can override it based on the build
		// encoding.
		return sendMessage(65001, message);
	}
	
	/**
	 * メッセージ送信<br>
	 * ビルドのエンコードがUTF-8またはMS932の場合は指定したコードページより優先される
	 * @param codepage 文字コードのタイプ{@link Codepage}
	 * @param message 送信文字列
	 * @return ステータスコールバックを待つこと。
	 */
	private boolean sendMessage(int codepage, final String message) {
	    // If the build encoding is UTF-8 or MS932, it replaces the requested code page, so
	    // sendMessageMS932 can still send UTF-8.
	    String buildEncodingType = Codepage.getBuildEncodingType();
	    if (buildEncodingType.equals("UTF-8")) {
	        codepage = 65001;
	    } else if(buildEncodingType.equals("MS932")){
            codepage = 932;
        }
	    String encodingType = Codepage.toString(codepage);
	    // A null message throws NullPointerException at getBytes; it is not reported as false.
	    byte[] data = null;
	    try {
	        data = message.getBytes(encodingType);
	    } catch (UnsupportedEncodingException e) {
	        Log.e(TAG, "getBytes() failed." + e.toString());
	        return false;
	    }
        // The code page that was actually used is sent along with the bytes, so the receiver
        // decodes them with the same charset.
        return sendMessage(mObjectId, codepage, data) == 0;
    }
    private final long mObjectId;
    
    /**
     * An id of 0 is rejected; instances reach the app only through onCreate.
     */
    private Textchat(long objectId) {
        if (0 == objectId) {
            throw new IllegalArgumentException("objectId is 0.");
        }
        mObjectId = objectId;
    }
    
    private static native int canOperate(long objectId, int operation);
    private static native int setEnabled(long objectId, boolean enabled);
    private static native int start(long objectId);
    private static native int stop(long objectId);
    private static native int sendMessage(long objectId, int codepage, byte[] data);
}
