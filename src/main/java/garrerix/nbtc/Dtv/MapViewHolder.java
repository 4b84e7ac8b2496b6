/*
 * Keeps the map screen's shared state in static fields: the map view, drawer, panels, antenna
 * checkboxes, and the layer registry. That registry holds layers keyed by URL, an ordered list of
 * URLs for layers the user added, and the base maps. Other classes reach it through a lazily
 * created singleton, though most methods only touch the static fields. The views must be assigned
 * before the methods that touch them are called, or they throw a NullPointerException.
 */
package garrerix.nbtc.Dtv;

import android.os.AsyncTask;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;

import garrerix.nbtc.Dtv.switchLayer.MyBaseMap;
import garrerix.nbtc.Dtv.tabMenu.SideNavigationView;

import java.util.ArrayList;
import java.util.HashMap;

public class MapViewHolder {
    /**
     * Per-instance list, unlike the static fields below, so it lives only as long as the
     * singleton.
     */
    public ArrayList<AsyncTask> asynList = new ArrayList<AsyncTask>();
    public static MapView mMapView;
    public static SideNavigationView sideNavigationView;
    public static GraphicsLayer graphicsLayer;
    public static ActionBarDrawerToggle mDrawerToggle;

    public static DrawerLayout drawerLayout;

    public static LinearLayout llyImportData;
    public static LinearLayout llyMainMenu;
    public static RelativeLayout llyStationDetail;
    public static RelativeLayout llySearch;
    public static RelativeLayout llyShowDetail;
    public static RelativeLayout llyaddLayer;

    public static RelativeLayout llyTv;
    public static CheckBox imvAntenna;
    public static CheckBox imvIconAntenna;
    public static TextView txvAntenna;
    public static ImageView imvPlan;
    public static CheckBox chkCurrentLocation;
    public static CheckBox chkIden;
    public static CheckBox chkAntennaDetail;
    public static ImageView imvCompass;
    public float currentDegree = 0f;
    public static RelativeLayout progressBar;
    public static LinearLayout mapControl;
    public static Spinner spnLayer;
    public static LinearLayout llyAbout;
    public static RelativeLayout llyHowToUse;

    /**
     * Keyed by layer URL, so adding a second layer with the same URL replaces the first entry.
     */
    public static HashMap<String, MapLayer> mapLayers = new HashMap<>();
    /**
     * Order in which user layers were added; unlike the map, a URL added twice appears twice.
     */
    public static ArrayList<String> mapLayerIndex = new ArrayList<>();
    public static ArrayList<MyBaseMap> baseMap = new ArrayList<>();

    private static MapViewHolder instance = null;
    /**
     * Created on first call and reused afterwards; there is no synchronization around the null
     * check.
     */
    public static MapViewHolder getInstance(){
        if(instance == null) {
            instance = new MapViewHolder();
        }
        return instance;
    }

    public void addMapLayer(MapLayer layer)
    {
        mapLayers.put(layer.url, layer);
        mapLayerIndex.add(layer.url);
    }
    /**
     * Default layers go into the map only, so they never appear in the ordered index.
     */
    public void addDefaultMapLayer(MapLayer layer)
    {
        mapLayers.put(layer.url, layer);
    }

    public void removeMapLayer(MapLayer layer)
    {
       mapLayers.remove(layer.url);
       // ArrayList.remove(Object) drops only the first matching URL.
       mapLayerIndex.remove(layer.url);
        // The map view is searched by the same URL, so the registry key and the map layer's URL
        // must match.
        Layer removingLayer = mMapView.getLayerByURL(layer.url);
        mMapView.removeLayer(removingLayer);
    }

    /**
     * Keeps the three antenna checkboxes and the label's enabled state in step from one flag.
     */
    public void chkAntennaDetailSetChecked(boolean isChecked)
    {
        chkAntennaDetail.setChecked(isChecked);
        imvIconAntenna.setChecked(isChecked);
        imvAntenna.setChecked(isChecked);
        txvAntenna.setEnabled(isChecked);
    }

    public boolean chkAntennaIsChecked()
    {
        return chkAntennaDetail.isChecked();
    }
}
