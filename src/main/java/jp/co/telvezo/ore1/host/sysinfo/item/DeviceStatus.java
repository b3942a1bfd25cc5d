package jp.co.telvezo.ore1.host.sysinfo.item;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 端末の状態
 */
public class DeviceStatus {
    /**
     * The string resources labelling the items.
     */
    public interface IResId {
        public int getWifiMacAddress();

        public int getGps();
    }

    public static class WifiMacAddress {
        /**
         * @return the MAC address Wi-Fi reports (recent Android versions report a fixed dummy), or
         *         null without Wi-Fi
         */
        public static String get(Context context) {
            final WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return null;
            }
            // Without connection info there is no address to report, so null is returned.
            final WifiInfo info = wifiManager.getConnectionInfo();
            if (info == null) {
                return null;
            }
            return info.getMacAddress();
        }
    }

    public static class Gps {
        /**
         * @return "true" if the GPS location provider is on, "false" if off, null without one
         */
        public static String get(Context context) {
            // Null is returned only when the location service itself is missing.
            final LocationManager locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return null;
            }
            // Always "true" or "false" once the service exists: the string form of the provider's
            // enabled flag.
            return String.valueOf(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        }
    }
}
