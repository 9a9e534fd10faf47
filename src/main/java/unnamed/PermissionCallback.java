package unnamed;

/** The outcome of a runtime permission request made through PermissionHelper. */
public interface PermissionCallback {
    default void onGranted() {
    }

    /** Denied this time; asking again may still show the system dialog. */
    void onDenied();

    /** Denied for good ("don't ask again"); only the app settings page can grant it now. */
    void onBlocked();
}
