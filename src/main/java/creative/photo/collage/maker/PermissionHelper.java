/*
 * Sorts a permission into granted, previously denied, first ask or disabled, and calls exactly one
 * method of the callback. Making the actual request is left to the callback. The first-ask record
 * lives in the private "permissions" preferences file, keyed by the permission name.
 */
package creative.photo.collage.maker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Tells a caller which of the four states a run-time permission is in. Whether a permission was
 * asked for before is remembered in SharedPreferences, as the system does not tell a first ask
 * from a denial for good.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onPermissionAsk();

        void onPermissionPreviouslyDenied();

        void onPermissionDisabled();

        void onPermissionGranted();
    }

    public static void checkPermission(Activity activity, String permission, PermissionCallback callback) {
        SharedPreferences preferences = activity.getSharedPreferences("permissions", Context.MODE_PRIVATE);
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            callback.onPermissionPreviouslyDenied();
        } else if (preferences.getBoolean(permission, true)) {
            preferences.edit().putBoolean(permission, false).apply();
            callback.onPermissionAsk();
        } else {
            callback.onPermissionDisabled();
        }
    }

    /**
     * Makes no request of its own; it only runs the same check.
     */
    public static void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        checkPermission(activity, permission, callback);
    }
}
