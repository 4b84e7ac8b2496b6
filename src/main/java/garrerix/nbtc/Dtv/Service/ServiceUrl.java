/*
 * Endpoint addresses kept as public static, non-final strings, so one assignment anywhere changes
 * the URL that every later reader sees.
 */
package garrerix.nbtc.Dtv.Service;

public class ServiceUrl {

	
	/**
	 * The base host, mutable like the endpoint fields below.
	 */
	public static String host ="";

	public static String DS_Q_CHANNEL = "";
	public static String DS_Q_SERVICE = "";
	public static String DS_Q_SEARCH = "";
	public static String DS_Q_PICTURE = "";
	public static String DS_Q_LOGIN = "";
	public static String DS_U_PASSWORD = "";
	public static String feedbackUrl ="";

	public static String DS_Q_LUT_ANTENNA = "";
	public static String DS_Q_LUT_DOOR = "";
	public static String DS_Q_LUT_STABLE = "";

	public static String DS_Q_PERMISSION = "";
	public static String DS_I_UPLOADFILE = "";

	public static String import_dataUrl = "";

}
