// Stand-in for the ArcGIS Runtime SDK class com.esri.core.map.FeatureEditResult.
package com.esri.core.map;

public class FeatureEditResult {
    private final long objectId;

    public FeatureEditResult(long objectId) {
        this.objectId = objectId;
    }

    public long getObjectId() {
        return objectId;
    }
}
