package app.license;

/**
 * An activated licence, as the activation server confirmed it.
 */
public final class LicenseInfo {
    public final boolean activated;
    public final String key;
    public final String customerName;
    public final long expiresAt;
    // Server clock minus device clock
    public final long serverOffsetMs;
    public final long remainingMs;
    public final long activatedElapsedMs;
    public final String server;
    public final String note;
    public final long activatedAtMs;

    public LicenseInfo(boolean activated, String key, String customerName, long expiresAt, long serverOffsetMs, long remainingMs, long activatedElapsedMs, String server, String note, long activatedAtMs) {
        this.activated = activated;
        this.key = key;
        this.customerName = customerName;
        this.expiresAt = expiresAt;
        this.serverOffsetMs = serverOffsetMs;
        this.remainingMs = remainingMs;
        this.activatedElapsedMs = activatedElapsedMs;
        this.server = server;
        this.note = note;
        this.activatedAtMs = activatedAtMs;
    }
}
