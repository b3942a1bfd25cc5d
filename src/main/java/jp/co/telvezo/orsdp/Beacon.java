/*
 * Periodically sends UDP datagrams to an IPv4 broadcast address from a background thread, with
 * subclasses supplying the send loop. The constructor checks the port and interval and resolves
 * the target address, by default from the Wi-Fi DHCP data. start() launches one worker thread that
 * binds a DatagramSocket to mPort, hands it to runImpl, and closes it when runImpl returns. stop()
 * sets a shared flag that runImpl's loop polls through waitForStop, which also paces each round by
 * mIntervalMillis. Once the worker finishes it clears mThread, so start() may be called again.
 */
package jp.co.telvezo.orsdp;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

public abstract class Beacon {

    // *********************************************************************
    // フィールド定数、列挙
    // *********************************************************************
    
    private static final String TAG = "Beacon";

    // *********************************************************************
    // フィールド変数
    // *********************************************************************

    protected final int mPort;
    /**
     * Validated to be positive; it is the default pause used by waitForStop().
     */
    protected final long mIntervalMillis;
    /**
     * May be null when no address was passed and DHCP reports no IP; start() then refuses to run.
     */
    protected final InetAddress mAddress;

    /**
     * Guards mThread so start() and stop() never race to create or check the worker.
     */
    private final Object mThreadLock = new Object();
    private Thread mThread = null;

    /**
     * Guards mStopRequested and is also the monitor waitForStop() waits on.
     */
    private final Object mStopRequestedLock = new Object();
    private boolean mStopRequested = false;

    /**
     * The socket is bound to mPort, so the port also has to be free locally. If binding throws,
     * runImpl is skipped, but mThread is still cleared below.
     */
    private final Runnable mThreadTask = new Runnable() {
        public void run() {
            try {
                DatagramSocket input = new DatagramSocket(mPort);
                try {
                    runImpl(input);
                }
                finally {
                    input.close();
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }

            // Resetting mThread lets a later start() create a fresh worker and makes stop() report
            // "already stopped".
            synchronized(mThreadLock) {
                mThread = null;
            }
        }
    };

    // *********************************************************************
    // 構築、廃棄、初期化
    // *********************************************************************

    public Beacon(Context context, int port, long intervalMillis) {
        this(context, port, intervalMillis, null);
    }

    /**
     * The WifiManager is looked up even when an address is supplied, and the port and interval are
     * checked before any field is set, so a bad argument throws before anything is stored.
     */
    public Beacon(Context context, int port, long intervalMillis, InetAddress address) {
        // WiFi マネージャーを取得します。
        final WifiManager wifi = getWifiManager(context);

        // 設定値を確認します。
        verifyPort(port);
        verifyIntervalMillis(intervalMillis);

        // 設定値を確保します。
        mPort = port;
        mIntervalMillis = intervalMillis;

        // ブロードキャスト アドレスを確保します。null 指定時は自動で取得します。
        if (address == null) {
            // Resolves to null if Wi-Fi has no DHCP address, which is not an error here.
            address = getBroadcastAddress(wifi);
        }
        mAddress = address;

        Log.d(TAG, "broadcast addr: " + mAddress);
    }

    // *********************************************************************
    // 関数
    // *********************************************************************

    public boolean start() {
        // Returns false without side effects if a worker is already running or no address is
        // available.
        synchronized(mThreadLock) {
            if (mThread != null) {
                Log.d(TAG, "already started.");
                return false;
            }

            if (mAddress == null) {
                Log.d(TAG, "cannot use address.");
                return false;
            }

            Log.d(TAG, "start...");

            // Cleared before the thread starts so that a stop request from an earlier run does not
            // end the new run at once.
            synchronized(mStopRequestedLock) {
                mStopRequested = false;
            }

            mThread = new Thread(mThreadTask);
            mThread.start();
            return true;
        }
    }

    /**
     * Returns stopImpl()'s result, which in this class is false even when a stop was requested. It
     * does not wait for the worker to exit.
     */
    public boolean stop() {
        synchronized(mThreadLock) {
            if (mThread == null) {
                Log.d(TAG, "already stopped.");
                return false;
            }

            Log.d(TAG, "stop...");

            return stopImpl();
        }
    }

    // *********************************************************************
    // 派生可能実装
    // *********************************************************************

    protected boolean stopImpl() {
        // Subclasses may override to add their own shutdown steps; the flag takes effect at the
        // worker's next waitForStop() check.
        synchronized(mStopRequestedLock) {
            mStopRequested = true;

            return false;
        }
    }

    // *********************************************************************
    // 実装
    // *********************************************************************

    protected abstract void runImpl(DatagramSocket socket);

    // *********************************************************************
    // アプリ共通化対象
    // *********************************************************************

    protected boolean waitForStop() {
        return waitForStop(mIntervalMillis);
    }

    /**
     * Blocks on the stop lock for up to the given milliseconds, then reports whether a stop was
     * requested. A zero argument makes Object.wait block until notified.
     */
    protected boolean waitForStop(long milliseconds) {
        try {
            synchronized(mStopRequestedLock) {
                mStopRequestedLock.wait(milliseconds);
                if (mStopRequested) return true;
            }

            return false;
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }

        // An interrupt is treated as a stop request, so the caller's loop ends.
        return true;
    }

    // *********************************************************************
    // 引数チェック
    // *********************************************************************

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Accepts 1 to 65535. For example, 0 or 65536 throws IllegalArgumentException.
     */
    private static void verifyPort(int port) {
        if (port <= 0) throw new IllegalArgumentException("port <= 0.");
        if (port >= 65536) throw new IllegalArgumentException("port >= 65536."); 
    }

    private static void verifyIntervalMillis(long intervalMillis) {
        if (intervalMillis <= 0) throw new IllegalArgumentException("intervalMillis <= 0.");
    }

    // *********************************************************************
    // 共通
    // *********************************************************************

    public static InetAddress getBroadcastAddress(WifiManager manager) {
        return getBroadcastAddress(manager.getDhcpInfo());
    }

    private static InetAddress getBroadcastAddress(DhcpInfo info) {
        try {
            // An ipAddress of 0 means no DHCP address, so null is returned instead of a broadcast
            // address.
            if (info.ipAddress == 0) {
                return null;
            } else {
                return InetAddress.getByAddress(getAddressBytes(info));
            }
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
        catch (UnknownHostException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static byte[] getAddressBytes(DhcpInfo info) {
        int bits = info.ipAddress & info.netmask;
        bits |= ~info.netmask;
        return getAddressBytes(bits);
    }

    /**
     * Writes the lowest byte first, so the first octet is taken from the int's low eight bits; the
     * sign-extending shift does not matter because each byte is masked.
     */
    private static byte[] getAddressBytes(int v) {
        byte[] bytes = new byte[4];

        bytes[0] = (byte)((v & 0xff));
        v >>= 8;
        bytes[1] = (byte)((v & 0xff));
        v >>= 8;
        bytes[2] = (byte)((v & 0xff));
        v >>= 8;
        bytes[3] = (byte)((v & 0xff));

        return bytes;
    }

    // *********************************************************************
    // 共通
    // *********************************************************************

    public static InetAddress getBroadcastAddressFromNetworkInterface() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                Log.d(TAG, "interfaces is null.");
                return null;
            }

            while (interfaces.hasMoreElements()) {
                NetworkInterface ni = interfaces.nextElement();
                if (!ni.isUp())
                    continue;
                // Only interfaces whose names start with "wlan" are considered.
                if (!ni.getName().startsWith("wlan")) {
                    Log.d(TAG, "ignored. NIC name: " + ni.getName());
                    continue;
                }

                Log.d(TAG, "NIC name: " + ni.getName());

                for (InterfaceAddress interfaceAddress : ni.getInterfaceAddresses()) {
                    InetAddress address = interfaceAddress.getAddress();
                    if (address instanceof Inet4Address) {
                        // Returns the broadcast of the first IPv4 address found, which can itself
                        // be null if the interface has none.
                        return interfaceAddress.getBroadcast();
                    }
                }

                // Only the first up "wlan" interface is examined; if it has no IPv4 address, the
                // search ends with null.
                break;
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "broadcast addr not found.");
        return null;
    }
}
