/*
 * Covers the map screen's own controls and the screens its menus open: zoom, compass and panning,
 * the location-settings prompt and back navigation, adding and tuning extra map layers, and the
 * coverage layer's contents. It also covers the TV and plan picture pagers, the how-to and help
 * screens, recreation of the activity, failed list requests and the more menu. Each test calls
 * startApp itself, because some must add sensors or turn location providers off before the map
 * screen exists. Screens go onto the app's fragment stack and are read back with top() and
 * waitForPanel. Back presses pop that stack, and a back with nothing on it finishes the activity.
 */
package garrerix.nbtc.Dtv;

import static garrerix.nbtc.Dtv.AntennaTest.shown;
import static garrerix.nbtc.Dtv.AntennaTest.waitForPanel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.esri.android.map.LocationDisplayManager.AutoPanMode;
import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;
import com.esri.core.geometry.Point;

import garrerix.nbtc.Dtv.CustomDialog.CustomDialog;
import garrerix.nbtc.Dtv.TOC.TOCLayerFragment;
import garrerix.nbtc.Dtv.TV.TVDetailFragment;
import garrerix.nbtc.Dtv.about.AboutFragment;
import garrerix.nbtc.Dtv.addLayer.AddLayerFragment;
import garrerix.nbtc.Dtv.addLayer.SettingMapLayerFragment;
import garrerix.nbtc.Dtv.fragment.BaseFragment;
import garrerix.nbtc.Dtv.plan.PlansDetailFragment;
import garrerix.nbtc.Dtv.plan.TotemPlanFragment;
import garrerix.nbtc.Dtv.search.SearchFragment;
import garrerix.nbtc.Dtv.tabMenu.HowToUseFragment;
import garrerix.nbtc.Dtv.tabMenu.MoreMenuFragment;

import midetec.sirikanya.customview.GifAnimationDrawable;
import midetec.sirikanya.customview.GustureImageView.GestureImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapScreensTest extends AppHarness {
    /**
     * Base of the stub server's ArcGIS REST services, built from AppHarness.PORT.
     */
    static final String REST = "http://localhost:" + PORT + "/arcgis/rest/services/";

    /**
     * A one-finger drag made of DOWN, four MOVE steps at quarter distances 20 ms apart and UP at
     * 100 ms, after a one-second pause so it is not joined to an earlier gesture. From 100,100 to
     * 200,150 the moves land at 125,112.5, 150,125, 175,137.5 and 200,150.
     */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    @Test
    public void zoomCompassPanAndMenuControlTheMap() {
        // The orientation sensor is added before startApp so that it already exists when the map
        // screen starts.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        MapActivity map = startApp();
        // Zoom in halves the scale and zoom out doubles it, so in, out, out ends at twice the
        // start; the tolerance is relative to the scale.
        double scale = MapViewHolder.mMapView.getScale();
        map.findViewById(R.id.btn_zoom_in).performClick();
        assertEquals(scale / 2, MapViewHolder.mMapView.getScale(), scale * 1e-9);
        map.findViewById(R.id.btn_zoom_out).performClick();
        map.findViewById(R.id.btn_zoom_out).performClick();
        assertEquals(scale * 2, MapViewHolder.mMapView.getScale(), scale * 1e-9);

        // following with the compass: the compass image turns with the heading
        assertEquals(AutoPanMode.COMPASS, MapViewHolder.mMapView.getLocationDisplayManager().getAutoPanMode());
        // A heading of 90 degrees turns the compass image through a RotateAnimation and leaves
        // currentDegree at -90, the negative of the heading.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION)).setValues(new float[]{90, 0, 0}).build());
        assertTrue(MapViewHolder.imvCompass.getAnimation() instanceof RotateAnimation);
        assertEquals(-90f, MapViewHolder.getInstance().currentDegree, 0);
        // Unchecking current location switches to LOCATION and clears the compass animation;
        // checking it again returns to COMPASS.
        MapViewHolder.chkCurrentLocation.performClick();
        assertEquals(AutoPanMode.LOCATION, MapViewHolder.mMapView.getLocationDisplayManager().getAutoPanMode());
        assertNull(MapViewHolder.imvCompass.getAnimation());
        MapViewHolder.chkCurrentLocation.performClick();
        assertEquals(AutoPanMode.COMPASS, MapViewHolder.mMapView.getLocationDisplayManager().getAutoPanMode());

        // a drag pans the map and leaves following, north up
        MapViewHolder.mMapView.setRotationAngle(30);
        Point before = MapViewHolder.mMapView.getCenter();
        drag(MapViewHolder.mMapView, 100, 100, 200, 150);
        // Dragging 100 pixels to the right brings content from further left into view, so the
        // centre's x falls.
        assertTrue(MapViewHolder.mMapView.getCenter().getX() < before.getX());
        assertEquals(AutoPanMode.OFF, MapViewHolder.mMapView.getLocationDisplayManager().getAutoPanMode());
        assertFalse(MapViewHolder.chkCurrentLocation.isChecked());
        assertEquals(0, MapViewHolder.mMapView.getRotationAngle(), 0);
        assertEquals(0f, MapViewHolder.getInstance().currentDegree, 0);

        // The menu icon toggles the side navigation: the first click shows it and the second hides
        // it.
        map.findViewById(R.id.imv_menu).performClick();
        assertTrue(MapViewHolder.sideNavigationView.isShown());
        map.findViewById(R.id.imv_menu).performClick();
        assertFalse(MapViewHolder.sideNavigationView.isShown());
    }

    @Test
    public void withLocationOffTheSettingsArePromptedAndBackPopsScreensThenLeaves() {
        // With both providers off before start-up, the map screen prompts for settings, and the
        // positive button starts the location-source settings activity.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MapActivity map = startApp();
        assertEquals(app.getString(R.string.gps_network_not_enabled),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());

        MapViewHolder.llyAbout.performClick();
        waitForPanel(AboutFragment.class);
        // The first back pops the About screen and leaves the stack empty; only the next back,
        // with nothing left, finishes the activity.
        map.onBackPressed();
        idle();
        assertNull(top());
        assertFalse(map.isFinishing());
        map.onBackPressed();
        assertTrue(map.isFinishing());
    }

    static ListView list(BaseFragment screen, int id) {
        return screen.getView().findViewById(id);
    }

    /**
     * Types the address and clicks the add icon, returning the same screen.
     */
    AddLayerFragment add(AddLayerFragment screen, String url) {
        ((android.widget.EditText) screen.getView().findViewById(R.id.edt_add_url)).setText(url);
        screen.getView().findViewById(R.id.imv_add).performClick();
        return screen;
    }

    @Test
    public void anAddedLayerJoinsTheMapAndItsSettingsWork() {
        startApp();
        MapViewHolder.llyaddLayer.performClick();
        AddLayerFragment screen = waitForPanel(AddLayerFragment.class);
        String url = REST + "DTV/Signal/MapServer";
        add(screen, url);
        // The layer loads in the background, so the list count is polled.
        waitFor("the layer in the list", () -> list(screen, R.id.liv_layer).getAdapter().getCount() == 1);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        ListView layers = list(screen, R.id.liv_layer);
        View row = layers.getAdapter().getView(0, null, layers);
        // A row's texts are the layer name followed by the delete button's own text.
        assertEquals("Signal | " + texts(row.findViewById(R.id.btn_delete)), texts(row));
        ArcGISDynamicMapServiceLayer layer = (ArcGISDynamicMapServiceLayer) MapViewHolder.mMapView.getLayerByURL(url);
        assertNotNull(layer);

        // Adding the same address again is refused at once with a toast; an address on a port with
        // no server gives the cannot-connect dialog once the attempt fails.
        add(screen, url);
        assertEquals("url false", ShadowToast.getTextOfLatestToast());
        add(screen, "http://localhost:9/arcgis/rest/services/Nowhere/MapServer");
        waitFor("the cannot-connect dialog", () -> latestDialog() instanceof CustomDialog);
        assertEquals("Can not connect with  url.", texts(latestDialog().findViewById(R.id.txv_message)));
        latestDialog().findViewById(R.id.btn_close).performClick();

        // Clicking the row opens its settings with two sublayers, the second checked; unchecking
        // it hides sublayer 1 of the map layer.
        row.performClick();
        SettingMapLayerFragment settings = waitForPanel(SettingMapLayerFragment.class);
        assertEquals("Signal", shown(settings, R.id.txv_layer_name));
        ListView subs = list(settings, R.id.liv_sublayer);
        assertEquals(2, subs.getAdapter().getCount());
        CheckBox provinces = subs.getAdapter().getView(1, null, subs).findViewById(R.id.chk_visible);
        assertTrue(provinces.isChecked());
        provinces.performClick();
        assertFalse(layer.getAllLayers()[1].isVisible());
        View bar = settings.getView().findViewById(R.id.seek_opacity);
        // Dragging the seek bar from 90% to 40% of its width leaves progress between 20 and 60,
        // and opacity follows as progress times 0.01, so progress 40 gives 0.4.
        drag(bar, bar.getWidth() * 0.9f, bar.getHeight() / 2f, bar.getWidth() * 0.4f, bar.getHeight() / 2f);
        int progress = ((android.widget.SeekBar) bar).getProgress();
        assertTrue(progress > 20 && progress < 60);
        assertEquals(progress * 0.01, layer.getOpacity(), 1e-6);

        // Delete in the settings removes the layer from the map and returns to an empty add
        // screen; later the row's own delete button does the same without leaving the screen.
        settings.getView().findViewById(R.id.btn_delete).performClick();
        AddLayerFragment back = waitForPanel(AddLayerFragment.class);
        assertNull(MapViewHolder.mMapView.getLayerByURL(url));
        assertEquals(0, list(back, R.id.liv_layer).getAdapter().getCount());

        add(back, url);
        waitFor("the layer in the list", () -> list(back, R.id.liv_layer).getAdapter().getCount() == 1);
        ListView again = list(back, R.id.liv_layer);
        again.getAdapter().getView(0, null, again).findViewById(R.id.btn_delete).performClick();
        assertNull(MapViewHolder.mMapView.getLayerByURL(url));
        assertEquals(0, again.getAdapter().getCount());
    }

    @Test
    public void layerContentsSetTheVisibilityOfTheCoverageSublayers() {
        MapActivity map = startApp();
        ArcGISDynamicMapServiceLayer coverage = (ArcGISDynamicMapServiceLayer) MapViewHolder.mMapView.getLayerByURL(Config.tocLayer);
        waitFor("the coverage layer", () -> coverage.getAllLayers() != null);
        // The contents screen lists the coverage layer's three sublayers and hides the opacity
        // label.
        MapViewHolder.llyShowDetail.performClick();
        TOCLayerFragment toc = waitForPanel(TOCLayerFragment.class);
        ListView subs = list(toc, R.id.liv_sublayer);
        assertEquals(3, subs.getAdapter().getCount());
        assertEquals("Coverage", shown(toc, R.id.txv_layer_name));
        assertEquals(View.GONE, toc.getView().findViewById(R.id.txv_opacity).getVisibility());
        // the Stations row, recycled for Coverage as the list does, changes no sublayer as it is bound
        View row = subs.getAdapter().getView(1, subs.getAdapter().getView(0, null, subs), subs);
        // Binding position 1 into the view that held position 0 must leave sublayer 0 visible and
        // show position 1 unchecked, as sublayer 1 starts hidden.
        assertTrue(coverage.getAllLayers()[0].isVisible());
        assertFalse(((CheckBox) row.findViewById(R.id.chk_visible)).isChecked());
        // Checking the box shows sublayer 1 and leaves sublayer 0 as it was.
        row.findViewById(R.id.chk_visible).performClick();
        assertTrue(coverage.getAllLayers()[1].isVisible());
        assertTrue(coverage.getAllLayers()[0].isVisible());

        // opened again, the screen shows the states that were left
        map.onBackPressed();
        idle();
        MapViewHolder.llyShowDetail.performClick();
        ListView again = list(waitForPanel(TOCLayerFragment.class), R.id.liv_sublayer);
        // All three rows read as checked, matching the three sublayers now visible on the layer.
        for (int i = 0; i < 3; i++) {
            assertTrue(((CheckBox) again.getChildAt(i).findViewById(R.id.chk_visible)).isChecked());
            assertTrue(coverage.getAllLayers()[i].isVisible());
        }
    }

    /**
     * Waits until the pager has child pages and every one has a drawable in its banner image,
     * since the pictures load after the adapter is set.
     */
    static void waitForPictures(ViewPager pager) {
        waitFor("the pictures", () -> {
            if (pager.getChildCount() == 0)
                return false;
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (((ImageView) pager.getChildAt(i).findViewById(R.id.imv_banner)).getDrawable() == null)
                    return false;
            }
            return true;
        });
    }

    @Test
    public void tvChannelsOpenAtTheActivePicture() {
        startApp();
        MapViewHolder.llyTv.performClick();
        TVDetailFragment tv = waitForPanel(TVDetailFragment.class);
        ViewPager pager = tv.getView().findViewById(R.id.view_pager);
        // Three channels, and the pager opens on item 1, the active one; once the pictures are in,
        // the progress bar is hidden.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        waitForPictures(pager);
        assertEquals(View.GONE, MapViewHolder.progressBar.getVisibility());
    }

    @Test
    public void howToUseShowsItsPageAndOpensTheTwoAddresses() {
        MapActivity map = startApp();
        MapViewHolder.llyHowToUse.performClick();
        HowToUseFragment how = waitForPanel(HowToUseFragment.class);
        // The how-to page loads Config.webViewHowTo, and its two icons start VIEW intents for
        // Config.webTVDigital and Config.webTVDigitalClip, read back from the activity's started
        // intents in order.
        assertEquals(Config.webViewHowTo, shadowOf((WebView) how.getView().findViewById(R.id.web_howto)).getLastLoadedUrl());
        how.getView().findViewById(R.id.imvTV).performClick();
        Intent tv = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tv.getAction());
        assertEquals(Config.webTVDigital, tv.getDataString());
        how.getView().findViewById(R.id.imvVDO).performClick();
        assertEquals(Config.webTVDigitalClip, shadowOf(map).getNextStartedActivity().getDataString());
    }

    @Test
    public void theHelpImageComesFromTheServerAndZoomsWithAPinch() {
        MapActivity map = startApp();
        map.findViewById(R.id.imv_map_help).performClick();
        HelpFragment help = waitForPanel(HelpFragment.class);
        GestureImageView image = help.getView().findViewById(R.id.imvHelp);
        // The image arrives from the server, and its intrinsic width of 360 shows the served
        // picture was decoded.
        waitFor("the help image", () -> image.getDrawable() != null);
        assertEquals(360, image.getDrawable().getIntrinsicWidth());
        float[] fit = new float[9];
        // Matrix values before the pinch, used as the fitted baseline.
        image.getImageMatrix().getValues(fit);

        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        // Five events: the first finger down, the second finger down, then three moves that spread
        // the fingers from 20 to 290 pixels apart on each axis.
        float[][] spans = {{100, 100, 120, 120}, {100, 100, 120, 120}, {60, 60, 200, 200}, {40, 40, 240, 240}, {10, 10, 300, 300}};
        // ACTION_POINTER_DOWN carries the index of the new pointer, here 1, shifted left by
        // ACTION_POINTER_INDEX_SHIFT.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
            a.x = spans[i][0];
            a.y = spans[i][1];
            b.x = spans[i][2];
            b.y = spans[i][3];
            // The first event reports only pointer 0; both arrays hold two entries, but the count
            // limits it to one.
            int n = i == 0 ? 1 : 2;
            image.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], n, props,
                    new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        float[] m = new float[9];
        image.getImageMatrix().getValues(m);
        // The pinch must enlarge the image to more than 1.5 times its fitted scale.
        assertTrue(m[Matrix.MSCALE_X] > 1.5f * fit[Matrix.MSCALE_X]);
    }

    @Test
    public void theCoveragePlanOpensItsPicturesAtTheActiveOneAndBackClearsTheStack() {
        MapActivity map = startApp();
        map.findViewById(R.id.imv_plan).performClick();
        TotemPlanFragment plan = waitForPanel(TotemPlanFragment.class);
        // The plan screen loads Config.webView_viewGallery and shows a one-shot GIF; tapping the
        // GIF opens the detail pager on item 2.
        assertEquals(Config.webView_viewGallery, shadowOf((WebView) plan.getView().findViewById(R.id.web_remark)).getLastLoadedUrl());
        ImageView gif = plan.getView().findViewById(R.id.gif_plan);
        assertTrue(gif.getDrawable() instanceof GifAnimationDrawable);
        assertTrue(((GifAnimationDrawable) gif.getDrawable()).isOneShot());

        gif.performClick();
        PlansDetailFragment detail = waitForPanel(PlansDetailFragment.class);
        ViewPager pager = detail.getView().findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        waitForPictures(pager);
        // each picture, larger than the pager, is shown whole and centred
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView picture = pager.getChildAt(i).findViewById(R.id.imv_banner);
            // The drawable's bounds mapped through the image matrix give where it appears on
            // screen; it must lie within the view to half a pixel and be centred horizontally to
            // one pixel.
            RectF shown = new RectF(picture.getDrawable().getBounds());
            picture.getImageMatrix().mapRect(shown);
            assertTrue(shown.top >= -0.5f && shown.bottom <= picture.getHeight() + 0.5f && shown.right <= picture.getWidth() + 0.5f);
            assertEquals(picture.getWidth() / 2f, shown.centerX(), 1);
        }
        // the filled circle of the indicator stands on the third page's place
        View indicator = detail.getView().findViewById(R.id.indicator);
        // The indicator is drawn into a bitmap, and the mean x of the pixels with exactly the
        // checked colour must lie more than 5 pixels right of the middle, where the third of three
        // pages sits.
        Bitmap drawn = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(drawn));
        long sum = 0, count = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                if (drawn.getPixel(x, y) == 0xFF1565C0) {
                    sum += x;
                    count++;
                }
            }
        }
        assertTrue(count > 0 && sum / count > drawn.getWidth() / 2 + 5);

        // Two backs pop the detail screen and then the plan screen, after which the main content
        // container holds no child.
        map.onBackPressed();
        idle();
        assertTrue(top() instanceof TotemPlanFragment);
        map.onBackPressed();
        idle();
        assertNull(top());
        assertEquals(0, ((ViewGroup) map.findViewById(R.id.lly_main_content)).getChildCount());
    }

    @Test
    public void screensOnTheStackComeBackWhenTheMapScreenIsRecreated() {
        // Three screens are stacked before the activity is recreated; afterwards the top one,
        // how-to, must be the fragment in the content container with its view built.
        MapActivity map = startApp();
        MapViewHolder.chkIden.setChecked(true);
        tapMapAt(13.69, 101.07);
        waitForPanel(garrerix.nbtc.Dtv.antenna.ShowNoAntennaFragment.class);
        map.findViewById(R.id.imv_map_help).performClick();
        waitForPanel(HelpFragment.class);
        MapViewHolder.llyHowToUse.performClick();
        waitForPanel(HowToUseFragment.class);
        MapActivity turned = mapScreen.recreate().get();
        idle();
        android.support.v4.app.Fragment shownNow = turned.getSupportFragmentManager().findFragmentById(R.id.lly_main_content);
        assertTrue(shownNow instanceof HowToUseFragment);
        assertNotNull(shownNow.getView());
    }

    @Test
    public void failedListRequestsHideTheProgressAndSaySo() {
        MapActivity map = startApp();
        map.findViewById(R.id.imv_plan).performClick();
        TotemPlanFragment plan = waitForPanel(TotemPlanFragment.class);
        // With the server stopped, both the plan pictures and the TV channels fail; each hides the
        // progress bar and shows the cannot-connect toast, and the plan screen stays on top.
        server.stop();
        server = null;
        plan.getView().findViewById(R.id.gif_plan).performClick();
        waitFor("the picture list to fail", () -> MapViewHolder.progressBar.getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.cannot_connect_internet), ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof TotemPlanFragment);
        // Reset so the second toast check cannot pass on the first toast.
        ShadowToast.reset();
        MapViewHolder.llyTv.performClick();
        waitFor("the channel list to fail", () -> MapViewHolder.progressBar.getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.cannot_connect_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChangedScreenAndTheMoreMenuLeaveNothingBehind() {
        MapActivity map = startApp();
        MapViewHolder.llyAbout.performClick();
        waitForPanel(AboutFragment.class);
        // takes the place of the screen on top on both stacks, so one back reaches the map
        new HowToUseFragment(map).ChangeFragment();
        waitForPanel(HowToUseFragment.class);
        map.onBackPressed();
        idle();
        assertNull(top());
        assertNull(map.getSupportFragmentManager().findFragmentById(R.id.lly_main_content));

        // The more menu sits in lly_menu; opening search from it, backing out and removing the
        // menu must leave that container empty.
        MoreMenuFragment more = new MoreMenuFragment(map);
        more.show();
        idle();
        more.getView().findViewById(R.id.lly_search).performClick();
        waitForPanel(SearchFragment.class);
        map.onBackPressed();
        idle();
        more.remove();
        idle();
        assertNull(map.getSupportFragmentManager().findFragmentById(R.id.lly_menu));
        // the side menu's own rows still hide it
        map.findViewById(R.id.imv_menu).performClick();
        MapViewHolder.llySearch.performClick();
        assertFalse(MapViewHolder.sideNavigationView.isShown());
    }

    @Test
    public void aPanEndsFollowingSoTheNextFixLeavesTheMapWhereItWasPut() {
        startApp();
        // After a GPS reading the map follows; a drag ends the following, so a later reading
        // 0.0002 degree away must leave the centre where the drag put it.
        giveLocation(13.75, 100.5);
        waitForPanel(garrerix.nbtc.Dtv.antenna.ShowAntennaTitleAndPointFragment.class);
        drag(MapViewHolder.mMapView, 100, 100, 200, 150);
        Point panned = MapViewHolder.mMapView.getCenter();
        giveLocation(13.7502, 100.5);
        idle();
        assertEquals(panned.getX(), MapViewHolder.mMapView.getCenter().getX(), 1e-6);
        assertEquals(panned.getY(), MapViewHolder.mMapView.getCenter().getY(), 1e-6);
    }

    @Test
    public void twoLayersAddedAtOnceEachAnswerForThemselvesAndLeavingOpensNoKeyboard() {
        startApp();
        MapViewHolder.llyaddLayer.performClick();
        AddLayerFragment screen = waitForPanel(AddLayerFragment.class);
        // a good address and, before it loads, a mistyped one
        add(screen, REST + "DTV/Signal/MapServer");
        add(screen, "http://localhost:9/arcgis/rest/services/Signal/MapServer");
        // Each request answers for itself, whatever order they finish in: the good one lands in
        // the list and the bad one raises the dialog.
        waitFor("the layer in the list and the dialog for the other",
                () -> list(screen, R.id.liv_layer).getAdapter().getCount() == 1 && latestDialog() instanceof CustomDialog);
        ListView layers = list(screen, R.id.liv_layer);
        assertEquals("Signal", texts(layers.getAdapter().getView(0, null, layers).findViewById(R.id.txv_layer)));
        latestDialog().findViewById(R.id.btn_close).performClick();

        // The keyboard is hidden first, so the check after Back shows that leaving did not open
        // it.
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(screen.getView().getWindowToken(), 0);
        screen.getView().findViewById(R.id.lly_back).performClick();
        idle();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
