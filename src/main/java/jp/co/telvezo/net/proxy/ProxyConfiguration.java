package jp.co.telvezo.net.proxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 無線プロファイルのプロキシ設定を保持します。<br>
 * ホストを持たないオブジェクトはプロキシ未設定を表します。<br>
 * ホスト、ポート、除外リストは構築時に検査します。
 */
public class ProxyConfiguration {

	/**
	 * ホストとして有効な文字列か判定します。ProxyProperties.isValidHost と同じ規則です。
	 *
	 * @param host 判定する文字列です。
	 * @return 有効な場合は true を返します。
	 */
	public static boolean isValidHost(String host) {
		return ProxyProperties.isValidHost(host);
	}

	/**
	 * プロキシ未設定を表すオブジェクトを構築します。
	 */
	public ProxyConfiguration() {
		mHost = null;
		mPort = 0;
		mExclusionList = Collections.emptyList();
	}

	/**
	 * @param host プロキシのホストです。
	 * @param port プロキシのポート番号 (1 - 65535) です。
	 * @param exclusionList プロキシを使わないホストのリストです。
	 * @throws IllegalArgumentException ホスト、ポート、除外リストの項目のいずれかが無効な場合
	 */
	public ProxyConfiguration(String host, int port, List<String> exclusionList) {
		if (!isValidHost(host)) {
			throw new IllegalArgumentException("invalid host: " + host);
		}
		if (port < 1 || port > 65535) {
			throw new IllegalArgumentException("invalid port: " + port);
		}
		if (exclusionList == null) {
			throw new IllegalArgumentException("exclusionList must be not null.");
		}
		for (String exclusion : exclusionList) {
			if (!isValidHost(exclusion)) {
				throw new IllegalArgumentException("invalid exclusion: " + exclusion);
			}
		}
		mHost = host;
		mPort = port;
		mExclusionList = Collections.unmodifiableList(new ArrayList<String>(exclusionList));
	}

	public String getHost() {
		return mHost;
	}

	public int getPort() {
		return mPort;
	}

	public List<String> getExclusionList() {
		return mExclusionList;
	}

	private final String mHost;
	private final int mPort;
	private final List<String> mExclusionList;

}
