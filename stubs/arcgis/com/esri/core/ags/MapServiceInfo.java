// Stand-in for the ArcGIS Runtime SDK class com.esri.core.ags.MapServiceInfo.
package com.esri.core.ags;

public class MapServiceInfo {
    private final String mapName;

    public MapServiceInfo(String mapName) {
        this.mapName = mapName;
    }

    public String getMapName() {
        return mapName;
    }
}
