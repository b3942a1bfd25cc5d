/*
 * Stand-in for the maker's native session description behind jp.co.telvezo.orsip1.SessionDesc,
 * which cannot be had: a Robolectric shadow of its create native.
 */
package shadows;

import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.telvezo.orsip1.SessionDesc;

/**
 * Stand-in for the native part of jp.co.telvezo.orsip1.SessionDesc (the maker's native library,
 * not available): gives each description its own non-zero handle. The other natives keep
 * Robolectric's default result 0, which SessionDesc reads as success.
 */
@Implements(SessionDesc.class)
public class ShadowSessionDesc {
    private static final AtomicLong sNextId = new AtomicLong(1);

    @Implementation
    protected static long create(String urlList, String sessionId) {
        return sNextId.getAndIncrement();
    }
}
