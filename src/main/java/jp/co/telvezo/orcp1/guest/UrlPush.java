/*
 * Encodes URLs as bytes and hands them to a native send routine tied to a nonzero object id. Param
 * bounds the URL length, and ICallback reports create, destroy and ready events. Every public send
 * variant ends in send(int, String). That method checks the codepage and URL, encodes with the
 * charset that Codepage.toString names, and reports success only when the native call returns 0.
 * The wrapper variants choose the codepage, and a UTF-8 or MS932 build encoding overrides the
 * caller's preference.
 */
package jp.co.telvezo.orcp1.guest;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import jp.co.telvezo.orcp1.Codepage;

/**
 * URLPushのGuest側機能に対応したクラス<br>
 * <!-- Intent Object Name="URLPUSH" -->
 */
public class UrlPush {
    private static final String TAG = "UrlPush";

    /**
     * URLPushのGuest側機能に対応したインタフェース
     * <!-- Intent interface Name="URLPUSH" Type="GUEST" -->
     */
	public interface IBuilder {
	    /**
         * 生成時に通知した{@link Param}
         */
	    public Param getParam();
	    /**
         * コールバック
         * @return コールバック nullの場合はコールバックなしの扱い
         */
	    public ICallback getCallback();
	}

	/**
	 * URLPushのGuest側機能に対応したパラメータ<br>
	 * <!-- Intent Class Name="URLPUSH" Type="GUEST" -->
	 */
	public static class Param {
	    /**
	     * Accepted range is 1 to 8192 inclusive. For example, 0 and 8193 both throw
	     * IllegalArgumentException.
	     */
	    public final int urlLength;

	    /**
	     * コンストラクタ
	     * @param urlLength URL最大長(1～8192)
	     */
	    public Param(int urlLength) {
	        if (urlLength < 1) {
	            throw new IllegalArgumentException();
	        }
	        if (urlLength > 8192) {
	            throw new IllegalArgumentException();
	        }
            this.urlLength = urlLength;
        }

	    /**
	     * コンストラクタ<br>
	     * デフォルト値を適用
	     */
	    public Param() {
	        // A default of 4096 sits inside the accepted range, so this constructor never throws.
	        this(4096);
	    }
	}

	/**
	* URLPushの状態に関するコールバック<br>
	* <!-- Intent interface Name="URLPUSH" Type="GUEST" -->
	*/
    public interface ICallback {
        /**
        * ハンドル作成<br>
        * @param sender URLPushのハンドル
        */
        public void onCreate(UrlPush sender);

        /**
        * ハンドル削除<br>
        */
       public void onDestroy();

       /**
        * 準備完了<br>
        */
       public void onReady();
    }

    private final long              mObjectId;

    /**
     * Used only by send(String), and only when the build encoding is neither UTF-8 nor MS932.
     */
    private int                     mDefaultCodepage = 932;


    private UrlPush(long objectId) {
        if (objectId == 0) {
            throw new IllegalArgumentException("objectId is 0.");
        }

        mObjectId = objectId;
    }

    /**
     * デフォルトのエンコードタイプを設定<br>
     * デフォルト値は932(MS932)<br>
     * @param codepage 932(MS932)もしくは65001(UTF-8)
     */
    public void setDefaultCodepage(int codepage) {
        // An unverified codepage is ignored without error, so the previous value stays in effect.
        if (Codepage.verify(codepage)) {
            mDefaultCodepage = codepage;
        }
    }

    /**
     * デフォルトのエンコードタイプの取得
     * @return 現在の値
     */
    public int getDefaultCodepage() {
        return mDefaultCodepage;
    }

    /**
     * 指定したコードページでURLを送信
     * @param codepage コードページ
     * @param url URL
     * @return 送信可能であれば true
     */
    public boolean send(int codepage, String url) {
        // The codepage, null and empty URL checks all return false before any encoding or native
        // call happens.
        if (!Codepage.verify(codepage)) {
            return false;
        }
        if(null == url) {
            return false;
        }
        if(url.length() <= 0) {
            return false;
        }
        String encodingType = Codepage.toString(codepage);
        byte[] data = null;
        try {
            // Encoding can fail if the named charset is unavailable. That case is logged and
            // reported as false, not thrown.
            data = url.getBytes(encodingType);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "getBytes() failed." + e.toString());
            return false;
        }
        // The verified codepage travels with the bytes, so the receiver knows how to decode them.
        return send(mObjectId, codepage, data) == 0;
    }
    /**
     * URLの送信(ビルドのエンコードがUTF-8の場合はUTF-8、それ以外はMS932で送信)
     * @param url URL
     * @return 送信可能であれば true
     * @see Codepage
     */
    public boolean sendMS932(String url) {
        // The build encoding wins only when it is UTF-8. Any other value, including MS932, sends
        // with 932.
        String buildEncodingType = Codepage.getBuildEncodingType();
        if (buildEncodingType.equals("UTF-8")) {
            return send(65001, url);
        } else {
            return send(932, url);
        }
    }
    /**
     * URLの送信(ビルドのエンコードがMS932の場合はMS932、それ以外はUTF-8で送信)
     * @param url URL
     * @return 送信可能であれば true
     * @see Codepage
     */
    public boolean sendUTF8(String url) {
        // The reverse of sendMS932: only an MS932 build forces 932, and everything else uses
        // 65001.
        String buildEncodingType = Codepage.getBuildEncodingType();
        if (buildEncodingType.equals("MS932")) {
            return send(932, url);
        } else {
            return send(65001, url);
        }
    }
    /**
     * デフォルトエンコーディングでURLを送信<br>
     * getDefaultCodepageでエンコードタイプの取得、setDefaultCodepageでエンコードタイプの設定が可能<br>
     * @param url 送信するUrl
     * @see UrlPush#setDefaultCodepage(int)
     */
    public boolean send(String url) {
        // Priority is build encoding first, then the stored default. For example, after
        // setDefaultCodepage(65001), a build whose encoding is neither UTF-8 nor MS932 sends with
        // 65001. A UTF-8 build sends with 65001, and an MS932 build sends with 932, whatever the
        // default.
        String buildEncodingType = Codepage.getBuildEncodingType();
        if (buildEncodingType.equals("UTF-8")) {
            return send(65001, url);
        } else if(buildEncodingType.equals("MS932")) {
            return send(932, url);
        } else {
            return send(mDefaultCodepage, url);
        }
    }

    /**
     * Callers treat a return of 0 as success and any other value as failure.
     */
    private static native int send(long objectId, int codepage, byte[] bytes);
}
