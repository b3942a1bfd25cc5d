package jp.co.telvezo.oda;

/**
 * Power operations of the device; the in-process twin of IRemotePowerManager.
 */
public interface IPowerManager {
    boolean close();

    boolean canReboot();

    boolean reboot(String reason);
}
