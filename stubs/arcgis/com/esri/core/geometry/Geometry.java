// Stand-in for the ArcGIS Runtime SDK class com.esri.core.geometry.Geometry.
package com.esri.core.geometry;

public abstract class Geometry {

    /** Writes this geometry's bounding box into env. */
    public abstract void queryEnvelope(Envelope env);
}
