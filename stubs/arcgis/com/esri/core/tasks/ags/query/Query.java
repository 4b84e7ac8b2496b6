// Stand-in for the ArcGIS Runtime SDK class com.esri.core.tasks.ags.query.Query.
package com.esri.core.tasks.ags.query;

import com.esri.core.geometry.Geometry;
import com.esri.core.tasks.SpatialRelationship;

public class Query {
    Geometry geometry;
    String where;
    String[] outFields;
    boolean returnGeometry = true;
    SpatialRelationship spatialRelationship = SpatialRelationship.INTERSECTS;

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public void setOutFields(String[] outFields) {
        this.outFields = outFields;
    }

    public void setReturnGeometry(boolean returnGeometry) {
        this.returnGeometry = returnGeometry;
    }

    public void setSpatialRelationship(SpatialRelationship spatialRelationship) {
        this.spatialRelationship = spatialRelationship;
    }
}
