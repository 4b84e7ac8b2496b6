/*
 * Wraps Android location updates and splits them into two callbacks: the first fix goes to
 * onGetLocationFirst and every later fix to onGetLocationChange. The first-fix flag belongs to
 * each instance, so a new listener reports a first fix again.
 */
package garrerix.nbtc.Dtv;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public class MapLocationServiceListener implements LocationListener {

	Context context;
	GetLocationListener mlistener;

	public interface GetLocationListener {
		public void onGetLocationFirst(Location loc);
		public void onGetLocationChange(Location loc);		
	}

	/**
	 * Starts true and is cleared only after the first fix has been handed on.
	 */
	boolean isFirst = true;

	public MapLocationServiceListener(Context context, GetLocationListener l) {
		this.context = context;
		this.mlistener = l;
	}

	@Override
	public void onLocationChanged(Location loc) {
		// The flag is cleared after the callback returns, so a callback that throws leaves the
		// next fix treated as first again.
		if (isFirst) {
			mlistener.onGetLocationFirst(loc);
			isFirst = false;
		} else {
			mlistener.onGetLocationChange(loc);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

}
