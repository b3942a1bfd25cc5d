package jp.co.telvezo.orcp1.host;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import jp.co.telvezo.orcp1.Codepage;

/**
 * テキストチャットのHost側機能に対応したクラス
 */
public class Textchat {
    private static final String TAG = "Textchat";

    public interface IBuilder {
        /**
         * インスタンス生成パラメータ
         */
        public jp.co.telvezo.orcp1.common.Textchat.TextchatParam getParam();

        /**
         * コールバック<br>
         * nullの場合はコールバックなしの扱い
         */
        public ICallback getCallback();
    }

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
         * 状態変化
         */
        public void onStateChanged(int status, int operation);

        /**
         * メッセージ受信
         * @param message 受信したメッセージ
         */
        public void onMessage(String message);
    }

    /**
     * 操作が出来るかどうかの確認
     */
    public boolean canOperate(int operation) {
        // Zero from the native side means the operation is allowed.
        return canOperate(mObjectId, operation) == 0;
    }

    /**
     * メッセージ送信(ShiftJIS版)
     */
    public boolean sendMessageMS932(final String message) {
        // 932 is the MS932 (Shift_JIS) code page, and 65001 below is UTF-8; the build encoding may
        // replace either.
        return sendMessage(932, message);
    }

    /**
     * メッセージ送信(UTF-8版)
     */
    public boolean sendMessageUTF8(final String message) {
        return sendMessage(65001, message);
    }

    /**
     * As on the guest side, a build encoding of UTF-8 or MS932 replaces the requested code page.
     */
    private boolean sendMessage(int codepage, final String message) {
        // The build encoding overrides the caller's choice. With an MS932 build, sendMessageUTF8
        // sends code page 932; any other build encoding keeps the requested page.
        String buildEncodingType = Codepage.getBuildEncodingType();
        if (buildEncodingType.equals("UTF-8")) {
            codepage = 65001;
        } else if (buildEncodingType.equals("MS932")) {
            codepage = 932;
        }
        // The code page and the bytes must agree, because the native side receives both, e.g.
        // 65001 together with the UTF-8 bytes of message.
        String encodingType = Codepage.toString(codepage);
        byte[] data = null;
        try {
            // A null message throws NullPointerException here instead of returning false.
            data = message.getBytes(encodingType);
        } catch (UnsupportedEncodingException e) {
            // Only an unknown encoding name returns false, and the native call is then skipped.
            Log.e(TAG, "getBytes() failed." + e.toString());
            return false;
        }
        return sendMessage(mObjectId, codepage, data) == 0;
    }

    private final long mObjectId;

    /**
     * Instances come only from the native side, through ICallback.onCreate.
     */
    private Textchat(long objectId) {
        if (0 == objectId) {
            throw new IllegalArgumentException("objectId is 0.");
        }
        mObjectId = objectId;
    }

    private static native int canOperate(long objectId, int operation);
    private static native int sendMessage(long objectId, int codepage, byte[] data);
}
