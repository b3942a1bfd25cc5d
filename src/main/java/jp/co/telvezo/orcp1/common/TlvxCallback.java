/*
 * Provides a no-op Tlvx.ICallback, so a subclass overrides only the notifications it needs.
 */
package jp.co.telvezo.orcp1.common;

public class TlvxCallback implements Tlvx.ICallback {
    @Override
    public void onCreate(Tlvx tlvx) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onSend(int type, int valueLength, int length) {
    }

    @Override
    public void onReceive(int type, byte[] value) {
    }
}
