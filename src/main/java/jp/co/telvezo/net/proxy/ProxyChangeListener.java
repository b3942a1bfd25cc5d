/*
 * Watches for the platform proxy-change broadcast and forwards each change to one listener as a
 * ProxyProperties. start registers a single receiver on the given context and stores it in
 * mReceiver; stop unregisters that same receiver and clears the field, so the two calls must be
 * paired. On each broadcast the receiver looks up the extra key through reflection on
 * android.net.Proxy, then reads host, port and exclusion list from the extra object through
 * reflection on android.net.ProxyProperties. Any reflection failure, or an absent extra, yields an
 * empty ProxyProperties instead of an exception.
 */
package jp.co.telvezo.net.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * プロキシ設定監視機能を提供します。<br>
 * プロキシ設定の変更を通知するメッセージが監視対象です。<br>
 *
 * プロキシ設定変更を通知する `android.intent.action.PROXY_CHANGE` をフックします。
 *
 */
public class ProxyChangeListener {

	/**
	 * プロキシ設定変更を通知する。
	 *
	 */
	public static interface IProxyChangeListener {

		/**
		 * プロキシ設定変更を受け取る。
		 *
		 * プロキシ設定変更後のプロキシ設定を通知されます。通知するプロキシ設定は proxy に格納されます。
		 *
		 * @param proxy プロキシ設定です。
		 */
		void onProxyChanged(ProxyProperties proxy);

	}

	/**
	 * コンストラクタです。
	 *
	 * カレントプロセスに対するコンテキストを与えてオブジェクトを構築します。
	 *
	 * @param context プロセスのコンテキストです。
	 */
	public ProxyChangeListener(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context must be not null.");
		}
		mContext = context;
	}

	/**
	 * プロキシ設定変更の監視を開始します。
	 *
	 * 監視対象 (プロキシ設定変更を通知するメッセージ) を変更した際に与える
	 * IProxyChangeListener インタフェースへのコールバック
	 * を登録します。
	 *
	 * このインスタンスが登録済みである状態で呼び出すと、何もせずに false を返します。
	 *
	 * @param listener プロキシ設定変更を通知する IProxyChangeListener です。
	 * このオブジェクトの onProxyChanged() が変更を通知するタイミングで呼び出されます。
	 * @return プロキシ設定変更の監視を開始した場合は true、
	 * すでに監視を開始している場合は false を返します。
	 */
	public boolean start(IProxyChangeListener listener) {
		// The receiver is built before the started check, so a null listener throws
		// IllegalArgumentException even when monitoring is already running.
		final ProxyChangeReceiver receiver = new ProxyChangeReceiver(listener);
		if (mReceiver != null) {
			return false;
		}

		final IntentFilter filter =
				new IntentFilter("android.intent.action.PROXY_CHANGE");
		mContext.registerReceiver(receiver, filter);
		// A non-null mReceiver marks the started state; stop clears it, and start refuses a second
		// registration while it is set.
		mReceiver = receiver;
		return true;
	}

	/**
	 * プロキシ設定変更の監視を停止します。
	 *
	 * start() にて登録された IProxyChangeListener インタフェースへの
	 * コールバックを解除します。
	 *
	 * このインスタンスが登録されていない状態でこのメソッドを呼び出すと、何もせずに false を返します。
	 *
	 * @return プロキシ設定変更の監視を停止した場合は true、停止済みの状態で呼び出した場合は false を返します。
	 */
	public boolean stop() {
		if (mReceiver == null) {
			return false;
		}
		// Unregistering needs the exact receiver instance that start registered, which is why it
		// is kept in mReceiver.
		mContext.unregisterReceiver(mReceiver);
		mReceiver = null;
		return true;
	}

	/**
	 * プロキシ設定変更のブロードキャストを受け取るレシーバです。
	 */
	private class ProxyChangeReceiver extends BroadcastReceiver {

		/**
		 * コンストラクタです。<br>
		 *変更を通知する IProxyChangeListener オブジェクトが与えられます。
		 *
		 * @param listener 変更を通知する IProxyChangeListener オブジェクトです。
		 */
		public ProxyChangeReceiver(IProxyChangeListener listener) {
			if (listener == null) {
				throw new IllegalArgumentException("listener must be not null.");
			}
			this.mListener = listener;
		}

		/**
		 * プロキシ設定変更を受け取り、処理を委譲します。
		 *
		 * 受け取ったインテントの対象が `android.intent.action.PROXY_CHANGE` である場合、
		 * 変更を通知する IProxyChangeListener インタフェースのメソッドを呼び出します。
		 *
		 * インテントのアクションがプロキシ設定の変更がなされたものではない場合、
		 * 何もしません。
		 *
		 * @param context 呼び出し元のコンテキストです。
		 * @param intent 呼び出し元からの Intent です。
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.intent.action.PROXY_CHANGE".equals(intent.getAction())) {
				mListener.onProxyChanged(
						extractProxyProperties(intent));
			}
		}

		private final IProxyChangeListener mListener;

	}

	private ProxyProperties extractProxyProperties(Intent intent) {
		if (intent != null) {
			// The extra key is looked up by reflection on every broadcast; when the extra is
			// absent, the method falls through to an empty ProxyProperties.
			final Object extra = intent.getExtras().get(getExtraName());
			if (extra != null) {
				return parseProxyProperties(extra);
			}
		}

		return new ProxyProperties();
	}

	private ProxyProperties parseProxyProperties(Object obj) {
		try {
			// The extra's class is looked up by name, so its getters are called reflectively on
			// the extra object.
			Class<?> c = Class.forName("android.net.ProxyProperties");
			Method getHost = c.getDeclaredMethod("getHost", null);
			Method getPort = c.getDeclaredMethod("getPort", null);
			Method getExclusionList = c.getDeclaredMethod("getExclusionList", null);

			String host = (String)getHost.invoke(obj, null);
			// getPort comes back boxed and is unboxed here, so a null return raises
			// NullPointerException, which is caught below.
			int port = (Integer)getPort.invoke(obj, null);
			String list = (String)getExclusionList.invoke(obj, null);

			// A null or empty exclusion list selects the two-argument constructor instead of
			// passing an empty array.
			if (TextUtils.isEmpty(list)) {
				return new ProxyProperties(host, port);
			}

			return new ProxyProperties(
					host,
					port,
					extractProxyExclusionList(list));

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return new ProxyProperties();
	}

	/**
	 * Splits on commas, trims each entry and keeps only those ProxyProperties.isValidHost accepts,
	 * for example " a.com ,b.com" is checked as "a.com" and "b.com". Null or empty input gives an
	 * empty array.
	 */
	private String[] extractProxyExclusionList(String src) {
		final List<String> list = new ArrayList<String>();

		if (!TextUtils.isEmpty(src)) {
			for (String host : src.split(",")) {
				host = host.trim();
				if (ProxyProperties.isValidHost(host)) {
					list.add(host);
				}
			}
		}

		return list.toArray(new String[list.size()]);
	}

	/**
	 * Reads the static EXTRA_PROXY_INFO field of android.net.Proxy, hence the null target passed
	 * to get. Any lookup failure prints a trace and returns null.
	 */
	private String getExtraName() {
	    try {
	        Class<?> c = Class.forName("android.net.Proxy");
	        Field field = c.getDeclaredField("EXTRA_PROXY_INFO");
	        return (String) field.get(null);
	    } catch (ClassNotFoundException e) {
	        e.printStackTrace();
	    } catch (NoSuchFieldException e) {
	        e.printStackTrace();
	    } catch (IllegalAccessException e) {
	        e.printStackTrace();
	    } catch (IllegalArgumentException e) {
	        e.printStackTrace();
	    }
	    return null;
	}


	private final Context mContext;
	private ProxyChangeReceiver mReceiver = null;

}
