// Stand-in for the ArcGIS Runtime SDK class com.esri.android.map.ags.ArcGISLayerInfo.
package com.esri.android.map.ags;

public class ArcGISLayerInfo {
    private final int id;
    private final String name;
    private volatile boolean visible;

    ArcGISLayerInfo(int id, String name, boolean visible) {
        this.id = id;
        this.name = name;
        this.visible = visible;
    }

    public int getId() {
        return id;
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
