/*
 * No-op UrlPush.ICallback whose methods do nothing, for subclasses to override selectively.
 */
package jp.co.telvezo.orcp1.guest;

public class UrlPushCallback implements UrlPush.ICallback {
    public UrlPushCallback() {
    }

    @Override
    public void onCreate(UrlPush sender) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onReady() {
    }
}
