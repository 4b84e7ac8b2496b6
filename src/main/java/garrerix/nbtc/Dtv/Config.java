/*
 * Holds app-wide settings in static fields and fills them, along with the static endpoints on
 * ServiceUrl, from one JSON configuration string. setConfig reads fixed keys under nested objects.
 * It joins the root website url and appPath into host and the data-service addresses, and copies
 * station attributes into a map. Code that reads these fields, such as the help screen's image
 * address, sees null or the initial defaults until setConfig has succeeded.
 */
package garrerix.nbtc.Dtv;

import garrerix.nbtc.Dtv.Service.ServiceUrl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Config {

    /**
     * Created lazily by getInstance; every setting is static, so the instance carries no state of
     * its own.
     */
    public static Config instance;
    public static String license;
    /**
     * Stays true until a loaded configuration sets it from the appUpdateAndroid enable flag.
     */
    public static boolean updateVersionEnable = true;
    public static String lastVersion;
    public static String layerService_queryLyrArea;
    public static String layerService_queryLyrStation;
    public static String notFoundStationMsg;
    public static String notShowTitleMsg;
    public static String notCoverageStationMsg;
    public static String tocLayer;


    public static String webTVDigital = "https://broadcast.nbtc.go.th/TVDigital/TVDigital";
    public static String webTVDigitalClip = "https://broadcast.nbtc.go.th/TVDigital/TVDigitalClip";


    /**
     * A later setConfig overwrites matching keys but keeps any keys the new JSON lacks.
     */
    public static Map<String, String> attrStation = new HashMap<>();

    public static Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }

        return instance;
    }

    public static String webViewHowTo = "https://www.google.co.th";

    public static String webView_viewGallery;
    public static String webView_viewSuggest;
    public static String webImageHelp;

    public static String user;
    public static String pass;
    public static String iv;

    /**
     * Returns true only when every required key is present with the right type; a missing key or
     * wrong type throws JSONException, which is printed and turned into false.
     */
    public static boolean setConfig(String jsonString) {
        try {
            JSONObject jObject = new JSONObject(jsonString);
            // Fields are assigned as each key is read, so a failure midway leaves earlier fields
            // and ServiceUrl entries updated and later ones unchanged.
            JSONObject jsonObjSDK = jObject.getJSONObject("arcgisSDKLicense");
            license = jsonObjSDK.getString("clientId");
            JSONObject jsonObjUpdate = jObject.getJSONObject("appUpdateAndroid");
            updateVersionEnable = jsonObjUpdate.getBoolean("enable");
            lastVersion = jsonObjUpdate.getString("androidVersion");
            JSONObject jsonObjLayerService = jObject.getJSONObject("layerService");
            layerService_queryLyrArea = jsonObjLayerService.getString("queryLyrArea");
            layerService_queryLyrStation = jsonObjLayerService.getString("queryLyrStation");
            ServiceUrl.feedbackUrl = jsonObjLayerService.getString("addFeatureSignal");
            ServiceUrl.import_dataUrl = jsonObjLayerService.getString("addFeatureReception");
            notShowTitleMsg = jObject.getString("notShowTitleMsg");
            notFoundStationMsg = jObject.getString("notFoundStationMsg");
            notCoverageStationMsg = jObject.getString("notCoverageStationMsg");

            // Only the first layer's url is used; an empty array throws and makes the call fail.
            JSONArray layerArray = jObject.getJSONArray("layers");
            tocLayer = layerArray.getJSONObject(0).getString("url");

            JSONObject jsonWebSiteRoot = jObject.getJSONObject("rootWebSite");
            String url = jsonWebSiteRoot.getString("url");
            String appPath = jsonWebSiteRoot.getString("appPath");
            // For example, url srv and appPath app give host srv/app/, whose trailing slash lets
            // relative paths be appended directly, as webImageHelp does.
            ServiceUrl.host = url + "/" + appPath + "/";

            JSONObject jsonObjDS = jObject.getJSONObject("dataService");
            // Each data-service address is url/appPath/value, so queryService svc gives
            // srv/app/svc.
            ServiceUrl.DS_Q_CHANNEL = String.format("%s/%s/%s", url, appPath, jsonObjDS.getString("queryChannelPicture"));
            ServiceUrl.DS_Q_SERVICE = String.format("%s/%s/%s", url, appPath, jsonObjDS.getString("queryService"));
            ServiceUrl.DS_Q_PERMISSION = String.format("%s/%s/%s", url, appPath, jsonObjDS.getString("queryPermission"));
            ServiceUrl.DS_Q_PICTURE = String.format("%s/%s/%s", url, appPath, jsonObjDS.getString("queryAreaTimePicture"));
            ServiceUrl.DS_Q_LUT_ANTENNA = String.format("%s/%s/%s", url, appPath, jsonObjDS.getString("lutAntenna"));
            ServiceUrl.DS_Q_LUT_STABLE = String.format("%s/%s/%s", url, appPath, jsonObjDS.getString("lutStable"));
            ServiceUrl.DS_Q_LOGIN = String.format("%s/%s/%s", url, appPath, jsonObjDS.getString("queryLogin"));
            ServiceUrl.DS_Q_SEARCH = String.format("%s/%s/%s", url, appPath, jsonObjDS.getString("querySearch"));
            ServiceUrl.DS_I_UPLOADFILE = String.format("%s/%s/%s", url, appPath, jsonObjDS.getString("uploadPic"));
            ServiceUrl.DS_Q_LUT_DOOR = String.format("%s/%s/%s", url, appPath, jsonObjDS.getString("lutDoor"));
            // The password-update address uses a fixed relative path rather than a key from
            // dataService.
            ServiceUrl.DS_U_PASSWORD = String.format("%s/%s/%s", url, appPath, "DataServices/Webp.svc/DS_U_PASSWORD" );
            JSONArray jsonArrayAttr = jObject.getJSONArray("attributeStation");
            JSONObject jsonObjAttr = jsonArrayAttr.getJSONObject(0);
            // Copies every key of the first attributeStation object with its string value; an
            // empty array throws.
            Iterator keys = jsonObjAttr.keys();
            while (keys.hasNext()) {
                String key = String.valueOf(keys.next());
                String attr = jsonObjAttr.getString(key);
                attrStation.put(key, attr);
            }
            JSONObject jsonObjWebView = jObject.getJSONObject("webView");
            webView_viewGallery = jsonObjWebView.getString("viewGallery");
            webView_viewSuggest = jsonObjWebView.getString("viewSuggest");
            webViewHowTo = jsonObjWebView.getString("viewHowTo");

            // These replace the built-in defaults once the configuration loads.
            webTVDigital = jsonObjWebView.getString("howToWebPage");
            webTVDigitalClip = jsonObjWebView.getString("howToWebVDOPage");
            webImageHelp = ServiceUrl.host + jsonObjWebView.getString("imageHelpMobile");


            // The credential keys map out of order: param1 becomes pass, param2 becomes iv and
            // param3 becomes user.
            JSONObject jsonObjCredential = jObject.getJSONObject("credential");
            pass = jsonObjCredential.getString("param1");
            iv = jsonObjCredential.getString("param2");
            user = jsonObjCredential.getString("param3");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
