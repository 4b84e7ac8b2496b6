/*
 * Asks the system connectivity service whether the default network is usable right now.
 */
package garrerix.nbtc.Dtv.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckConnect {

    /** True when the active network (Wi-Fi or mobile) is connected. */
    public static boolean haveNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        // This is null when there is no default network, as in airplane mode, and a network that
        // is still connecting reports false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
