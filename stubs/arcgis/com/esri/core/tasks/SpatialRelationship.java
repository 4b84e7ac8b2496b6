// Stand-in for the ArcGIS Runtime SDK enum com.esri.core.tasks.SpatialRelationship.
package com.esri.core.tasks;

public enum SpatialRelationship {
    INTERSECTS
}
