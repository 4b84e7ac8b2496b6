// Stand-in for the ArcGIS Runtime SDK class com.esri.android.map.ags.ArcGISDynamicMapServiceLayer (reads <url>?f=json).
package com.esri.android.map.ags;

import android.os.Handler;
import android.os.Looper;

import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.ags.MapServiceInfo;
import com.esri.core.io.Rest;
import com.esri.core.io.UserCredentials;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArcGISDynamicMapServiceLayer extends Layer {
    private volatile MapServiceInfo info;
    private volatile ArcGISLayerInfo[] layers;

    public ArcGISDynamicMapServiceLayer(String url) {
        super(url);
    }

    /**
     * The layer ids and credentials are ignored here; the SDK shows only the listed sublayers and
     * signs its requests with the credentials.
     */
    public ArcGISDynamicMapServiceLayer(String url, int[] layerIds, UserCredentials credentials) {
        super(url);
    }

    /** Loads the service description off the main thread, then reports to the layer's status listener on it. */
    @Override
    protected void onAdded(final MapView map) {
        new Thread(() -> {
            OnStatusChangedListener.STATUS status = OnStatusChangedListener.STATUS.LAYER_LOADED;
            try {
                JSONObject json = Rest.request(getUrl() + (getUrl().contains("?") ? "&" : "?") + "f=json", null);
                JSONArray arr = json.optJSONArray("layers");
                ArcGISLayerInfo[] infos = new ArcGISLayerInfo[arr == null ? 0 : arr.length()];
                for (int i = 0; i < infos.length; i++) {
                    JSONObject o = arr.getJSONObject(i);
                    infos[i] = new ArcGISLayerInfo(o.optString("name"), o.optBoolean("defaultVisibility", true));
                }
                layers = infos;
                info = new MapServiceInfo(json.optString("mapName"));
            } catch (Exception e) {
                status = OnStatusChangedListener.STATUS.LAYER_LOADING_FAILED;
            }
            final OnStatusChangedListener.STATUS result = status;
            new Handler(Looper.getMainLooper()).post(() -> {
                OnStatusChangedListener listener = getOnStatusChangedListener();
                // Only LAYER_LOADED or LAYER_LOADING_FAILED ever reaches the listener; no
                // INITIALIZED status is sent as in the SDK.
                if (listener != null) listener.onStatusChanged(this, result);
            });
        }).start();
    }

    public MapServiceInfo getMapServiceInfo() {
        return info;
    }

    public ArcGISLayerInfo[] getAllLayers() {
        return layers;
    }
}
