/*
 * Implements the shell callback with every method empty, so lifecycle and state changes and the
 * commands passed to process open and execute are all ignored.
 */
package jp.co.telvezo.orb.host;

import jp.co.telvezo.ore1.host.service.HostShellStub;

public class DefaultHostShellStub implements HostShellStub.ICallback {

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
    public void onProcessOpen(int id, String command) {
    }

    @Override
    public void onProcessClose(int id) {
    }

    @Override
    public void onExecute(int id, String command) {
    }
}
