/*
 * Stand-in for the maker's native URL push behind jp.co.telvezo.orcp1.guest.UrlPush, which cannot
 * be had: a Robolectric shadow of its native.
 */
package shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.telvezo.orcp1.guest.UrlPush;

/**
 * Stand-in for the native part of jp.co.telvezo.orcp1.guest.UrlPush (the maker's native library,
 * not available): a sent URL reaches the device's side (ShadowGuest.urls).
 */
@Implements(UrlPush.class)
public class ShadowUrlPush {
    @Implementation
    protected static int send(long objectId, int codepage, byte[] bytes) {
        return SessionEngine.send(objectId, codepage, bytes);
    }
}
