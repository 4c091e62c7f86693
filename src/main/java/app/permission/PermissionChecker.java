package app.permission;

import android.content.Context;
import android.os.Process;

/**
 * Whether the app holds a permission.
 */
public final class PermissionChecker {
    /**
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process.
     */
    public static int checkSelfPermission(Context context, String permission) {
        // Checks this process's own pid and uid, so the answer is about the app itself.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
