// Stand-in for the ArcGIS Runtime SDK class com.esri.core.map.FeatureEditResult.
package com.esri.core.map;

public class FeatureEditResult {
    private final long objectId;
    private final boolean success;
    private final Exception error;

    public FeatureEditResult(long objectId, boolean success, Exception error) {
        this.objectId = objectId;
        this.success = success;
        this.error = error;
    }

    public long getObjectId() {
        return objectId;
    }

    public boolean isSuccess() {
        return success;
    }

    /** Why the edit was refused, or null when it was done. */
    public Exception getError() {
        return error;
    }
}
