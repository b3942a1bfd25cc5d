/*
 * Broadcasts a fixed key of at least 16 bytes as a UDP datagram to the resolved address and port
 * once per interval until stopped. It builds on Beacon's worker thread and stop flag, with its
 * loop in runImpl.
 */
package jp.co.telvezo.orsdp;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class BeaconGuest extends Beacon {

    // *********************************************************************
    // フィールド変数
    // *********************************************************************

    private byte[] mKey;

    // *********************************************************************
    // 構築、廃棄、初期化
    // *********************************************************************

    public BeaconGuest(Context context, byte[] key, int port, long intervalMillis) {
        this(context, key, port, intervalMillis, null);
    }

    public BeaconGuest(Context context, byte[] key, int port, long intervalMillis, InetAddress address) {
        super(context, port, intervalMillis, address);

        // 設定値を確認します。
        if (key == null) throw new NullPointerException("key must not be null.");
        // Keys shorter than 16 bytes are rejected. The array is kept by reference, so later
        // changes by the caller alter the bytes that are sent.
        if (key.length < 16) throw new IllegalArgumentException("key is too short.");

        // 設定値を確保します。
        mKey = key;
    }

    // *********************************************************************
    // 実装
    // *********************************************************************

    @Override
    protected void runImpl(DatagramSocket socket) {
        try {
            // Broadcast must be enabled before sending to a broadcast address. Any failure while
            // configuring the socket ends the worker without sending.
            socket.setBroadcast(true);
            socket.setReuseAddress(true);
            // 受信の待機時間を設定します。
            socket.setSoTimeout((int)mIntervalMillis);

            // Each round first waits one interval, so the first packet goes out only after
            // mIntervalMillis, and a stop request stops the loop before the next send.
            while (!waitForStop()) {
                runOnce(socket);
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    private void runOnce(DatagramSocket socket) {
        try {
            // A failed send is only logged, and the loop keeps going.
            socket.send(createPacket());
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    private DatagramPacket createPacket() {
        // The payload is the whole key, sent to the same port the socket is bound to.
        return new DatagramPacket(mKey, mKey.length, mAddress, mPort);
    }
}
