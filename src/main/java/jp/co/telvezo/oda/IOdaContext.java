package jp.co.telvezo.oda;

/**
 * Device access the host engine captures the screen and injects input through.
 */
public interface IOdaContext {
    /**
     * @return true if this context can open a session on this device
     */
    boolean isAvailable();

    /**
     * @return a new session, which the caller closes
     */
    IOdaSession openSession();
}
