/*
 * Startup gate that must pass before the map screen opens. It fixes the orientation and checks the
 * network, then checks runtime permissions, sending the user to app settings when a denial cannot
 * be asked again. Once the permissions are granted, it fetches the config and stores its
 * credentials in GlobalClass. It then compares the published version with the installed one and
 * may offer an update. Next it posts a map service request whose layer list fills MapViewHolder,
 * and finally launches MapActivity. A failure at any network step shows a dialog whose OK leaves
 * the screen.
 */
package garrerix.nbtc.Dtv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import garrerix.nbtc.Dtv.CustomDialog.CustomDialog;
import garrerix.nbtc.Dtv.CustomDialog.CustomDialog2Choice;
import garrerix.nbtc.Dtv.Service.CallServiceGet;
import garrerix.nbtc.Dtv.Service.CallServicePost;
import garrerix.nbtc.Dtv.Service.ServiceParams;
import garrerix.nbtc.Dtv.Service.ServiceUrl;
import garrerix.nbtc.Dtv.Util.CheckConnect;
import garrerix.nbtc.Dtv.permission.PermissionHelper;
import garrerix.nbtc.Dtv.switchLayer.MyBaseMap;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends Activity {
    Context mContext = this;
    GlobalClass globalClass;

    /**
     * Request codes that tell the permission callback and the settings return apart.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 5621;
    private static final int REQUEST_CODE_FOR_SETTING = 5622;
    /**
     * Set when returning from settings and cleared in onResume after one recheck.
     */
    private boolean mIsBackFromSetting = false;


    /**
     * Below Android M, permissions are granted at install, so the check passes at once. Otherwise
     * it returns false and starts an asynchronous request whose answer arrives in
     * onRequestPermissionsResult.
     */
    private boolean checkPermissions() {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion < Build.VERSION_CODES.M) {
            return true;
        }
        final String[] neededPermissions = PermissionHelper.permissionNeeded;

        if (PermissionHelper.hasPermissions(this, neededPermissions)) {
            return true;
        }

        requestPermissions(neededPermissions, REQUEST_CODE_ASK_PERMISSIONS);
        return false;
    }

    /**
     * Receive the result of request permission.
     *
     * @param requestCode  request code of requestPermissions()
     * @param permissions  permission list of requestPermissions()
     * @param grantResults PERMISSION_GRANTED or PERMISSION_DENIED
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                boolean allGranted = true;
                boolean showRequestPermission = true;
                // Stops at the first denied permission, so the rationale flag reflects only that
                // permission.
                for (int index = 0; index < permissions.length; index++) {
                    String permission = permissions[index];
                    int permissionGrantResult = grantResults[index];
                    if (permissionGrantResult == PackageManager.PERMISSION_DENIED) {
                        allGranted = false;
                        showRequestPermission = shouldShowRequestPermissionRationale(permission);
                        break;
                    }
                }
                if (allGranted) {
                    RequestConfig();
                } else if (!showRequestPermission) {
                    askForSetting();
                } else {
                    // Asks again, repeating until the user grants or chooses not to be asked.
                    checkPermissions();
                }
                break;
        }
    }


    /**
     * Callback when the back from requesting permission of the setting activity.
     *
     * @param requestCode The integer request code originally supplied to startActivityForResult(), allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param data        An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored; the actual check happens in onResume, which runs after this
        // callback when the activity returns.
        if (requestCode == REQUEST_CODE_FOR_SETTING) {
            mIsBackFromSetting = true;
        }

    }

    /**
     * Callback to check the permission when parent activity is resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mIsBackFromSetting) {
            if (checkPermissions()) {
                RequestConfig();

            }
            mIsBackFromSetting = false;
        }
    }

    /**
     * Ask the user to allow the permissions in the app settings.
     */
    private void askForSetting() {
        // The dialog cannot be cancelled, so the only way forward is the settings button.
        new AlertDialog.Builder(this)
                .setTitle("Permission needed")
                .setMessage(getString(R.string.app_name) + " needs these permissions to run the application. Please go to setting and allow them.")
                .setPositiveButton("Setting", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the app details settings page for the package name written here.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + "garrerix.nbtc.dtv"));
                        startActivityForResult(intent, REQUEST_CODE_FOR_SETTING);
                    }

                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_splash_screen);

        globalClass = (GlobalClass) getApplicationContext();

        // Orientation comes from a boolean resource, so it can differ by device configuration.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Without a network the permission check is skipped and the dialog backs out of the
        // activity.
        if (CheckConnect.haveNetworkConnection(mContext)) {
            if (checkPermissions()) {
                RequestConfig();
            }
        } else {
            // mContext is this activity, so the cast in the listener holds.
            new CustomDialog(mContext, mContext.getString(R.string.cannot_connect_internet),
                    mContext.getString(R.string.ok), new CustomDialog.ActListener() {
                @Override
                public void onClickOK() {
                    ((Activity) mContext).onBackPressed();
                }
            });
        }
    }

    /**
     * Runs two GETs in sequence: the config, then the published version. The second starts only
     * after setConfig succeeds, so the credentials are in GlobalClass before anything else runs.
     */
    private void RequestConfig() {
        CallServiceGet callServiceGet = new CallServiceGet(new CallServiceGet.CallServiceListener() {
            @Override
            public void onSuccess(String jsonString) {
                boolean result = Config.setConfig(jsonString);
                if (result) {
                    globalClass.pass = Config.pass;
                    globalClass.iv = Config.iv;
                    globalClass.user = Config.user;

                    CallServiceGet callServiceGet = new CallServiceGet(new CallServiceGet.CallServiceListener() {
                        @Override
                        public void onSuccess(String jsonString) {
                            // Stays null if the package lookup fails, and that null is still
                            // passed on as the current version.
                            String versionName = null;
                            try {
                                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                versionName = pInfo.versionName;
                            } catch (PackageManager.NameNotFoundException e) {
                                showCannotConnect();
                                e.printStackTrace();
                            }

                            try {
                                JSONObject jsonObject = new JSONObject(jsonString);
                                // A missing "version" key throws and lands in the catch, which
                                // passes empty strings.
                                String mNewVersionAvailable = jsonObject.getString("version");

                                updateNewVersion(mNewVersionAvailable, versionName);

                            } catch (JSONException e) {
                                // With empty strings, parseInt fails inside isHaveNew, so no
                                // update is offered and startup continues.
                                updateNewVersion("", "");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                            updateNewVersion("", "");
                        }
                    }, mContext);
                    callServiceGet.execute("https://androidquery.appspot.com/api/market?app=garrerix.nbtc.Dtv&locale=TH-th");


                } else {
                    showCannotConnect();
                }


            }

            @Override
            public void onError(String message) {
                showCannotConnect();
            }
        }, mContext);
        callServiceGet.execute(mContext.getString(R.string.jsonConfig));
    }

    /**
     * Compares the first three parts as integers from left to right. For example, new "1.3.0"
     * against current "1.2.9" is equal at 1, then 3 beats 2, so the result is true. Equal versions
     * give false. Any parse error or missing part gives false: "1.0" against "1.0.0" fails reading
     * part three.
     */
    public boolean isHaveNew(String[] newVer, String[] curVer) {
        try {

            for (int i = 0; i < 3; i++) {
                int newNum = Integer.parseInt(newVer[i]);
                int curNum = Integer.parseInt(curVer[i]);


                if (newNum > curNum) {
                    return true;
                } else if (newNum < curNum) {
                    return false;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean haveUpdate(String oldVersion, String newVersion) {
        String[] oldVerList = oldVersion.split("\\.");
        String[] newVerList = newVersion.split("\\.");
        // The arguments are swapped here because isHaveNew takes the new version first.
        return isHaveNew(newVerList, oldVerList);
    }

    public void updateNewVersion(String versionServer, String currentVersion) {
        // Short-circuit: when updates are disabled, the versions are never compared.
        if (Config.updateVersionEnable && haveUpdate(currentVersion, versionServer)) {
            new CustomDialog2Choice(mContext, getString(R.string.have_new_version),
                    getString(R.string.update), new CustomDialog2Choice.ActListener() {
                @Override
                public void onClickOK() {
                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                    try {
                        // Tries the store app's market link first and falls back to the web store
                        // page if no activity handles it.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    // Closes the splash so startup does not continue behind the store.
                    finish();
                }

                @Override
                public void onClickCancel() {
                    // Declining the update continues to the map service request.
                    RequestPermission();
                }
            });
        } else {
            RequestPermission();
        }
    }

    /**
     * Posts a fixed user ID to the service and sorts the returned layers. Base maps go into one
     * list and every other layer becomes a default map layer; then the map screen opens.
     */
    public void RequestMapService() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ServiceParams.PI_USER_ID, "01");

            CallServicePost callServicePost = new CallServicePost(new CallServicePost.CallServicePostListener() {
                @Override
                public void onSuccess(JSONArray layers) {

                    MapViewHolder mapViewHolder = MapViewHolder.getInstance();
                    // The base map list and layer map are replaced with fresh ones so a repeated
                    // load does not add to old entries; mapLayerIndex is left as it is.
                    MapViewHolder.baseMap = new ArrayList<MyBaseMap>();
                    MapViewHolder.mapLayers = new HashMap<>();
                    for (int item = 0; item < layers.length(); item++) {
                        try {
                            JSONObject layer = layers.getJSONObject(item);
                            int isBaseMap = layer.getInt("isbasemap");
                            // Only an "isbasemap" value of 1 marks a base map; any other value is
                            // treated as an overlay layer.
                            if (isBaseMap == 1) {
                                MyBaseMap baseMap = new MyBaseMap();
                                baseMap.name = layer.getString("serv_name_show");
                                baseMap.url = layer.getString("url");
                                baseMap.type = layer.getString("type");
                                baseMap.order = layer.getInt("serv_order");
                                baseMap.opacity = (float) layer.getDouble("opacity");
                                baseMap.isVisible = layer.getInt("visible") == 1;

                                MapViewHolder.baseMap.add(baseMap);
                            } else {
                                MapLayer mapLayer = new MapLayer();
                                mapLayer.isDefault = true;
                                // The type is compared ignoring case, so "dynamic" also counts.
                                mapLayer.isDynamic = layer.getString("type").equalsIgnoreCase("DYNAMIC");
                                mapLayer.url = layer.getString("url");
                                mapLayer.order = layer.getInt("serv_order");
                                mapLayer.opacity = (float) layer.getDouble("opacity");
                                mapLayer.isVisible = layer.getInt("visible") == 1;
                                mapViewHolder.addDefaultMapLayer(mapLayer);
                            }


                        } catch (JSONException e) {
                            // A malformed entry is skipped and the loop goes on with the rest.
                            e.printStackTrace();
                        }

                    }

                    Intent intent = new Intent(mContext, MapActivity.class);
                    startActivity(intent);
                    // finishAffinity closes this activity and those below it in the task, so back
                    // from the map does not return here.
                    finishAffinity();
                }

                @Override
                public void onError(String errorMessage) {
                    showCannotConnect();
                }
            }, mContext, jsonObject.toString());
            callServicePost.execute(ServiceUrl.DS_Q_SERVICE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Despite its name, it only starts the map service request; permissions are already granted on
     * the path through RequestConfig.
     */
    public void RequestPermission() {
        RequestMapService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Shared failure dialog whose OK backs out of the activity.
     */
    public void showCannotConnect()
    {
        new CustomDialog(mContext, getString(R.string.cannot_connect_internet), getString(R.string.ok), new CustomDialog.ActListener() {
            @Override
            public void onClickOK() {
                onBackPressed();
            }
        });
    }
}
