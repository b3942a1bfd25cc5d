/*
 * Listens on a DatagramSocket for incoming beacon packets and hands each one to a registered
 * callback. Listening continues until the callback asks to stop or a stop is requested. runImpl
 * sets up the socket with broadcast, address reuse and a receive timeout, then loops on runOnce.
 * The callback reference is shared between the listening thread and setCallback under
 * mCallbackLock.
 */
package jp.co.telvezo.orsdp;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class BeaconHost extends Beacon {

    // *********************************************************************
    // フィールド変数
    // *********************************************************************

    private final Object mCallbackLock = new Object();
    /**
     * While null, received packets are dropped; reads and writes go through mCallbackLock.
     */
    private ICallback mCallback = null;

    // *********************************************************************
    // 構築、廃棄、初期化
    // *********************************************************************

    public BeaconHost(Context context, int port, long intervalMillis, InetAddress address) {
        super(context, port, intervalMillis, address);
    }

    public BeaconHost(Context context, int port, long intervalMillis) {
        this(context, port, intervalMillis, null);
    }

    // *********************************************************************
    // 関数
    // *********************************************************************

    public void setCallback(ICallback callback) {
        synchronized(mCallbackLock) {
            this.mCallback = callback;
        }
    }

    // *********************************************************************
    // 実装
    // *********************************************************************

    @Override
    protected void runImpl(DatagramSocket socket) {
        try {
            socket.setBroadcast(true);
            socket.setReuseAddress(true);
            // 受信の待機時間を設定します。
            // 待機時間内は分断することができないため、
            // 停止要求を受け付けると早めに応答する目的で設定します。
            socket.setSoTimeout((int)mIntervalMillis);

            // A stop request is checked between receives; the loop also ends when runOnce returns
            // true, which only the callback can cause.
            while (!waitForStop(1)) {
                if (runOnce(socket)) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    private boolean runOnce(DatagramSocket socket) {
        try {
            // A fresh 1024-byte buffer is used for each receive; a longer datagram is cut to its
            // first 1024 bytes by DatagramSocket.
            DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
            socket.receive(packet);
            synchronized(mCallbackLock) {
                // The callback runs while mCallbackLock is held, so a concurrent setCallback waits
                // until it returns.
                if (mCallback != null)
                    return mCallback.onFound(packet.getSocketAddress(), packet.getData(), packet.getLength());
            }
        }
        catch (SocketTimeoutException e) {
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // A timeout, an I/O error or a missing callback all give false, so the loop keeps
        // listening.
        return false;
    }

    // *********************************************************************
    // アプリ依存
    // *********************************************************************

    public interface ICallback {
        /**
         * Only the first size bytes of data belong to this packet; returning true stops the
         * listening loop.
         */
        boolean onFound(SocketAddress sender, byte[] data, int size);
    }
}
