/*
 * Stand-in for the maker's native code-page checks behind jp.co.telvezo.orcp1.Codepage, which
 * cannot be had: a Robolectric shadow of Codepage's natives.
 */
package shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.telvezo.orcp1.Codepage;

/**
 * Stand-in for the native part of jp.co.telvezo.orcp1.Codepage (the maker's native library, not
 * available): the code pages the class names, MS932 and UTF-8, are supported, and the build's
 * encoding is UTF-8.
 */
@Implements(Codepage.class)
public class ShadowCodepage {
    @Implementation
    protected static boolean verifyCodepage(int codepage) {
        return codepage == Codepage.MS932 || codepage == Codepage.UTF_8;
    }

    @Implementation
    protected static String getBuildEncodingCharset() {
        return "UTF-8";
    }
}
