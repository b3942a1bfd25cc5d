/*
 * Checks connection settings before they are stored. Each public method hands its value to a
 * native check and turns a rejection into an IllegalArgumentException, so the caller either goes
 * on with an accepted value or gets an exception before anything is assigned.
 */
package jp.co.telvezo.orsdp1;

public class Orsdp1Validator {

    static public void validateBaseUrl(final String baseUrl) {
        if (!nativeValidateBaseUrl(baseUrl)) {
            throw new IllegalArgumentException("invalid baseUrl.");
        }
    }

    static public void validateCompanyCode(final String companyCode) {
        // Unlike the other native checks, this one reports through an int, and any result other
        // than 0 counts as a rejection.
        if (nativeValidateComapnyCode(companyCode) != 0) {
            throw new IllegalArgumentException("invalid companyCode.");
        }
    }

    static public void validateReceiptNumber(final String receiptNumber) {
        if (!nativeValidateReceiptNumber(receiptNumber)) {
            throw new IllegalArgumentException("invalid receiptNumber.");
        }
    }

    static public void validateProxyServer(final String hostname, final int port) {
        if (!nativeValidateProxyServer(hostname, port)) {
            throw new IllegalArgumentException("invalid ProxyServer.");
        }
    }

    static private native boolean nativeValidateBaseUrl(String baseUrl);
    static private native int nativeValidateComapnyCode(String companyCode);
    static private native boolean nativeValidateReceiptNumber(String receiptNumber);
    static private native boolean nativeValidateProxyServer(String hostname, int port);
}
