/*
 * Request parameter keys; each string equals its own field name.
 */
package garrerix.nbtc.Dtv.Service;

public class ServiceParams {

	public static String PI_USER_ID="PI_USER_ID",PI_APP_TYPE="PI_APP_TYPE";

	public static String search_PI_TEXT_SEARCH = "PI_TEXT_SEARCH";

}
