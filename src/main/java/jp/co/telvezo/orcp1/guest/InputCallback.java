/*
 * Provides a no-op Input.ICallback, so subclasses override only the notifications they need.
 */
package jp.co.telvezo.orcp1.guest;

public class InputCallback implements Input.ICallback {
    @Override
    public void onCreate(Input input) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStateChanged(int state) {
    }
}
