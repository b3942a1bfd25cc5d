/*
 * Stand-in for the maker's native checks behind jp.co.telvezo.orsdp1.Orsdp1Validator, which cannot
 * be had: a Robolectric shadow of its natives.
 */
package shadows;

import java.net.URI;
import java.net.URISyntaxException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.telvezo.orsdp1.Orsdp1Validator;

/**
 * Stand-in for the native part of jp.co.telvezo.orsdp1.Orsdp1Validator (the maker's native
 * library, not available), with its own plain rules: a base URL is an http or https URL with a
 * host, a company code is letters and digits, a receipt number is digits (as the engine stand-in
 * issues them), and a proxy is a host name with a port from 1 to 65535.
 */
@Implements(Orsdp1Validator.class)
public class ShadowOrsdp1Validator {
    /** The company code check answers 0 when valid, else this. */
    private static final int INVALID = 1;

    @Implementation
    protected static boolean nativeValidateBaseUrl(String baseUrl) {
        if (baseUrl == null) {
            return false;
        }
        try {
            final URI uri = new URI(baseUrl);
            return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
                    && uri.getHost() != null;
        } catch (URISyntaxException e) {
            return false;
        }
    }

    @Implementation
    protected static int nativeValidateComapnyCode(String companyCode) {
        return (companyCode != null && companyCode.matches("[A-Za-z0-9]+")) ? 0 : INVALID;
    }

    @Implementation
    protected static boolean nativeValidateReceiptNumber(String receiptNumber) {
        return receiptNumber != null && receiptNumber.matches("[0-9]+");
    }

    @Implementation
    protected static boolean nativeValidateProxyServer(String hostname, int port) {
        return hostname != null && !hostname.isEmpty() && port >= 1 && port <= 65535;
    }
}
