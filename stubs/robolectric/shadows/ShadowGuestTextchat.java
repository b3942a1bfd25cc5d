/*
 * Stand-in for the maker's native text chat behind jp.co.telvezo.orcp1.guest.Textchat, which
 * cannot be had: a Robolectric shadow of its natives.
 */
package shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.telvezo.orcp1.guest.Textchat;

/**
 * Stand-in for the native part of jp.co.telvezo.orcp1.guest.Textchat (the maker's native library,
 * not available): a sent message reaches the device's side (ShadowGuest.messages). The other
 * natives keep Robolectric's default result 0, which Textchat reads as success.
 */
@Implements(Textchat.class)
public class ShadowGuestTextchat {
    @Implementation
    protected static int sendMessage(long objectId, int codepage, byte[] data) {
        return SessionEngine.send(objectId, codepage, data);
    }
}
