package jp.co.telvezo.orsdp1.host;

/**
 * Version of the rendezvous protocol the engine speaks, handed to native code as four ints.
 */
public class Orsdp1Version {

    /**
     * The values are not checked, so any int, negative included, is kept.
     */
    public Orsdp1Version(final int major, final int minor, final int build, final int revision) {
        this.major = major;
        this.minor = minor;
        this.build = build;
        this.revision = revision;
    }

    public final int major;
    public final int minor;
    public final int build;
    public final int revision;
}
