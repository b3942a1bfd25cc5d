/*
 * Implements the reboot callback with every method empty, so reboot requests, readiness notices
 * and lifecycle or state changes are accepted and ignored.
 */
package jp.co.telvezo.orb.host;

import jp.co.telvezo.ore1.host.service.HostRebootStub;

public class DefaultHostRebootStub implements HostRebootStub.ICallback {
    @Override
    public void onRequested(int id, boolean rebootRequested, int code) {
    }

    @Override
    public void onReadyToReboot(int id, boolean readyRequested, int code) {
    }

    @Override
    public void onCreate(int id) {
    }

    @Override
    public void onDestroy(int id) {
    }

    @Override
    public void onStateChanged(int id, int state, int code) {
    }
}
