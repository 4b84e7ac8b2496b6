// Stand-in for the ArcGIS Runtime SDK class com.esri.core.map.FeatureEditResult.
package com.esri.core.map;

public class FeatureEditResult {
    private final long objectId;
    private final boolean success;

    public FeatureEditResult(long objectId, boolean success) {
        this.objectId = objectId;
        this.success = success;
    }

    public long getObjectId() {
        return objectId;
    }

    public boolean isSuccess() {
        return success;
    }
}
