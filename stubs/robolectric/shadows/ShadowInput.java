/*
 * Stand-in for the maker's native input channel behind jp.co.telvezo.orcp1.host.Input, which
 * cannot be had: a Robolectric shadow of Input's natives.
 */
package shadows;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.telvezo.orcp1.host.Input;

/**
 * Stand-in for the native part of jp.co.telvezo.orcp1.host.Input (the maker's native library, not
 * available): keeps whether each input handle takes the operator's input without asking the user.
 * The other natives keep Robolectric's default result 0, which Input reads as success.
 */
@Implements(Input.class)
public class ShadowInput {
    private static final Map<Long, Boolean> sAcceptAutomatically = new ConcurrentHashMap<Long, Boolean>();

    @Implementation
    protected static int enableAcceptAutomatically(long objectId, boolean p) {
        sAcceptAutomatically.put(objectId, p);
        return 0;
    }

    static boolean acceptsAutomatically(long objectId) {
        return Boolean.TRUE.equals(sAcceptAutomatically.get(objectId));
    }
}
