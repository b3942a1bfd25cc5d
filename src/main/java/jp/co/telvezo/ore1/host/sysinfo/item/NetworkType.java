package jp.co.telvezo.ore1.host.sysinfo.item;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 接続中のネットワークの種類
 */
public class NetworkType {
    /**
     * The string resources labelling the items.
     */
    public interface IResId {
        public int getNetworkType();
    }

    public static class Active {
        /**
         * @return the type name of the network in use ("WIFI", "MOBILE", "ETHERNET"...), or null
         *         when none is connected
         */
        public static String get(Context context) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without the connectivity service the type is unknown.
            if (connectivityManager == null) {
                return null;
            }
            final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // A network that exists but is not connected yet, for example while connecting, gives
            // null, the same as no network at all.
            if (info == null || !info.isConnected()) {
                return null;
            }
            return info.getTypeName();
        }
    }
}
