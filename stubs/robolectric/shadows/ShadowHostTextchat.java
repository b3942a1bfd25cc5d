/*
 * Stand-in for the maker's native text chat behind jp.co.telvezo.orcp1.host.Textchat, which cannot
 * be had: a Robolectric shadow of its natives.
 */
package shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.telvezo.orcp1.host.Textchat;

/**
 * Stand-in for the native part of jp.co.telvezo.orcp1.host.Textchat (the maker's native library,
 * not available): a sent message reaches the operator (ShadowHost.messages). canOperate keeps
 * Robolectric's default result 0, which Textchat reads as allowed.
 */
@Implements(Textchat.class)
public class ShadowHostTextchat {
    @Implementation
    protected static int sendMessage(long objectId, int codepage, byte[] data) {
        return SessionEngine.send(objectId, codepage, data);
    }
}
