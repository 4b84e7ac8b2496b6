/*
 * Finds a station inside a drawn polygon with one ArcGIS query on the station layer and shows the
 * first match. The constructor, not onPreExecute, shows the progress bar, clears fragments and
 * adds the task to MapViewHolder.asynList, so it must be built on the UI thread. onPostExecute
 * undoes this and unchecks the antenna-detail checkbox. Results and failures are shown through
 * runOnUiThread, so the context must be an Activity.
 */
package garrerix.nbtc.Dtv.antenna;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.esri.core.geometry.Polygon;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.FeatureSet;
import com.esri.core.tasks.SpatialRelationship;
import com.esri.core.tasks.ags.query.Query;
import com.esri.core.tasks.ags.query.QueryTask;

import garrerix.nbtc.Dtv.Config;
import garrerix.nbtc.Dtv.MapViewHolder;
import garrerix.nbtc.Dtv.R;
import garrerix.nbtc.Dtv.fragment.BaseFragmentManager;

import java.util.Map;

public class FindAnttena extends AsyncTask<Void, Void, Void> {
	Context context;
	Polygon polygon;
	@Override
	protected void onPostExecute(Void result) {
		MapViewHolder mapviewholder = MapViewHolder.getInstance();
		MapViewHolder.progressBar.setVisibility(View.GONE);	
		mapviewholder.asynList.remove(this);
		mapviewholder.chkAntennaDetailSetChecked(false);
		super.onPostExecute(result);
	}
	public FindAnttena(Context context,Polygon polygon) {
		this.polygon = polygon;
		this.context = context;
		MapViewHolder mapviewholder = MapViewHolder.getInstance();
		MapViewHolder.progressBar.setVisibility(View.VISIBLE);	
		BaseFragmentManager.getInstance().removeAllFragment();
		mapviewholder.asynList.add(this);
	}
	public interface FindAnttennaListener{
		public void onNotFound();
	}

	@Override
	protected Void doInBackground(Void... params) {
		AntennaObject antenna;
		Map<String, Object> attrsAntenna;
		Query query1 = new Query();
		// Any station feature that intersects the polygon matches, and when several do, only the
		// first one returned is used.
		query1.setGeometry(polygon);
		query1.setReturnGeometry(true);
		query1.setSpatialRelationship(SpatialRelationship.INTERSECTS);
		query1.setOutFields(new String[] { "OBJECTID",
				"NAME", "STATION", "LATITUDE",
				"LONGITUDE", "MTX_1", "MTX_2", "MTX_3",
				"MTX_4", "MTX_5", "ADDRESS" });
		try {
			UserCredentials credentials=new UserCredentials();
			credentials.setUserAccount("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
			QueryTask querytask = new QueryTask(Config.layerService_queryLyrStation, credentials);
			FeatureSet fs = querytask.execute(query1);
			// Unlike FindAntennaNearByXY, this task sets no distance, azimuth or level, and it
			// calls no listener.
			if (fs != null && fs.getGraphics().length > 0) {
				attrsAntenna = fs.getGraphics()[0].getAttributes();
				antenna = new AntennaObject();
				antenna.objectID = (Integer) attrsAntenna.get("OBJECTID");
				antenna.station = (String) attrsAntenna.get("STATION");
				antenna.name = (String) attrsAntenna.get("NAME");
				antenna.mtx_1 = (String) attrsAntenna.get("MTX_1");
				antenna.mtx_2 = (String) attrsAntenna
						.get("MTX_2");
				antenna.mtx_3 = String.format("%.0f",
						(Double) attrsAntenna.get("MTX_3"));
				antenna.mtx_4 = String.format("%.0f",
						(Double) attrsAntenna.get("MTX_4"));
				antenna.mtx_5 = (String) attrsAntenna.get("MTX_5");
				antenna.address = (String) attrsAntenna
						.get("ADDRESS");
				antenna.lat = (Double) attrsAntenna.get("LATITUDE");
				antenna.lon = (Double) attrsAntenna.get("LONGITUDE");
				
				// The map and the screen are changed on the UI thread. centerAt takes latitude
				// first, then longitude, and animates the move.
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MapViewHolder.mMapView.centerAt(antenna.lat, antenna.lon, true);
						new ShowAntennaTitleFragment(context, antenna).show();
					}
				});
				
			} else {
				// An empty result and any exception thrown in the block both end in the same
				// not-found screen.
				notFound(context);
			}
		} catch (Exception e) {
			notFound(context);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Shows ShowAntennaTitleFragment from the UI thread with no station and the notfoundresult
	 * string.
	 */
	public void notFound(final Context context){
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new ShowAntennaTitleFragment(context, null, R.string.notfoundresult).show();
			}
		});
	}
}
