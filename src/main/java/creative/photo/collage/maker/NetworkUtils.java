/*
 * Wraps ConnectivityManager's active-network check; both methods give the same answer.
 */
package creative.photo.collage.maker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network checks made before any ad is requested.
 */
public class NetworkUtils {

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline; the offline test
        // relies on this.
        return info != null && info.isConnected();
    }

    /**
     * Gives the same result as isNetworkAvailable, so callers may use either.
     */
    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }
}
