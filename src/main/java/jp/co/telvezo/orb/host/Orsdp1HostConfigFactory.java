/*
 * Builds an Orsdp1HostConfig from an Intent's extras or from explicit values, and returns null
 * rather than throwing when input is missing or the config cannot be built. The Intent path reads
 * a JSON string extra, parses it with ValueOnJsonParser and hands the parsed values to the
 * explicit-value create.
 */
package jp.co.telvezo.orb.host;

import android.content.Intent;

import jp.co.telvezo.orsdp1.host.Orsdp1HostConfig;

public class Orsdp1HostConfigFactory {
    private static final String KEY_BASE_URL = "base_url";
    private static final String KEY_COMPANY_CODE = "company_code";
    private static final String KEY_RECEIPT_NUMBER = "receipt_number";
    private static final String KEY_PROXY_SERVER_NAME = "proxy_server_name";
    private static final String KEY_PROXY_SERVER_PORT = "proxy_server_port";
    private static final String KEY_PROXY_SERVER_USERNAME = "proxy_server_username";
    private static final String KEY_PROXY_SERVER_PASSWORD = "proxy_server_password";
    private static final String KEY_VALUE_ON_JSON = "value_on_json";

    public static Orsdp1HostConfig create(Intent intent) {
        return create(intent, null);
    }

    public static Orsdp1HostConfig create(Intent intent, String defaultBaseUrl) {
        // base URL may be supplied by intent extra
        String e_base_url = intent.getStringExtra(KEY_BASE_URL);
        if (e_base_url == null) {
            e_base_url = defaultBaseUrl;
        }
        // Without the JSON extra there is nothing to build from, so null is returned even when a
        // base URL is available.
        String get_on_json = intent.getStringExtra(KEY_VALUE_ON_JSON);
        if (get_on_json == null) {
            return null;
        }

        ValueOnJsonParser parser = new ValueOnJsonParser(get_on_json);
        // The base URL extra, or defaultBaseUrl when that extra is absent, goes to parser.get as
        // its second argument for the base URL, and -1 goes as the second argument for the proxy
        // port.
        return create(parser.get(KEY_BASE_URL, e_base_url),
                parser.get(KEY_RECEIPT_NUMBER),
                parser.get(KEY_COMPANY_CODE),
                parser.get(KEY_PROXY_SERVER_NAME),
                parser.get(KEY_PROXY_SERVER_PORT, -1),
                parser.get(KEY_PROXY_SERVER_USERNAME),
                parser.get(KEY_PROXY_SERVER_PASSWORD));
    }

    public static Orsdp1HostConfig create(String baseUrl,
                                          String receiptNumber,
                                          String companyCode,
                                          String proxyServerName,
                                          int proxyServerPort,
                                          String proxyServerUsername,
                                          String proxyServerPassword) {
        // construct builder and setup with various values
        try {
            // Strips one double quote at the start and one at the end, so "abc" with surrounding
            // quotes becomes abc; a null baseUrl throws here, and the catch below turns that into
            // a null result.
            Orsdp1HostConfig.Builder builder = new Orsdp1HostConfig.Builder(baseUrl.replaceAll("^\"|\"$", ""));
            // A receipt number takes precedence; the company code is set only when no receipt
            // number was given, even if the code is null.
            if (receiptNumber != null) {
                builder.setReceiptNumber(receiptNumber);
            } else {
                builder.setCompanyCode(companyCode);
            }
            builder.setProxyServer(proxyServerName,
                    proxyServerPort);
            return builder.create();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
