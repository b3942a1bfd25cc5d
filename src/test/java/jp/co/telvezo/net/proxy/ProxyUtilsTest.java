package jp.co.telvezo.net.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.wifi.WifiConfiguration;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProxyUtilsTest {

    // The pre-Lollipop fields ProxyUtils reads by reflection: proxySettings and
    // linkProperties.mHttpProxy.{mHost, mPort, mExclusionList}.
    enum ProxySettings { NONE, STATIC }

    /**
     * These field names must stay as written, since ProxyUtils finds them by name.
     */
    static class HttpProxy {
        String mHost;
        Integer mPort;
        String mExclusionList;
    }

    static class LinkProperties {
        HttpProxy mHttpProxy = new HttpProxy();
    }

    /**
     * Subclassing WifiConfiguration places the extra fields on the very object ProxyUtils is
     * given.
     */
    static class LegacyWifiConfiguration extends WifiConfiguration {
        /**
         * Defaults to STATIC, the setting these tests read a proxy from.
         */
        ProxySettings proxySettings = ProxySettings.STATIC;
        LinkProperties linkProperties = new LinkProperties();

        LegacyWifiConfiguration(String host, int port, String exclusionList) {
            linkProperties.mHttpProxy.mHost = host;
            linkProperties.mHttpProxy.mPort = port;
            linkProperties.mHttpProxy.mExclusionList = exclusionList;
        }
    }

    @Test
    public void readsStaticProxyAndDropsInvalidExclusions() {
        ProxyConfiguration proxy = ProxyUtils.readProxyConfiguration(
                new LegacyWifiConfiguration("proxy.example.com", 8080, "localhost,*.example.org,bad host"));

        assertEquals("proxy.example.com", proxy.getHost());
        assertEquals(8080, proxy.getPort());
        // The exclusion list is split on commas. "bad host" contains a space and is dropped; the
        // valid entries keep their order.
        assertEquals(Arrays.asList("localhost", "*.example.org"), proxy.getExclusionList());
    }

    @Test
    public void invalidHostGivesNull() {
        // A bad host rejects the whole configuration rather than only the host.
        assertNull(ProxyUtils.readProxyConfiguration(
                new LegacyWifiConfiguration("proxy host!", 8080, "")));
    }
}
