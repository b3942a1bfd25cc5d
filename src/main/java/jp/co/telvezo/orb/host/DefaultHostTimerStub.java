/*
 * Implements the timer callback with every method empty, so timer creation, destruction, updates,
 * event notices and visibility changes are all ignored.
 */
package jp.co.telvezo.orb.host;

import jp.co.telvezo.ore1.host.service.HostTimerStub;

public class DefaultHostTimerStub implements HostTimerStub.ICallback {
    @Override
    public void onCreate(int id) {

    }

    @Override
    public void onDestroy(int id) {

    }

    @Override
    public void onUpdated(int timerId, int result) {

    }

    @Override
    public void onNotifyEvent(int timerId, int state) {

    }

    @Override
    public void onVisibleChanged(int id, boolean show) {

    }
}
