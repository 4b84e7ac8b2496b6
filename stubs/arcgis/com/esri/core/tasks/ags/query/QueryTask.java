// Stand-in for the ArcGIS Runtime SDK class com.esri.core.tasks.ags.query.QueryTask (POST <layer>/query).
package com.esri.core.tasks.ags.query;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.io.Rest;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.Graphic;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class QueryTask {
    private final String url;

    public QueryTask(String url) {
        this(url, null);
    }

    public QueryTask(String url, UserCredentials credentials) {
        this.url = url;
    }

    /** Runs the query synchronously; attribute values take the Java type of their field. */
    public FeatureSet execute(Query query) throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("f", "json");
        if (query.where != null) form.put("where", query.where);
        if (query.geometry != null) {
            Geometry g = query.geometry;
            form.put("geometry", GeometryEngine.geometryToJson(null, g));
            form.put("geometryType", g instanceof Point ? "esriGeometryPoint" : g instanceof Polygon ? "esriGeometryPolygon"
                    : g instanceof Envelope ? "esriGeometryEnvelope" : "esriGeometryPolyline");
            form.put("spatialRel", "esriSpatialRelIntersects");
        }
        if (query.outFields != null) form.put("outFields", String.join(",", query.outFields));
        form.put("returnGeometry", String.valueOf(query.returnGeometry));
        JSONObject json = Rest.request(url + "/query", form);

        Map<String, String> types = new HashMap<>();
        JSONArray fields = json.optJSONArray("fields");
        for (int i = 0; fields != null && i < fields.length(); i++)
            types.put(fields.getJSONObject(i).getString("name"), fields.getJSONObject(i).optString("type"));
        JSONArray features = json.optJSONArray("features");
        Graphic[] graphics = new Graphic[features == null ? 0 : features.length()];
        for (int i = 0; i < graphics.length; i++) {
            JSONObject f = features.getJSONObject(i);
            Map<String, Object> attributes = new LinkedHashMap<>();
            JSONObject attrs = f.optJSONObject("attributes");
            if (attrs != null) {
                for (Iterator<String> it = attrs.keys(); it.hasNext(); ) {
                    String name = it.next();
                    attributes.put(name, typed(attrs.get(name), types.getOrDefault(name, "")));
                }
            }
            JSONObject geometry = f.optJSONObject("geometry");
            graphics[i] = new Graphic(geometry == null ? null : GeometryEngine.jsonToGeometry(geometry), null, attributes);
        }
        FeatureSet fs = new FeatureSet();
        fs.setGraphics(graphics);
        return fs;
    }

    private static Object typed(Object v, String type) {
        if (v == JSONObject.NULL) return null;
        switch (type) {
            case "esriFieldTypeOID":
            case "esriFieldTypeInteger":
            case "esriFieldTypeSmallInteger":
                return v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(v.toString());
            case "esriFieldTypeDouble":
            case "esriFieldTypeSingle":
                return v instanceof Number ? ((Number) v).doubleValue() : Double.valueOf(v.toString());
            case "esriFieldTypeString":
                return v.toString();
            default:
                return v;
        }
    }
}
