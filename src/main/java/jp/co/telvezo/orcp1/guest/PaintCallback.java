/*
 * No-op Paint.ICallback: each method ignores its arguments, so a subclass overrides only the
 * events it needs.
 */
package jp.co.telvezo.orcp1.guest;

public class PaintCallback implements Paint.ICallback {

    public PaintCallback() {
    }

    @Override
    public void onCreate(Paint paint) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStateChanged(int status, int operation) {
    }

}
