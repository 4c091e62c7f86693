package app.permission;

import android.app.Activity;

/**
 * Asks the user for permissions; the answer reaches the activity's onRequestPermissionsResult with
 * request code 33.
 */
public final class PermissionRequester {
    /**
     * Compare with this in onRequestPermissionsResult to recognise the answer to these requests.
     */
    public static final int REQUEST_CODE = 33;

    /**
     * Shows the system request for the permissions.
     */
    public static void requestPermissions(Activity activity, String[] permissions) {
        // Needs API 23. The call returns at once, and the answer arrives later.
        activity.requestPermissions(permissions, REQUEST_CODE);
    }
}
