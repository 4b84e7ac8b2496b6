// Stand-in for the ArcGIS Runtime SDK class com.esri.android.map.Layer.
package com.esri.android.map;

import com.esri.android.map.event.OnStatusChangedListener;

public abstract class Layer {
    private final String url;
    private volatile boolean visible = true;
    private volatile float opacity = 1f;
    volatile MapView mapView;
    private volatile OnStatusChangedListener statusListener;

    protected Layer(String url) {
        this.url = url;
    }

    /** Called when the layer joins a MapView. */
    protected void onAdded(MapView map) {
    }

    public String getUrl() {
        return url;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        MapView map = mapView;
        if (map != null) map.postInvalidate();
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        statusListener = listener;
    }

    public OnStatusChangedListener getOnStatusChangedListener() {
        return statusListener;
    }
}
