package app.license;

/**
 * Asks for one of the permissions the permission screen requires.
 */
public interface PermissionCallback {
    void invoke();
}
