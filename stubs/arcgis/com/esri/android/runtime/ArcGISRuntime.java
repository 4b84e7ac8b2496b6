// Stand-in for the ArcGIS Runtime SDK class com.esri.android.runtime.ArcGISRuntime.
package com.esri.android.runtime;

public class ArcGISRuntime {
    static String clientId;

    public static void setClientId(String id) {
        clientId = id;
    }
}
