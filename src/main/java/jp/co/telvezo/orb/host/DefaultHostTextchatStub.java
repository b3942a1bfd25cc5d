/*
 * Implements the text chat callback with empty methods, so incoming messages and lifecycle or
 * state changes are received and dropped.
 */
package jp.co.telvezo.orb.host;

import jp.co.telvezo.ore1.host.service.HostTextchatStub;

public class DefaultHostTextchatStub implements HostTextchatStub.ICallback {

    @Override
    public void onStateChanged(int id, int state, int code) {
    }

    @Override
    public void onCreate(int id) {
    }

    @Override
    public void onDestroy(int id) {
    }

    @Override
    public void onMessage(int id, String message) {
    }
}
