// Stand-in for the ArcGIS Runtime SDK class com.esri.core.map.FeatureSet.
package com.esri.core.map;

public class FeatureSet {
    private Graphic[] graphics = new Graphic[0];

    public Graphic[] getGraphics() {
        return graphics;
    }

    public void setGraphics(Graphic[] graphics) {
        this.graphics = graphics;
    }
}
