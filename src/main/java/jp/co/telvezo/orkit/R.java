package jp.co.telvezo.orkit;

public final class R {
    private R() {
        // Private constructor.
    }
}
