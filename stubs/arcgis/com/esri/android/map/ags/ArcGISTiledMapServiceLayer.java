// Stand-in for the ArcGIS Runtime SDK class com.esri.android.map.ags.ArcGISTiledMapServiceLayer (no tiles fetched).
package com.esri.android.map.ags;

import com.esri.android.map.Layer;
import com.esri.core.io.UserCredentials;

public class ArcGISTiledMapServiceLayer extends Layer {

    public ArcGISTiledMapServiceLayer(String url, UserCredentials credentials) {
        super(url);
    }
}
