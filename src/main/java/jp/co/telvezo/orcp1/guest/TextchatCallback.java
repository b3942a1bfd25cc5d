/*
 * No-op Textchat.ICallback: each method, including onMessage, ignores its arguments, so a subclass
 * overrides only what it needs.
 */
package jp.co.telvezo.orcp1.guest;

public class TextchatCallback implements Textchat.ICallback {

    public TextchatCallback() {
    }

    @Override
    public void onCreate(Textchat textchat) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStateChanged(int status, int operation) {
    }

    @Override
    public void onMessage(String message) {
    }
}
