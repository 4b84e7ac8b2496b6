/*
 * Looks up one feature by OBJECTID on a layer URL off the UI thread and reports the centre of its
 * bounding envelope. The constructor shows the shared progress bar and registers the task in
 * MapViewHolder's task list. onPostExecute removes the task again and calls the listener, hiding
 * the progress bar only on the not-found path. The query authenticates with credentials built from
 * GlobalClass fields.
 */
package garrerix.nbtc.Dtv.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Point;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.FeatureSet;
import com.esri.core.tasks.SpatialRelationship;
import com.esri.core.tasks.ags.query.Query;
import com.esri.core.tasks.ags.query.QueryTask;

import garrerix.nbtc.Dtv.GlobalClass;
import garrerix.nbtc.Dtv.MapViewHolder;
import garrerix.nbtc.Dtv.Util.CryptLib;

@SuppressLint("NewApi")
public class QueryAntennaByID extends AsyncTask<String, Void, Point> {

	FindPolygonListener listener;
	Context context;
	GlobalClass _globalClass;

	public interface FindPolygonListener {
		void onComplete(Point point);

		void onNotFound();
	}

	@Override
	protected void onPostExecute(Point point) {
		if (point == null) {
			MapViewHolder.progressBar.setVisibility(View.GONE);
			listener.onNotFound();
		} else {
			listener.onComplete(point);
		}
		MapViewHolder.getInstance().asynList.remove(QueryAntennaByID.this);
		super.onPostExecute(point);
	}

	public QueryAntennaByID(Context mContext, GlobalClass gc, FindPolygonListener mListener) {
		this.context = mContext;
		this.listener = mListener;
		_globalClass = gc;
		MapViewHolder.progressBar.setVisibility(View.VISIBLE);
		MapViewHolder.getInstance().asynList.add(QueryAntennaByID.this);
	}

	/**
	 * Any exception while decrypting is printed and swallowed, so the returned credentials have no
	 * account set and the query still runs with them.
	 */
	public UserCredentials getUserCredentials() {
		UserCredentials userCredentials = new UserCredentials();
		try {
			CryptLib _crypt = new CryptLib();
			String iv = _globalClass.iv;

			Log.i("encrypt", "");
			String username = _crypt.decrypt(_globalClass.user, "YOUR_ENCRYPTION_KEY_PLACEHOLDER", iv);
			Log.i("decrypt", "");
			String password = _crypt.decrypt(_globalClass.pass, "YOUR_ENCRYPTION_KEY_PLACEHOLDER", iv);

			userCredentials.setUserAccount(username, password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userCredentials;
	}

	/**
	 * params[0] is the OBJECTID as text and params[1] is the layer URL given to QueryTask. A null
	 * FeatureSet, zero graphics or any exception all yield null, which onPostExecute turns into
	 * onNotFound.
	 */
	@Override
	protected Point doInBackground(String... params) {

		final String OBJECTID = params[0];
		final String LAYER_NAME = params[1];
		// get coordinate of marker
		Query qry = new Query();
		qry.setWhere("OBJECTID = " + OBJECTID);
		qry.setReturnGeometry(true);
		qry.setSpatialRelationship(SpatialRelationship.INTERSECTS);

		try {
			final QueryTask queryTask = new QueryTask(LAYER_NAME, getUserCredentials());

			FeatureSet queryResults = queryTask.execute(qry);

			if (queryResults != null) {

				int num = queryResults.getGraphics().length;

				if (num > 0) {
					final Geometry geom = queryResults.getGraphics()[0].getGeometry();

					// For a feature whose envelope spans x 100 to 110 and y 10 to 20, the returned
					// point is (105, 15), which need not be a vertex of the geometry.
					Envelope extent = new Envelope();
					geom.queryEnvelope(extent);

					return extent.getCenter();
				}
			}

			return null;

		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;

	}
}
