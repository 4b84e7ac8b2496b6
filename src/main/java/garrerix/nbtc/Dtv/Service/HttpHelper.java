/*
 * Builds a fresh Apache HttpClient on every call; nothing is shared or cached between calls, so
 * each caller owns its client and its settings.
 */
package garrerix.nbtc.Dtv.Service;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpHelper {

    /** A new client; a timeoutMs above 0 sets both the connect and the read timeout. */
    public static HttpClient getHttpClient(int timeoutMs) {
        HttpClient client = new DefaultHttpClient();
        // Zero or a negative value keeps the client's default timeouts.
        if (timeoutMs > 0) {
            HttpParams params = client.getParams();
            HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
            HttpConnectionParams.setSoTimeout(params, timeoutMs);
        }
        return client;
    }
}
