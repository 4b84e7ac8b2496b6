// Stand-in for the ArcGIS Runtime SDK interface com.esri.android.map.event.OnStatusChangedListener.
package com.esri.android.map.event;

public interface OnStatusChangedListener {
    enum STATUS { INITIALIZED, LAYER_LOADED, INITIALIZATION_FAILED, LAYER_LOADING_FAILED }

    void onStatusChanged(Object source, STATUS status);
}
