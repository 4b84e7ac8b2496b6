// Stand-in for the ArcGIS Runtime SDK class com.esri.core.geometry.SpatialReference.
package com.esri.core.geometry;

public class SpatialReference {
    private final int wkid;

    private SpatialReference(int wkid) {
        this.wkid = wkid;
    }

    public static SpatialReference create(int wkid) {
        return new SpatialReference(wkid);
    }

    public int getID() {
        return wkid;
    }

    /** Only projected (metre) references are used here. */
    public Unit getUnit() {
        return new Unit(Unit.METER);
    }
}
