// Stand-in for the ArcGIS Runtime SDK class com.esri.android.map.ags.ArcGISFeatureLayer (POST <url>/applyEdits).
package com.esri.android.map.ags;

import com.esri.android.map.Layer;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.io.Rest;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.CallbackListener;
import com.esri.core.map.FeatureEditResult;
import com.esri.core.map.Graphic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class ArcGISFeatureLayer extends Layer {
    public enum MODE { ONDEMAND }

    public ArcGISFeatureLayer(String url, MODE mode, UserCredentials credentials) {
        super(url);
    }

    /** Sends the adds (the app edits nothing else) on a background thread; the callback runs on that thread with {adds, deletes, updates} results. */
    public void applyEdits(final Graphic[] adds, final Graphic[] deletes, final Graphic[] updates,
                           final CallbackListener<FeatureEditResult[][]> callback) {
        new Thread(() -> {
            FeatureEditResult[][] results;
            try {
                Map<String, String> form = new LinkedHashMap<>();
                form.put("f", "json");
                form.put("adds", features(adds).toString());
                JSONObject json = Rest.request(getUrl() + "/applyEdits", form);
                results = new FeatureEditResult[][]{results(json, "addResults"), results(json, "deleteResults"), results(json, "updateResults")};
            } catch (Exception e) {
                callback.onError(e);
                return;
            }
            callback.onCallback(results);
        }).start();
    }

    private static JSONArray features(Graphic[] graphics) throws JSONException {
        JSONArray arr = new JSONArray();
        for (Graphic g : graphics) {
            JSONObject attributes = new JSONObject();
            for (Map.Entry<String, Object> e : g.getAttributes().entrySet()) {
                Object v = e.getValue();
                attributes.put(e.getKey(), v == null ? JSONObject.NULL
                        : v instanceof Number || v instanceof Boolean || v instanceof String ? v : v.toString());
            }
            JSONObject feature = new JSONObject().put("attributes", attributes);
            if (g.getGeometry() != null) feature.put("geometry", new JSONObject(GeometryEngine.geometryToJson(null, g.getGeometry())));
            arr.put(feature);
        }
        return arr;
    }

    private static FeatureEditResult[] results(JSONObject json, String key) throws JSONException {
        JSONArray arr = json.optJSONArray(key);
        FeatureEditResult[] out = new FeatureEditResult[arr == null ? 0 : arr.length()];
        for (int i = 0; i < out.length; i++) {
            JSONObject r = arr.getJSONObject(i);
            JSONObject error = r.optJSONObject("error");
            out[i] = new FeatureEditResult(r.optLong("objectId", -1), r.optBoolean("success"),
                    error == null ? null : new Exception(error.optString("description")));
        }
        return out;
    }
}
