/*
 * Implements the echo callback with both methods empty, so echo and completion notifications are
 * ignored.
 */
package jp.co.telvezo.orb.host;

import jp.co.telvezo.ore1.host.service.HostEchoStub;

public class DefaultHostEchoStub implements HostEchoStub.ICallback {
    @Override
    public void onEcho(int nonce) {
    }

    @Override
    public void onDone(int result, int code) {
    }
}
