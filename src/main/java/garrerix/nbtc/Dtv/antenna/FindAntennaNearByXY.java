/*
 * Finds the station serving a map point through two ArcGIS queries and draws the result. The area
 * layer is queried at the point. If the first area hit has a non-zero STATION_ID and its opening
 * month has come, the station layer is queried for that id, a line from the point to the station
 * is drawn with its distance and azimuth, and the listener receives the station. The task adds
 * itself to MapViewHolder.asynList on construction and removes itself in onPostExecute. It needs
 * an Activity context because every screen change is posted through runOnUiThread.
 */
package garrerix.nbtc.Dtv.antenna;

import Midetec.UnitAdapter.GCS;
import Midetec.UnitConverter.CoordinateConverter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.tasks.SpatialRelationship;
import com.esri.core.tasks.ags.query.Query;
import com.esri.core.tasks.ags.query.QueryTask;

import garrerix.nbtc.Dtv.Config;
import garrerix.nbtc.Dtv.MapViewHolder;
import garrerix.nbtc.Dtv.R;
import garrerix.nbtc.Dtv.Util.Util;
import garrerix.nbtc.Dtv.fragment.BaseFragmentManager;

import java.util.Calendar;
import java.util.Map;

public class FindAntennaNearByXY extends AsyncTask<Void, Void, Void> {
	/**
	 * Receives onFindComplete on the UI thread after a station is drawn, so it must be non-null
	 * whenever a search succeeds.
	 */
	FindListener mlistener;
	/**
	 * The point is in Web Mercator map units, since it is converted with WebMercator2LL to compute
	 * the azimuth.
	 */
	double x, y;
	Context context;
	/**
	 * Chooses the drawing mode: false adds a rotated pin at the point and zooms to the line, while
	 * true draws only the line and zooms to a square around the point. The four-argument
	 * constructor sets it to true.
	 */
	boolean isCur;
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	@Override
	protected void onPostExecute(Void result) {
		// Runs after doInBackground returns, found or not, unless the task was cancelled.
		MapViewHolder mapviewholder = MapViewHolder.getInstance();
		MapViewHolder.progressBar.setVisibility(View.GONE);	
		mapviewholder.asynList.remove(this);
		MapViewHolder.chkIden.setChecked(false);
		super.onPostExecute(result);
	}
	@Override
	protected void onPreExecute() {
		MapViewHolder.progressBar.setVisibility(View.VISIBLE);	
		BaseFragmentManager.getInstance().removeAllFragment();
		super.onPreExecute();
	}
	
	public FindAntennaNearByXY(FindListener listener, Context context,
			double x, double y) {
		this(listener,context,x,y,true);
	}
	public FindAntennaNearByXY(FindListener listener, Context context,
			double x, double y,boolean isCurLocation) {
		this.context = context;
		this.x = x;
		this.y = y;
		mlistener = listener;
		isCur = isCurLocation;
		MapViewHolder mapViewHolder = MapViewHolder.getInstance();
		mapViewHolder.asynList.add(this);
	}

	public interface FindListener{
		public void onNotFound();
		public void onFindNotOpened();
		public void onFindComplete(AntennaObject an);
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Clears earlier results before this search draws anything. The map and the screens are
		// changed on the UI thread, in the order the search reaches them.
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MapViewHolder.graphicsLayer.removeAll();
			}
		});
		Point pointEnd;
		AntennaObject antenna;
		Map<String, Object> attrsAntenna;
		Point pointStart;
		Query query1 = new Query();
		Query query2;
		antenna = new AntennaObject();
		pointStart = new Point(x, y);
		query1.setGeometry(pointStart);
		// LEVEL_ is read from the area, not the station; it later colours the line and is copied
		// into the result.
		query1.setOutFields(new String[] { "STATION_ID", "MONTH", "YEAR" , "LEVEL_"});
		query1.setReturnGeometry(true);
		query1.setSpatialRelationship(SpatialRelationship.INTERSECTS);
		try {
			UserCredentials credentials=new UserCredentials();
			credentials.setUserAccount("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
			QueryTask querytask = new QueryTask(Config.layerService_queryLyrArea, credentials);
			FeatureSet fs = querytask.execute(query1);
			// Only the first intersecting area is used, and a STATION_ID of 0 ends the search with
			// no screen and no listener call.
			if (fs.getGraphics().length > 0) {
				int stationID = (Integer) fs.getGraphics()[0].getAttributeValue("STATION_ID");
				if (stationID != 0) {
					String monS = (String) fs.getGraphics()[0].getAttributeValue("MONTH");
					String yearS = (String) fs.getGraphics()[0].getAttributeValue("YEAR");
					int level = (Integer) fs.getGraphics()[0].getAttributeValue("LEVEL_");
					
					// A MONTH or YEAR that is not a number throws NumberFormatException, which the
					// catch below turns into the not-found screen.
					int month = Integer.parseInt(monS);
					int year = Integer.parseInt(yearS);
					
					// area opening date is stored in the Buddhist calendar
					Calendar c = Calendar.getInstance();
					int currentMonth = c.get(Calendar.MONTH) + 1;
					int currentYear = c.get(Calendar.YEAR) +543;
					
					// The area counts as open once the current Buddhist year is past the stored
					// year, or in the same year from the stored month on. For example, with stored
					// month 6, month 5 of that year is not open and month 6 is.
					if (currentYear > year || (currentMonth >= month && currentYear == year)) {
						query2 = new Query();
						query2.setWhere("STATION_ID = '" + stationID + "'");
						query2.setReturnGeometry(true);
						query2.setSpatialRelationship(SpatialRelationship.INTERSECTS);
						query2.setOutFields(new String[] { "OBJECTID",
								"NAME", "STATION", "LATITUDE",
								"LONGITUDE", "MTX_1", "MTX_2", "MTX_3",
								"MTX_4", "MTX_5", "ADDRESS" });
						querytask = new QueryTask(Config.layerService_queryLyrStation, credentials);
						fs = querytask.execute(query2);
						if (fs != null && fs.getGraphics().length > 0) {
							attrsAntenna = fs.getGraphics()[0].getAttributes();
							antenna = new AntennaObject();
							antenna.objectID = (Integer) attrsAntenna.get("OBJECTID");
							antenna.station = (String) attrsAntenna.get("STATION");
							antenna.name = (String) attrsAntenna.get("NAME");
							antenna.mtx_1 = (String) attrsAntenna.get("MTX_1");
							antenna.mtx_2 = (String) attrsAntenna
									.get("MTX_2");
							// MTX_3 and MTX_4 come back as Double and are formatted without
							// decimals, so 34.0 becomes "34"; the other MTX fields are cast to
							// String.
							antenna.mtx_3 = String.format("%.0f",
									(Double) attrsAntenna.get("MTX_3"));
							antenna.mtx_4 = String.format("%.0f",
									(Double) attrsAntenna.get("MTX_4"));
							antenna.mtx_5 = (String) attrsAntenna.get("MTX_5");
							antenna.address = (String) attrsAntenna
									.get("ADDRESS");
							antenna.lat = (Double) attrsAntenna.get("LATITUDE");
							antenna.lon = (Double) attrsAntenna.get("LONGITUDE");
							antenna.level = level;
							pointEnd = (Point) fs.getGraphics()[0].getGeometry();
							Polyline cline = new Polyline();
							cline.startPath(pointStart);
							cline.lineTo(pointEnd);
							
							SimpleLineSymbol ls = new SimpleLineSymbol(Util.getLevelColor(level), 5);
							// The distance is planar, measured in the map's spatial reference and
							// its units.
							antenna.distance = GeometryEngine.distance(pointStart, pointEnd, MapViewHolder.mMapView.getSpatialReference());
							GCS gcsStart = CoordinateConverter.WebMercator2LL(pointStart.getX(), pointStart.getY());
							GCS gcsEnd = CoordinateConverter.WebMercator2LL(pointEnd.getX(), pointEnd.getY());
							// The azimuth needs longitude and latitude, so both ends are first
							// converted from Web Mercator.
							antenna.azimuth = Util.AzimuthDirectOriginal(gcsStart.Longitude, gcsStart.Latitude, gcsEnd.Longitude, gcsEnd.Latitude);
							if (!isCur) {
								// The pin image is rotated by the azimuth, which rotateDrawable
								// takes as degrees.
								Drawable rotatedPin = rotateDrawable(antenna.azimuth.floatValue(), context);
								final ShowAntennaTitleAndPointFragment fragment = new ShowAntennaTitleAndPointFragment(context, antenna, null);
								PictureMarkerSymbol pinSymbol = new PictureMarkerSymbol(rotatedPin);
								// Level, mode, distance and azimuth are added to the station
								// attributes, which the line graphic carries.
								attrsAntenna.put("level", level);
								attrsAntenna.put("isCur", false);
								attrsAntenna.put("distance", antenna.distance);
								attrsAntenna.put("azimuth", antenna.azimuth);
								final Graphic startGra = new Graphic(pointStart, pinSymbol);
								final Graphic lineGra = new Graphic(cline, ls, attrsAntenna);
								((Activity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										MapViewHolder.graphicsLayer.addGraphic(startGra);
										MapViewHolder.graphicsLayer.addGraphic(lineGra);
										fragment.show();
										// Passing the line with padding 300 fits both of its ends
										// on screen.
										MapViewHolder.mMapView.setExtent(cline, 300);
									}
								});
								
								
							}else
							{
								((Activity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// calExtent returns a square centred on the point, so the
										// point stays in the middle of the view.
										MapViewHolder.mMapView.setExtent(calExtent(cline), 50);
									}
								});
								// This branch passes pointStart to the fragment, where the pin
								// branch passes null.
								final ShowAntennaTitleAndPointFragment fragment = new ShowAntennaTitleAndPointFragment(context, antenna, pointStart);
								attrsAntenna.put("level", level);
								attrsAntenna.put("isCur", true);
								attrsAntenna.put("distance", antenna.distance);
								attrsAntenna.put("azimuth", antenna.azimuth);
								final Graphic lineGra = new Graphic(cline, ls, attrsAntenna);
								((Activity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										MapViewHolder.graphicsLayer.addGraphic(lineGra);
										fragment.show();
									}
								});
							}
							// Only reached when a station was found; the not-found paths call no
							// listener method. It runs after the screen changes above.
							final AntennaObject found = antenna;
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mlistener.onFindComplete(found);
								}
							});
						}
					} else {
						// area not opened yet: show when it opens
						final String monthName = Util.getMonthName(month);
						// The area geometry is captured for the zoom, and year with monthName
						// gives the opening date shown.
						final Geometry area = fs.getGraphics()[0].getGeometry();
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MapViewHolder.mMapView.setExtent(area, 300);
								new ShowNoAntennaFragment(context, year, monthName).show();
							}
						});
					}
				}
			} else {
				// No area at the point shows the not-found screen, and the listener is not called.
				showNoAntenna();
			}
		} catch (Exception e) {
			showNoAntenna();
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Shows the not-found screen from the UI thread.
	 */
	private void showNoAntenna() {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new ShowNoAntennaFragment(context).show();
			}
		});
	}
	/**
	 * Returns a square Envelope centred on the line's first point, with a side twice the larger
	 * axis offset, so the last point lies inside. For example, start (0,0) and end (300,-400) give
	 * offsets 300 and 400, so the square is 800 wide around the start.
	 */
	private Geometry calExtent(Polyline cline) {
		Point start = cline.getPoint(0);
		Point end = cline.getPoint(cline.getPointCount()-1);
		double disX = Math.abs(start.getX()-end.getX());
		double disY = Math.abs(start.getY()-end.getY());
		double mComponent = disX>disY?disX:disY;
		return new Envelope(start, mComponent*2, mComponent*2);
	}
	/**
	 * Draws the pin resource, rotated by degree about its centre, onto a transparent copy of the
	 * same size; parts turned past the original bounds are cut off.
	 */
	public Drawable rotateDrawable(float degree, Context cxt) {
		Bitmap pin = BitmapFactory.decodeResource(
				cxt.getResources(), R.drawable.pin);
		// The copy is mutable so the Canvas can draw into it, and erasing it leaves only the
		// rotated pin visible.
		Bitmap mutableBitmap = pin.copy(Bitmap.Config.ARGB_8888, true);
		mutableBitmap.eraseColor(Color.TRANSPARENT);
		Canvas canvas = new Canvas(mutableBitmap);

		Matrix matrix = new Matrix();
		matrix.setRotate(degree, canvas.getWidth() / 2, canvas.getHeight() / 2);
		canvas.drawBitmap(pin, matrix, null);
		return new BitmapDrawable(cxt.getResources(), mutableBitmap);
		
	}
}
