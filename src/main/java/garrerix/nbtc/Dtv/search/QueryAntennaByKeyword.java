/*
 * Finds the station feature whose STATION field equals the given text, copies its attributes into
 * an AntennaObject, zooms the map to it and opens the antenna title panel. The query runs in
 * doInBackground, and map and panel changes are posted to the UI thread, which requires the
 * context to be an Activity. Like QueryAntennaByID, it shows the shared progress bar and registers
 * itself in MapViewHolder's task list on construction, then deregisters in onPostExecute.
 */
package garrerix.nbtc.Dtv.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.esri.core.geometry.Geometry;
import com.esri.core.map.FeatureSet;
import com.esri.core.tasks.SpatialRelationship;
import com.esri.core.tasks.ags.query.Query;
import com.esri.core.tasks.ags.query.QueryTask;

import garrerix.nbtc.Dtv.Config;
import garrerix.nbtc.Dtv.MapViewHolder;
import garrerix.nbtc.Dtv.antenna.AntennaObject;
import garrerix.nbtc.Dtv.antenna.ShowAntennaTitleFragment;

import java.util.Map;

public class QueryAntennaByKeyword extends AsyncTask<String, Void, Geometry> {

	FindPolygonListener listener;
	Context context;

	public interface FindPolygonListener {
		void onComplete(Geometry geometry);

		void onNotFound();
	}

	@Override
	protected void onPostExecute(Geometry result) {
		if (result == null) {
			MapViewHolder.progressBar.setVisibility(View.GONE);
			listener.onNotFound();
		} else {
			listener.onComplete(result);
		}
		MapViewHolder.getInstance().asynList.remove(QueryAntennaByKeyword.this);
		super.onPostExecute(result);
	}

	public QueryAntennaByKeyword(Context mContext, FindPolygonListener mListener) {
		this.context = mContext;
		this.listener = mListener;
		MapViewHolder.progressBar.setVisibility(View.VISIBLE);
		MapViewHolder.getInstance().asynList.add(QueryAntennaByKeyword.this);
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected Geometry doInBackground(String... params) {

		final String station = params[0];

		// get coordinate of marker
		Query qry = new Query();
		// single quotes are doubled so the keyword stays inside the string literal
		qry.setWhere("STATION = '" + String.valueOf(station).replace("'", "''") + "'");
		qry.setReturnGeometry(true);
		qry.setSpatialRelationship(SpatialRelationship.INTERSECTS);
		// Only these attributes are fetched, so each attribute read below must be in this list.
		String[] field = { "OBJECTID", "NAME", "STATION", "LATITUDE", "LONGITUDE", "MTX_1", "MTX_2", "MTX_3", "MTX_4", "MTX_5", "MTX_6" };
		qry.setOutFields(field);

		final QueryTask queryTask = new QueryTask(Config.layerService_queryLyrStation);
		Geometry geom = null;
		try {
			FeatureSet queryResults = queryTask.execute(qry);
			if (queryResults != null) {
				int num = queryResults.getGraphics().length;
				if (num > 0) {
					Map<String, Object> mapf = queryResults.getGraphics()[0].getAttributes();

					final AntennaObject obj = new AntennaObject();

					// The casts assume the service returns OBJECTID as an Integer, MTX_3, MTX_4,
					// LATITUDE and LONGITUDE as Double, and the rest as String. Any other type
					// throws ClassCastException, which lands in the catch and is handled as not
					// found.
					obj.objectID = (int) mapf.get("OBJECTID");
					obj.station = (String) mapf.get("STATION");
					obj.name = (String) mapf.get("NAME");
					obj.mtx_1 = (String) mapf.get("MTX_1");
					obj.mtx_2 = (String) mapf.get("MTX_2");

					// The value is formatted with no decimals, so 12.6 becomes "13", using the
					// default locale that the method's lint suppression covers.
					obj.mtx_3 = String.format("%.0f", (Double) mapf.get("MTX_3"));
					obj.mtx_4 = String.format("%.0f", (Double) mapf.get("MTX_4"));
					obj.mtx_5 = (String) mapf.get("MTX_5");

					obj.lat = (Double) mapf.get("LATITUDE");
					obj.lon = (Double) mapf.get("LONGITUDE");

					geom = queryResults.getGraphics()[0].getGeometry();
					// The map and the panel are changed on the UI thread. The 300 is the padding
					// passed to setExtent around the feature.
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MapViewHolder.mMapView.setExtent(queryResults.getGraphics()[0].getGeometry(), 300);
							new ShowAntennaTitleFragment(context, obj).show();
						}
					});
					return geom;
				} else {
					// An empty or missing result clears the graphics layer and opens the panel
					// with no antenna. Null then reaches onPostExecute, which calls onNotFound.
					notFound(context);
				}
			} else {
				notFound(context);
			}
		} catch (Exception e) {
			notFound(context);
			e.printStackTrace();

		}
		return geom;

	}

	/**
	 * Posts its work to the UI thread, so it can be called from doInBackground; mContext must be
	 * an Activity.
	 */
	public void notFound(final Context mContext) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MapViewHolder.graphicsLayer.removeAll();
				new ShowAntennaTitleFragment(mContext, null).show();
			}
		});
	}
}
