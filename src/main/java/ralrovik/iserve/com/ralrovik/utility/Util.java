/*
 * Reports whether the device has a network that is currently connected.
 */
package ralrovik.iserve.com.ralrovik.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Util {
    /**
     * True when the phone has a connected network.
     */
    public static boolean isInternetOn(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, and a present network may still
        // be connecting.
        return info != null && info.isConnected();
    }
}
