/*
 * No-op Point.ICallback: each method ignores its arguments, so a subclass overrides only the
 * events it needs.
 */
package jp.co.telvezo.orcp1.guest;

public class PointCallback implements Point.ICallback {

    public PointCallback() {
    }

    @Override
    public void onCreate(Point paint) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStateChanged(int status, int operation) {
    }

}
