/*
 * Checks runtime permissions against a context, for one permission or for a list such as the
 * location and storage set in permissionNeeded.
 */
package garrerix.nbtc.Dtv.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {

    public static String[] permissionNeeded = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public static boolean hasPermission(Context ctx, String permission) {
        return ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context ctx, String[] permissions ) {
        boolean  result = true;
        // A null or empty array skips the loop and leaves result true, so it counts as all
        // granted.
        if (permissions != null && permissions.length > 0) {
            for (String perm : permissions) {
                result = ContextCompat.checkSelfPermission(ctx, perm) == PackageManager.PERMISSION_GRANTED;
                // Stops at the first permission not granted and leaves the rest unchecked.
                if (!result) {
                    return false;
                }
            }
        }
        return result;
    }
}
