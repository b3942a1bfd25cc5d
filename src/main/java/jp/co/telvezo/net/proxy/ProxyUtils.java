/*
 * Reads proxy settings in two independent ways. The Wi-Fi path checks that Wi-Fi is enabled and
 * fully associated, finds the saved WifiConfiguration of the current network, and reads its proxy
 * fields through reflection into a ProxyConfiguration. The system path builds a ProxyProperties
 * from the JVM properties http.proxyHost, http.proxyPort and http.nonProxyHosts. The reflection
 * helpers turn a missing field, a null value or a wrong type into ReflectionException, which
 * readProxyConfiguration catches and returns as null. Empty results mean no proxy is set, while
 * null means the settings could not be read.
 */
package jp.co.telvezo.net.proxy;

import android.content.Context;
import android.net.Proxy;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * プロキシ利用状態の読み取りを提供します。<br>
 */
public class ProxyUtils {

	/**
	 * カレントのプロキシ設定を読み取ります。<br>
	 * カレントの無線プロキシ設定を得ます。<br>
	 * 設定を得られない場合、例外を投げずに null を返します。<br>
	 *
	 * @param context リクエストのコンテキストです。
	 * @return カレントの設定に一致するプロキシ設定を返します。
	 * 取得できなかった場合は null を返します。
	 */
	public static ProxyConfiguration getCurrentHttpProxyConfiguration(Context context) {
		final WifiManager wifiManager = (WifiManager)
				context.getSystemService(Context.WIFI_SERVICE);

		if (!wifiManager.isWifiEnabled()) { // Wi-Fi 接続判定
			System.err.println("Wi-Fi is not enabled");
			return null;
		}

		final WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		if (wifiInfo == null) { // 接続 AP 取得
			System.err.println("not found WifiInfo");
			return null;
		}

		// Only a supplicant state of COMPLETED counts as connected; any other state, such as an
		// association still in progress, returns null.
		if (wifiInfo.getSupplicantState() != SupplicantState.COMPLETED) {
			// 接続状態
			System.err.println("not found completed WifiInfo");
			return null;
		}

		final List<WifiConfiguration> configList =
				wifiManager.getConfiguredNetworks();
		final WifiConfiguration activeConfig =
				matchWifiConfiguration(configList, wifiInfo);

		if (activeConfig == null) { // 無線プロファイルの検索
			System.err.println("not found active Wi-Fi configration");
			return null;
		}

		// 無線プロファイル取得
		return readProxyConfiguration(activeConfig);
	}

	public static WifiConfiguration matchWifiConfiguration(List<WifiConfiguration> candidates, WifiInfo wifiInfo) {
		if (candidates == null) {
			throw new IllegalArgumentException("configs must be not null.");
		}
		if (wifiInfo == null) {
			throw new IllegalArgumentException("info must be not null.");
		}

		// The first pass requires both the network id and the SSID to match; the second pass below
		// accepts the first configuration with the same id, so an exact match is always preferred.
		for (WifiConfiguration config : candidates) { // 接続 AP 検索 (完全一致)
			if (wifiInfo.getNetworkId() == config.networkId &&
					wifiInfo.getSSID().equals(config.SSID)) {
				return config;
			}
		}

		for (WifiConfiguration config : candidates) { // 接続 AP 検索 (ネットワーク ID のみ一致)
			if (wifiInfo.getNetworkId() == config.networkId) {
				return config;
			}
		}

		return null;
	}

	/**
	 * 無線の接続プロファイルからプロキシ設定を読み取ります。<br>
	 * 各フィールドにはリフレクション経由でアクセスします。<br>
	 *
	 * @param config (接続時の) アクセスポイント設定です。
	 * @return 読み取った ProxyConfiguration オブジェクトを返します。
	 * 読み取れなかった場合は null を返します。
	 */
	public static ProxyConfiguration readProxyConfiguration(WifiConfiguration config) {
		try {
			return readProxyConfigurationImpl(config);

		} catch (ReflectionException e) {
			e.printStackTrace(); // reflection failed
			return null;
		}
	}

	private static ProxyConfiguration readProxyConfigurationImpl(WifiConfiguration config) {
		// A proxy setting other than STATIC gives an empty ProxyConfiguration, not null, so
		// callers can tell "no proxy" apart from a read failure.
		if (!hasStaticProxySetting(config)) {
			return new ProxyConfiguration();
		}

		// Each of these helper calls throws ReflectionException on a missing field, a null value
		// or a wrong type, and that exception propagates up to readProxyConfiguration.
		final Object linkProperties =
				getNotNullFieldValue(config, "linkProperties");

		// see: android.net.LinkProperties
		final Object proxyProperties =
				getNotNullFieldValue(linkProperties, "mHttpProxy");

		final Object host =
				getTypedFieldValue(proxyProperties, "mHost", String.class);

		final Object port =
				getTypedFieldValue(proxyProperties, "mPort", Integer.class);

		final Object exclusionList =
				getTypedFieldValue(proxyProperties, "mExclusionList", String.class);

		// If the ProxyConfiguration constructor rejects these values with
		// IllegalArgumentException, they are logged and the method returns null.
		try {
			return new ProxyConfiguration(
					(String) host,
					((Integer) port).intValue(),
					parseProxyExclusionList((String) exclusionList));

		} catch (IllegalArgumentException e) {
			System.err.println("Invalid proxy configuration");
			System.err.println("  host: " + (String) host);
			System.err.println("  port: " + ((Integer) port));
			System.err.println("  exclusionList: " + (String) exclusionList);
			e.printStackTrace();
		}

		return null;
	}

	private static boolean hasStaticProxySetting(WifiConfiguration config) {
		// Compares the enum value's toString text, so the setting is matched by its constant name.
		return readProxySetting(config).equals("STATIC");
	}

	private static String readProxySetting(WifiConfiguration config) {
		final Object proxySettings =
				getNotNullFieldValue(config, "proxySettings");

		return proxySettings.toString();
		// see: android.net.wifi.WifiConfiguration.ProxySettings.toString()
	}

	/**
	 * Entries are not trimmed, so "a.com, b.com" passes " b.com", with its leading space, to
	 * isValidHost.
	 */
	private static List<String> parseProxyExclusionList(String src) {
		final List<String> list = new ArrayList<String>();

		if (!TextUtils.isEmpty(src)) {
			for (String host : src.split(",")) {
				if (ProxyConfiguration.isValidHost(host)) {
					list.add(host);
				}
			}
		}

		return list;
	}

	/**
	 * getDeclaredField only searches the object's own class, not its superclasses; setAccessible
	 * lets private fields be read. The three checked failures are rethrown as the unchecked
	 * ReflectionException.
	 */
	public static Object getFieldValue(Object obj, String name) {
		try {
			Field field = obj.getClass().getDeclaredField(name);
			field.setAccessible(true);

			return field.get(obj);

		} catch (NoSuchFieldException e) {
			throw new ReflectionException(e); // reflection failed
		} catch (IllegalArgumentException e) {
			throw new ReflectionException(e); // reflection failed
		} catch (IllegalAccessException e) {
			throw new ReflectionException(e); // reflection failed
		}
	}

	/**
	 * A null field value counts as a failure and is wrapped in ReflectionException around a
	 * NullPointerException that names the field.
	 */
	public static Object getNotNullFieldValue(Object obj, String name) {
		Object val = getFieldValue(obj, name);
		if (val == null) {
			NullPointerException excp = new NullPointerException(name + " is null");
			throw new ReflectionException(excp); // null reference exception
		}
		return val;
	}

	/**
	 * The value must be a non-null instance of type; for example, mPort must hold a boxed Integer,
	 * otherwise ReflectionException is thrown.
	 */
	public static Object getTypedFieldValue(Object obj, String name, Class<?> type) {
		Object val = getNotNullFieldValue(obj, name);
		if (!type.isInstance(val)) {
			NoSuchFieldException excp = new NoSuchFieldException(
					name + " is not a " + type.getName());
			throw new ReflectionException(excp); // no such field exception
		}
		return val;
	}


	/**
	 * Gets the current HTTP proxy configuration.
	 *
	 * @param context the application context
	 * @return the current HTTP proxy configuration, or an empty one if no HTTP proxy
	 * has been set
	 */
	public static ProxyProperties getSystemHttpProxyConfiguration(Context context) {
		// The context is not used; the result comes only from JVM system properties.
		return getProxyServerIceCreamSandwich();
	}

	private static ProxyProperties getProxyServerIceCreamSandwich() {
		String host = System.getProperty("http.proxyHost");
		// A missing host or port gives an empty ProxyProperties, and so does a non-numeric port
		// such as "80a", via NumberFormatException.
		if (host == null || host.isEmpty()) {
			return new ProxyProperties();
		}

		String portStr = System.getProperty("http.proxyPort");
		if (portStr == null || portStr.isEmpty()) {
			return new ProxyProperties();
		}

		int port;
		try {
			port = Integer.parseInt(portStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return new ProxyProperties();
		}

		String[] exclusionList = {};
		String exclusionListStr = System.getProperty("http.nonProxyHosts");
		if (exclusionListStr != null && !exclusionListStr.isEmpty()) {
			exclusionList = exclusionListStr.split("\\|");
		}
		return new ProxyProperties(host, port, exclusionList);
	}

	/**
	 * android.net.Proxy を参照し、プロキシ情報を取得して返します。<br>
	 *
	 * @see android.net.Proxy
	 *
	 * @return 取得したプロキシサーバ設定を返します。プロキシサーバを取得できなかった場合は空の ProxyProperties を返します。<br>
	 *
	 */
	private static ProxyProperties getProxyServerDefault(Context context) {
		// A null host means no proxy; the port is read without any check once a host exists.
		final String host = Proxy.getHost(context);
		if (host == null) {
			return new ProxyProperties();
		}

		final int port = Proxy.getPort(context);

		return new ProxyProperties(host, port);
	}


	/**
	 * リフレクション処理で失敗した際の例外です。<br>
	 */
	public static class ReflectionException extends RuntimeException {

		/**
		 * コンストラクタです。<br>
		 *
		 * @param innerException 失敗として投げる原因となった例外が与えられます。
		 */
		public ReflectionException(Throwable innerException) {
			super(innerException);
		}

	}

}
