/*
 * Implements the system-information callback with empty methods, so state changes, creation and
 * destruction are ignored.
 */
package jp.co.telvezo.orb.host;

import jp.co.telvezo.ore1.host.service.HostSysInfoStub;

public class DefaultHostSysInfoStub implements HostSysInfoStub.ICallback {

    @Override
    public void onStateChanged(int id, int state, int code) {
    }

    @Override
    public void onCreate(int id) {
    }

    @Override
    public void onDestroy(int id) {
    }
}
