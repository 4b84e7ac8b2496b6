// Stand-in for the ArcGIS Runtime SDK class com.esri.android.map.ags.ArcGISLayerInfo.
package com.esri.android.map.ags;

public class ArcGISLayerInfo {
    private final String name;
    private volatile boolean visible;

    ArcGISLayerInfo(String name, boolean visible) {
        this.name = name;
        this.visible = visible;
    }

    public String getName() {
        return name;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
