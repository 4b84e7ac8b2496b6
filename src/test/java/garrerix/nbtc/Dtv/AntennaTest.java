/*
 * Drives the antenna-finding flows of the map screen end to end against the stub server: GPS
 * readings, identify taps, station-detail taps and taps outside every area. Each test checks which
 * panel ends up on top of the fragment stack and what that panel shows. Every test starts the app
 * through startApp and then waits until the coverage layer has its sublayers, because several
 * checks read or toggle sublayer visibility. Panels are awaited with waitForPanel, which also
 * waits until no request is pending, so texts are read only after every lookup has answered.
 */
package garrerix.nbtc.Dtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.esri.android.map.LocationDisplayManager.AutoPanMode;
import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;
import com.esri.core.geometry.Polyline;

import garrerix.nbtc.Dtv.antenna.ShowAntennaTitleAndPointFragment;
import garrerix.nbtc.Dtv.antenna.ShowAntennaTitleFragment;
import garrerix.nbtc.Dtv.antenna.ShowDetailAntennaFragment;
import garrerix.nbtc.Dtv.antenna.ShowNoAntennaFragment;
import garrerix.nbtc.Dtv.fragment.BaseFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AntennaTest extends AppHarness {
    /**
     * The dynamic layer at Config.tocLayer; its sublayer 1 is the one the no-station panel shows
     * on touch and hides on close.
     */
    ArcGISDynamicMapServiceLayer coverage;

    @Before
    public void start() {
        startApp();
        coverage = (ArcGISDynamicMapServiceLayer) MapViewHolder.mMapView.getLayerByURL(Config.tocLayer);
        // getAllLayers stays null until the layer's service description has loaded, so any test
        // that indexes into it must wait here first.
        waitFor("the coverage layer", () -> coverage.getAllLayers() != null);
    }

    /**
     * Waits until the top of the fragment stack is an instance of the given class, its view is
     * created and MapViewHolder's asynList is empty, then returns it cast. The empty-list
     * condition keeps a panel from being read while a query that fills it is still running.
     */
    static <T extends BaseFragment> T waitForPanel(Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(top()) && top().getView() != null
                && MapViewHolder.getInstance().asynList.isEmpty());
        return type.cast(top());
    }

    /**
     * The visible texts under one view of a panel, joined as AppHarness.texts joins them.
     */
    static String shown(BaseFragment panel, int id) {
        return texts(panel.getView().findViewById(id));
    }

    /**
     * Reads back, through Robolectric's shadow, the resource id the level image's drawable was
     * created from, so the signal level can be compared with R.drawable.level_1 and the like.
     */
    static int levelImage(BaseFragment panel) {
        return shadowOf(((ImageView) panel.getView().findViewById(R.id.imv_level)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aLocationFixFindsItsStationAndALaterFixReAddsThePin() {
        // The first reading opens the title-and-point panel, draws one polyline from the position
        // to its station and leaves the map following in COMPASS mode.
        giveLocation(13.75, 100.5);
        ShowAntennaTitleAndPointFragment panel = waitForPanel(ShowAntennaTitleAndPointFragment.class);
        assertEquals("สถานีกรุงเทพมหานคร", shown(panel, R.id.txv_stn_name));
        assertEquals("ระยะห่าง 4.51 กม.", shown(panel, R.id.txv_stn_distance));
        assertEquals("มุมเทียบกับทิศเหนือ 84°", shown(panel, R.id.txv_azimuth));
        assertEquals(R.drawable.level_1, levelImage(panel));
        assertEquals(View.VISIBLE, panel.getView().findViewById(R.id.imv_feedback).getVisibility());
        int[] line = MapViewHolder.graphicsLayer.getGraphicIDs();
        assertEquals(1, line.length);
        assertTrue(MapViewHolder.graphicsLayer.getGraphic(line[0]).getGeometry() instanceof Polyline);
        assertEquals(AutoPanMode.COMPASS, MapViewHolder.mMapView.getLocationDisplayManager().getAutoPanMode());

        // A second reading 0.01 degree further north adds a second graphic, switches auto-pan to
        // LOCATION and clears the current-location checkbox.
        giveLocation(13.76, 100.5);
        idle();
        assertEquals(2, MapViewHolder.graphicsLayer.getGraphicIDs().length);
        assertEquals(AutoPanMode.LOCATION, MapViewHolder.mMapView.getLocationDisplayManager().getAutoPanMode());
        assertFalse(MapViewHolder.chkCurrentLocation.isChecked());
    }

    @Test
    public void identifyTapsFindTheStationOfTheTappedPointAndTheLineReopensIt() {
        // Turning identify on first shows the help dialog; after the tap is answered the checkbox
        // is cleared again.
        MapViewHolder.chkIden.setChecked(true);
        assertEquals(app.getString(R.string.help_iden), texts(latestDialog().findViewById(R.id.txv_message)));
        tapMapAt(13.82, 100.06);
        ShowAntennaTitleAndPointFragment panel = waitForPanel(ShowAntennaTitleAndPointFragment.class);
        assertEquals("สถานีนครปฐม", shown(panel, R.id.txv_stn_name));
        assertEquals("ระยะห่าง 0.16 กม.", shown(panel, R.id.txv_stn_distance));
        assertEquals("มุมเทียบกับทิศเหนือ 106°", shown(panel, R.id.txv_azimuth));
        assertEquals(R.drawable.level_2, levelImage(panel));
        assertFalse(MapViewHolder.chkIden.isChecked());
        // The identify leaves two graphics on the layer: the tapped point's and the line to the
        // station.
        assertEquals(2, MapViewHolder.graphicsLayer.getGraphicIDs().length);

        // the middle of the drawn line, from the tapped point to the station
        tapMapAt((13.82 + 13.8196) / 2, (100.06 + 100.0614) / 2);
        // Tapping the line reopens the same station; on this reopened panel the feedback icon is
        // GONE.
        panel = waitForPanel(ShowAntennaTitleAndPointFragment.class);
        assertEquals("สถานีนครปฐม", shown(panel, R.id.txv_stn_name));
        assertEquals("ระยะห่าง 0.16 กม.", shown(panel, R.id.txv_stn_distance));
        assertEquals(View.GONE, panel.getView().findViewById(R.id.imv_feedback).getVisibility());

        // Clicking the panel body opens the detail list of eleven rows; each row reads its label
        // from Config.attrStation followed by the values, so row 6 for MTX_1 shows 28 and 530 Mhz.
        panel.getView().findViewById(R.id.content).performClick();
        ShowDetailAntennaFragment detail = waitForPanel(ShowDetailAntennaFragment.class);
        ListView list = detail.getView().findViewById(R.id.liv_detail);
        ListAdapter rows = list.getAdapter();
        assertEquals(11, rows.getCount());
        assertEquals(Config.attrStation.get("STATION") + " | สถานีนครปฐม", texts(rows.getView(0, null, list)));
        assertEquals(Config.attrStation.get("MTX_1") + " | 28 | 530 Mhz", texts(rows.getView(6, null, list)));
        assertEquals(Config.attrStation.get("MTX_3") + " | 36 | 594 Mhz", texts(rows.getView(8, null, list)));
    }

    @Test
    public void stationDetailTapsShowTheStationNearTheTapOrNotFound() {
        // The station-detail menu row arms a single tap: the checkbox is set, and once the tap is
        // answered it is cleared.
        MapViewHolder.llyStationDetail.performClick();
        assertTrue(MapViewHolder.chkAntennaDetail.isChecked());
        tapMapAt(13.7543, 100.5403);
        ShowAntennaTitleFragment panel = waitForPanel(ShowAntennaTitleFragment.class);
        assertEquals("สถานีกรุงเทพมหานคร", shown(panel, R.id.txv_stn_name));
        assertFalse(MapViewHolder.chkAntennaDetail.isChecked());

        MapViewHolder.llyStationDetail.performClick();
        // A second armed tap where no station is near yields a new title panel showing
        // Config.notShowTitleMsg and the not-found text.
        tapMapAt(13.78, 100.32);
        // The top() != panel check makes the wait end on the new panel, not on the one already
        // shown.
        waitFor("the not-found panel", () -> top() instanceof ShowAntennaTitleFragment && top() != panel && top().getView() != null);
        assertEquals(Config.notShowTitleMsg, shown(top(), R.id.txv_stn_name));
        assertEquals(app.getString(R.string.notfoundresult), shown(top(), R.id.txv_readmore));
    }

    @Test
    public void anAreaNotOpenYetSaysWhenItOpens() {
        MapViewHolder.chkIden.setChecked(true);
        // This point lies in an area not yet open, so the panel appends its opening time to
        // Config.notCoverageStationMsg and hides the link.
        tapMapAt(13.69, 101.07);
        ShowNoAntennaFragment panel = waitForPanel(ShowNoAntennaFragment.class);
        assertEquals(Config.notCoverageStationMsg + "มิถุนายน 2580", shown(panel, R.id.txv_message));
        assertEquals(View.GONE, panel.getView().findViewById(R.id.txv_link).getVisibility());
    }

    @Test
    public void outsideEveryAreaTheCoverageLayerShowsOnTouchAndHidesOnClose() {
        MapViewHolder.chkIden.setChecked(true);
        // A point outside every area gives Config.notFoundStationMsg, with coverage sublayer 1
        // still hidden.
        tapMapAt(13.78, 100.32);
        ShowNoAntennaFragment panel = waitForPanel(ShowNoAntennaFragment.class);
        assertEquals(Config.notFoundStationMsg, shown(panel, R.id.txv_message));
        assertFalse(coverage.getAllLayers()[1].isVisible());
        long t = SystemClock.uptimeMillis();
        // A bare ACTION_DOWN on the panel body is enough to show sublayer 1; closing the panel
        // hides it again and empties the stack.
        panel.getView().findViewById(R.id.content).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(coverage.getAllLayers()[1].isVisible());
        panel.getView().findViewById(R.id.imv_close).performClick();
        idle();
        assertFalse(coverage.getAllLayers()[1].isVisible());
        assertNull(top());
    }

    @Test
    public void aTapOnThePinALaterFixAddedReopensItsLine() {
        // Two readings leave the pin from the first one; tapping that place reopens the
        // title-and-point panel with the feedback icon shown.
        giveLocation(13.75, 100.5);
        waitForPanel(ShowAntennaTitleAndPointFragment.class);
        giveLocation(13.76, 100.5);
        idle();
        tapMapAt(13.75, 100.5);
        ShowAntennaTitleAndPointFragment panel = waitForPanel(ShowAntennaTitleAndPointFragment.class);
        assertEquals("สถานีกรุงเทพมหานคร", shown(panel, R.id.txv_stn_name));
        assertEquals(View.VISIBLE, panel.getView().findViewById(R.id.imv_feedback).getVisibility());
    }
}
