// Stand-in for the ArcGIS Runtime SDK class com.esri.android.map.LocationDisplayManager (fixes from LocationManager).
package com.esri.android.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.esri.core.symbol.PictureMarkerSymbol;

public class LocationDisplayManager {
    public enum AutoPanMode { OFF, LOCATION, COMPASS, NAVIGATION }

    private final Context context;
    private final MapView mapView;
    private volatile AutoPanMode autoPanMode = AutoPanMode.OFF;
    private volatile LocationListener appListener;
    private volatile Location location;
    private boolean allowNetwork = true, started;

    private final LocationListener fixes = new LocationListener() {
        @Override
        public void onLocationChanged(Location loc) {
            location = loc;
            // Only LOCATION and COMPASS recentre here, and the map never turns to the heading; in
            // the SDK, COMPASS and NAVIGATION also rotate the map, and NAVIGATION pans too.
            if (autoPanMode == AutoPanMode.LOCATION || autoPanMode == AutoPanMode.COMPASS)
                mapView.centerAt(loc.getLatitude(), loc.getLongitude(), true);
            LocationListener listener = appListener;
            if (listener != null) listener.onLocationChanged(loc);
        }
    };

    LocationDisplayManager(Context context, MapView mapView) {
        this.context = context;
        this.mapView = mapView;
    }

    public void setLocationListener(LocationListener listener) {
        appListener = listener;
    }

    /** The location symbol is not drawn by this stand-in. */
    public void setHeadingSymbol(PictureMarkerSymbol symbol) {
    }

    /**
     * Both this and setShowLocation have no effect in this stub.
     */
    public void setAccuracyCircleOn(boolean on) {
    }

    public void setShowLocation(boolean show) {
    }

    public void setAllowNetworkLocation(boolean allow) {
        allowNetwork = allow;
    }

    public AutoPanMode getAutoPanMode() {
        return autoPanMode;
    }

    public void setAutoPanMode(AutoPanMode mode) {
        autoPanMode = mode;
    }

    public synchronized void start() {
        if (started) return;
        started = true;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String[] providers = allowNetwork ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.GPS_PROVIDER};
        for (String provider : providers) {
            try {
                lm.requestLocationUpdates(provider, 1000, 0, fixes, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: no fixes from it
            }
        }
    }

    public synchronized void stop() {
        if (!started) return;
        started = false;
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(fixes);
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public Location getLocation() {
        return location;
    }
}
