/*
 * Assembles an Orsdp1HostEngine from an Orsdp1HostConfig, a device type and a source of user id
 * and OS name. Optional setters store the user agent, the direct-connection flag and the proxy
 * credentials. build then creates a fresh HttpClient, a reservation parameter object and a
 * callback wrapper, creates the engine and applies the config's proxy. Each build call makes its
 * own HTTP client, which is closed when that engine reports onDestroy.
 */
package jp.co.telvezo.orsdp1.host;

import jp.co.telvezo.base.http.DefaultHttpClientImpl;
import jp.co.telvezo.base.http.HttpClient;

public class Orsdp1HostEngineBuilder {

    private final Orsdp1HostConfig mConfig;
    private final int mDeviceType;
    private final IReserveParamBaseImpl mReserveParamBaseImpl;
    private Orsdp1HostEngine.ICallback mCallback;
    private String mUserAgent = null;
    private boolean mCanConnectDirectly = true;
    private String mProxyUsername = null;
    private String mProxyPassword = null;

    /**
     * The three object arguments are required, while deviceType is stored unchecked.
     */
    public Orsdp1HostEngineBuilder(Orsdp1HostConfig config, int deviceType, IReserveParamBaseImpl reserveParamBaseImpl, Orsdp1HostEngine.ICallback callback) {

        if (config == null) {
            throw new IllegalArgumentException("config must be not null.");
        }
        if (reserveParamBaseImpl == null) {
            throw new IllegalArgumentException("reserveParamBaseImpl must be not null.");
        }
        if (callback == null) {
            throw new IllegalArgumentException("callback must be not null.");
        }
        mConfig = config;
        mDeviceType = deviceType;
        mReserveParamBaseImpl = reserveParamBaseImpl;
        mCallback = callback;
    }

    public Orsdp1HostEngine.ICallback getCallback() {

        return mCallback;
    }

    public void setCallback(Orsdp1HostEngine.ICallback callback) {

        if (callback == null) {
            throw new IllegalArgumentException("callback must be not null.");
        }
        mCallback = callback;
    }

    public void setUserAgent(String userAgent) {

        mUserAgent = userAgent;
    }

    public void setCanConnectDirectly(boolean canConnectDirectly) {

        mCanConnectDirectly = canConnectDirectly;
    }

    public void setProxyCredential(String username, String password) {

        mProxyUsername = username;
        mProxyPassword = password;
    }

    public Orsdp1HostEngine build(Orsdp1HostEngine.ICallback callback) {

        if (callback == null) {
            throw new IllegalArgumentException("callback must be not null.");
        }

        final HttpClient httpClient = new HttpClient(new DefaultHttpClientImpl());
        httpClient.setUserAgent(mUserAgent);
        // Proxy authentication is set only when both username and password are non-null.
        if ((mProxyUsername != null) & (mProxyPassword != null)) {
            httpClient.setProxyAuthentication(mProxyUsername, mProxyPassword);
        }

        final String baseUrl = mConfig.baseUrl;
        // The protocol version handed to the native engine is fixed here, not taken from the
        // config.
        final Orsdp1Version version = new Orsdp1Version(1, 7, 0, 0);

        final Orsdp1HostReserveParam.Builder reserveParamBuilder = new Orsdp1HostReserveParam.Builder(mReserveParamBaseImpl.getUserId(), mReserveParamBaseImpl.getOsName(), mDeviceType, mCanConnectDirectly);
        // A receipt number takes priority; otherwise the config's company code is used. In either
        // case the value passes through the reserve-param setter's validation once more.
        if (mConfig.receiptNumber != null) {
            reserveParamBuilder.setReceiptNumber(mConfig.receiptNumber);
        } else {
            reserveParamBuilder.setCompanyCode(mConfig.companyCode);
        }
        final Orsdp1HostReserveParam reserveParam = reserveParamBuilder.create();

        // closes the HTTP client once the engine is destroyed
        final Orsdp1HostEngine.ICallback innerCallback = new Orsdp1HostEngineCallbackWrapper(callback) {

            @Override
            public void onDestroy() {

                super.onDestroy();

                httpClient.close();
            }
        };

        // createEngine throws a RuntimeException when native creation returns 0.
        final Orsdp1HostEngine engine = Orsdp1HostEngine.createEngine(httpClient, baseUrl, version, reserveParam, innerCallback);

        // proxy
        engine.setProxyServer(mConfig.proxyHostname, mConfig.proxyPort);

        return engine;
    }

    /**
     * Uses the callback given to the constructor or to the latest setCallback.
     */
    public Orsdp1HostEngine build() {

        return build(mCallback);
    }
}
