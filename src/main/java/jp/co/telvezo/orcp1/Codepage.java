/*
 * Names the two supported code page numbers, 932 and 65001. It asks native code whether a given
 * number is supported and which encoding charset the build uses.
 */
package jp.co.telvezo.orcp1;

public class Codepage {

    public static final int MS932 = 932;
    public static final int UTF_8 = 65001;

    /**
     * サポートするコードページかどうか調べる。
     *
     * @param codepage コードページ番号。
     * @return true: サポートするコードページ。false: サポートしないコードページ。
     */
    public static boolean verify(int codepage) {
        return verifyCodepage(codepage);
    }

    public static String getBuildEncodingType() {
        return getBuildEncodingCharset();
    }

    /**
     * 定数コードページを文字列に変換する。
     */
    public static String toString(int codepage) {
        // Only the two constants have names here; any other number throws
        // IllegalArgumentException.
        switch (codepage) {
            case MS932:
                return "MS932";
            case UTF_8:
                return "UTF8";
            default:
                throw new IllegalArgumentException("invalid codepage.");
        }
    }

    private static native boolean verifyCodepage(int codepage);
    private static native String getBuildEncodingCharset();
}
