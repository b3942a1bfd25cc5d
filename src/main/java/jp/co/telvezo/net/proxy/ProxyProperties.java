package jp.co.telvezo.net.proxy;

import java.util.regex.Pattern;

/**
 * プロキシ設定を保持します。<br>
 * ホストを持たないオブジェクトはプロキシ未設定を表します。<br>
 * 値はプラットフォームから読み取ったまま保持し、検査しません。
 */
public class ProxyProperties {

	/**
	 * A host name or IPv4 address: dot-separated labels of letters, digits and inner hyphens. As
	 * in the platform's exclusion lists, a label may also hold '*', so "*.example.com" passes.
	 */
	private static final Pattern HOST_PATTERN = Pattern.compile(
			"^[a-zA-Z0-9*]+(-[a-zA-Z0-9*]+)*(\\.[a-zA-Z0-9*]+(-[a-zA-Z0-9*]+)*)*$");

	/**
	 * ホストとして有効な文字列か判定します。<br>
	 * 除外リストの各項目の判定にも用います。
	 *
	 * @param host 判定する文字列です。
	 * @return 有効な場合は true、null や空文字列を含め無効な場合は false を返します。
	 */
	public static boolean isValidHost(String host) {
		return host != null && HOST_PATTERN.matcher(host).matches();
	}

	/**
	 * プロキシ未設定を表すオブジェクトを構築します。
	 */
	public ProxyProperties() {
		this(null, 0, new String[0]);
	}

	public ProxyProperties(String host, int port) {
		this(host, port, new String[0]);
	}

	public ProxyProperties(String host, int port, String[] exclusionList) {
		mHost = host;
		mPort = port;
		mExclusionList = exclusionList;
	}

	public String getHost() {
		return mHost;
	}

	public int getPort() {
		return mPort;
	}

	public String[] getExclusionList() {
		return mExclusionList;
	}

	private final String mHost;
	private final int mPort;
	private final String[] mExclusionList;

}
