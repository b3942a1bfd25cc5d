/*
 * Stand-in for the maker's native reserve parameters behind
 * jp.co.telvezo.orsdp1.host.Orsdp1HostReserveParam, which cannot be had: a Robolectric shadow of
 * its create native.
 */
package shadows;

import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.telvezo.orsdp1.host.Orsdp1HostReserveParam;

/**
 * Stand-in for the native part of jp.co.telvezo.orsdp1.host.Orsdp1HostReserveParam (the maker's
 * native library, not available): gives each parameter set its own non-zero handle. The engine
 * stand-in reads the values from the Java object, which keeps copies of them.
 */
@Implements(Orsdp1HostReserveParam.class)
public class ShadowOrsdp1HostReserveParam {
    private static final AtomicLong sNextId = new AtomicLong(1);

    @Implementation
    protected static long create(String userId, String osDescription, int deviceType,
            boolean canConnectDirectly, String companyCode, String receiptNumber) {
        return sNextId.getAndIncrement();
    }
}
