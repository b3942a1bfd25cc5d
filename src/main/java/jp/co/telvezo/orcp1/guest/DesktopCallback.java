/*
 * Provides a no-op Desktop.ICallback, meant as a base class so a listener overrides only the
 * events it handles, such as onStarted or onUpdateChunkThroughput.
 */
package jp.co.telvezo.orcp1.guest;

public class DesktopCallback implements Desktop.ICallback {
    @Override
    public void onCreate(Desktop desktop) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStateChanged(int oldState, int newState) {
    }

    @Override
    public void onOperationStateChanged() {
    }

    @Override
    public void onStarted(int width, int height) {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onUpdated() {
    }

    @Override
    public void onUpdateChunkThroughput(int width, int height, int rectangleCount, int elapsedMSec) {
    }
}
