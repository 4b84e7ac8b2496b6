// Stand-in for the ArcGIS Runtime SDK class com.esri.core.geometry.Unit.
package com.esri.core.geometry;

public class Unit {
    /** Well-known id of the metre. */
    public static final int METER = 9001;
    private final int id;

    Unit(int id) {
        this.id = id;
    }

    public int getID() {
        return id;
    }
}
