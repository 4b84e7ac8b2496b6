/*
 * Robolectric tests of app start-up. With no network, or with a config.json served with some text
 * replaced, the splash screen must show the cannot-connect dialog and start no other activity.
 * Otherwise start-up must reach the map with the server's two base maps, the coverage layer and
 * the terms-of-service dialog. The tests share the harness's app, its local server on PORT and its
 * latest-dialog lookup, and they read map state through MapViewHolder's static fields.
 */
package garrerix.nbtc.Dtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;

import garrerix.nbtc.Dtv.CustomDialog.CustomDialog;
import garrerix.nbtc.Dtv.CustomDialog.Dialog_TermsofService;
import garrerix.nbtc.Dtv.switchLayer.MyBaseMap;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest extends AppHarness {

    @Test
    public void withoutNetworkTheSplashSaysItCannotConnect() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the ConnectivityManager report the device as offline, so the
        // splash has nothing to connect through.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idle();
        assertTrue(latestDialog() instanceof CustomDialog);
        assertEquals(app.getString(R.string.cannot_connect_internet), texts(latestDialog().findViewById(R.id.txv_message)));
        // With no next started activity, the splash did not go on to any other screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void theBaseMapSpinnerShowsOneBaseMapAtATime() {
        // Both base maps point at the local server and are added before MapActivity is built, so
        // its spinner lists them; the count of 2 needs MapViewHolder.baseMap to hold no other
        // entries at this point.
        for (String name : new String[]{"streets", "imagery"}) {
            MyBaseMap baseMap = new MyBaseMap();
            baseMap.name = name;
            baseMap.url = "http://localhost:" + PORT + "/arcgis/rest/services/Basemap/" + name + "/MapServer";
            MapViewHolder.baseMap.add(baseMap);
        }
        Robolectric.buildActivity(MapActivity.class).setup();
        assertEquals(2, MapViewHolder.spnLayer.getCount());
        // Choosing index 1 must hide the first base map and show the second. The check covers both
        // the map layer's visibility and the MyBaseMap flag.
        MapViewHolder.spnLayer.setSelection(1);
        idle();
        assertFalse(MapViewHolder.mMapView.getLayerByURL(MapViewHolder.baseMap.get(0).url).isVisible());
        assertTrue(MapViewHolder.mMapView.getLayerByURL(MapViewHolder.baseMap.get(1).url).isVisible());
        assertTrue(MapViewHolder.baseMap.get(1).isVisible);
    }

    @Test
    public void startUpReachesTheMapWithTheServersLayers() {
        startApp();
        String base = "http://localhost:" + PORT + "/arcgis/rest/services/";
        assertEquals(2, MapViewHolder.baseMap.size());
        assertNotNull(MapViewHolder.mMapView.getLayerByURL(base + "Basemap/Streets/MapServer"));
        assertNotNull(MapViewHolder.mMapView.getLayerByURL(base + "Basemap/Imagery/MapServer"));
        // The coverage layer is found by the URL in Config.tocLayer; its sublayers load on a
        // background thread and stay null until then, so the test polls before reading them.
        ArcGISDynamicMapServiceLayer coverage = (ArcGISDynamicMapServiceLayer) MapViewHolder.mMapView.getLayerByURL(Config.tocLayer);
        waitFor("the coverage layer to load", () -> coverage.getAllLayers() != null);
        assertEquals(base + "DTV/Coverage/MapServer", Config.tocLayer);
        // Index 1 must be named "Coverage" in the service description served from the test data.
        assertEquals("Coverage", coverage.getAllLayers()[1].getName());
        assertTrue(latestDialog() instanceof Dialog_TermsofService);
        assertTrue(latestDialog().isShowing());
    }

    /** With the config's text changed, start-up stops at the splash with the cannot-connect dialog. */
    void stopsAtTheSplashWith(String from, String to) throws Exception {
        // The server is restarted so that config.json goes out with "from" replaced by "to".
        startServerWith("config.json", from, to);
        try {
            Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            waitFor("the cannot-connect dialog", () -> latestDialog() instanceof CustomDialog);
            assertEquals(app.getString(R.string.cannot_connect_internet), texts(latestDialog().findViewById(R.id.txv_message)));
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            // Restarting from stubs/data in finally means later tests get the unaltered files,
            // even when an assertion above fails.
            startServer(new File("stubs/data"));
        }
    }

    @Test
    public void aConfigTheAppCannotReadStopsAtTheSplash() throws Exception {
        // With the config's "credential" key renamed, the app cannot find that entry.
        stopsAtTheSplashWith("\"credential\"", "\"no_credential\"");
    }

    @Test
    public void aMapServiceListTheServerFailsStopsAtTheSplashWithTheDialog() throws Exception {
        // Replacing DS_Q_SERVICE with DS_Q_GONE in the config is meant to make the server's
        // map-service list request fail.
        stopsAtTheSplashWith("DS_Q_SERVICE", "DS_Q_GONE");
    }
}
