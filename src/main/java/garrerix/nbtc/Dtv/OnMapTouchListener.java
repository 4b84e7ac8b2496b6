/*
 * Handles map gestures. Every touch clears the current-location checkbox and turns auto-pan off
 * before default processing. A single tap is converted to map coordinates and dispatched by mode.
 * With the identify checkbox on, it searches near the point; otherwise, with antenna detail on, it
 * searches a buffered area. Otherwise it hit-tests the graphics layer and shows the tapped
 * antenna's details. The identify check wins when both checkboxes are on, and every tap still ends
 * in the default single-tap handling.
 */
package garrerix.nbtc.Dtv;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.esri.android.map.LocationDisplayManager;
import com.esri.android.map.MapOnTouchListener;
import com.esri.android.map.MapView;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.Graphic;

import garrerix.nbtc.Dtv.antenna.AntennaObject;
import garrerix.nbtc.Dtv.antenna.FindAntennaNearByXY;
import garrerix.nbtc.Dtv.antenna.FindAnttena;
import garrerix.nbtc.Dtv.antenna.ShowAntennaTitleAndPointFragment;
import garrerix.nbtc.Dtv.fragment.BaseFragmentManager;

import java.util.Map;

public class OnMapTouchListener extends MapOnTouchListener {

    MapView mapView;
    Context context;


    public OnMapTouchListener(Context context, MapView mapview) {
        super(context, mapview);
        mapView = mapview;
        this.context = context;

    }


    /**
     * Runs on every touch before the default handling. It unchecks current location and turns
     * auto-pan off, so later fixes leave the map where the user puts it, then lets the map process
     * the gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        MapViewHolder.chkCurrentLocation.setChecked(false);
        mapView.getLocationDisplayManager().setAutoPanMode(LocationDisplayManager.AutoPanMode.OFF);

        return super.onTouch(v, event);
    }

    @Override
    public boolean onSingleTap(final MotionEvent event) {
        final MapViewHolder mMapViewHolder = MapViewHolder.getInstance();
        // Screen pixels become coordinates in the map's spatial reference, which all three
        // branches use.
        final Point mapPoint = mapView.toMapPoint(event.getX(), event.getY());
        //antenna point.
        if(MapViewHolder.chkIden.isChecked()) {
            // Location display is stopped before the search so it does not keep moving the map.
            MapViewHolder.mMapView.getLocationDisplayManager().stop();
            // The listener ignores all three outcomes, so any result is handled by the task
            // itself.
            FindAntennaNearByXY findAntennaNearByXY = new FindAntennaNearByXY(new FindAntennaNearByXY.FindListener() {
                @Override
                public void onFindComplete(AntennaObject antennaObject) {

                }

                @Override
                public void onFindNotOpened() {

                }

                @Override
                public void onNotFound() {

                }
            },context , mapPoint.getX(), mapPoint.getY(), false );
            findAntennaNearByXY.execute();
        } else if (mMapViewHolder.chkAntennaIsChecked()) {
            // The buffer distance of 100 is in the map's own unit; for a metre-based reference
            // this is a circle of 100 m radius around the tap.
            Polygon polygonPlus = GeometryEngine.buffer(mapPoint, MapViewHolder.mMapView.getSpatialReference(), 100, MapViewHolder.mMapView.getSpatialReference().getUnit());
            FindAnttena findAnttena = new FindAnttena(context, polygonPlus);
            findAnttena.execute();
        } else {


            // Hit test within 50 pixels of the screen tap. The first returned graphic that carries
            // "isCur" is used; the pins drawn at a line's start carry no attributes.
            int[] gphIDs = MapViewHolder.graphicsLayer.getGraphicIDs(event.getX(), event.getY(), 50);
            int hit = 0;
            // Stops at the first ID whose graphic has the "isCur" attribute; if none has it, or no
            // IDs come back, nothing is shown.
            while (gphIDs != null && hit < gphIDs.length && MapViewHolder.graphicsLayer.getGraphic(gphIDs[hit]).getAttributeValue("isCur") == null)
                hit++;
            if (gphIDs != null && hit < gphIDs.length) {
                Graphic gph = MapViewHolder.graphicsLayer.getGraphic(gphIDs[hit]);

                // Existing fragments are cleared so only the new detail view is on screen.
                BaseFragmentManager.getInstance().removeAllFragment();

                Map<String, Object> attributes = gph.getAttributes();
                AntennaObject mAnteObj = new AntennaObject();
                // The casts below require the stored attribute types to match.
                boolean isCur = (boolean) attributes.get("isCur");
                mAnteObj.objectID = (Integer) attributes.get("OBJECTID");

                mAnteObj.station = (String) attributes.get("STATION");
                mAnteObj.name = (String) attributes.get("NAME");
                mAnteObj.mtx_1 = (String) attributes.get("MTX_1");
                mAnteObj.mtx_2 = (String) attributes.get("MTX_2");
                // Rounds to a whole number, for example 12.6 becomes "13"; a null value formats as
                // "null".
                mAnteObj.mtx_3 = String.format("%.0f", (Double) attributes.get("MTX_3"));
                mAnteObj.mtx_4 = String.format("%.0f", (Double) attributes.get("MTX_4"));
                mAnteObj.mtx_5 = (String) attributes.get("MTX_5");

                mAnteObj.address = (String) attributes.get("ADDRESS");
                mAnteObj.lat = (Double) attributes.get("LATITUDE");
                mAnteObj.lon = (Double) attributes.get("LONGITUDE");
                mAnteObj.level = (Integer) attributes.get("level");
                mAnteObj.distance = (Double) attributes.get("distance");
                mAnteObj.azimuth = (Double) attributes.get("azimuth");

                // For a graphic that is not current, the fragment gets no start point.
                if (!isCur) {
                    ShowAntennaTitleAndPointFragment fragment = new ShowAntennaTitleAndPointFragment(context, mAnteObj, null);
                    fragment.show();
                } else {
                    // A current graphic must hold a Polyline, or this cast throws; its first
                    // vertex is passed as the start point.
                    Polyline polyline = (Polyline) gph.getGeometry();
                    Point startPoint = polyline.getPoint(0);
                    ShowAntennaTitleAndPointFragment fragment = new ShowAntennaTitleAndPointFragment(context, mAnteObj, startPoint);
                    fragment.show();
                }
            }
        }
        // The default handling runs whatever branch was taken.
        return super.onSingleTap(event);
    }


}
