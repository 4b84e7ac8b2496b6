// Stand-in for the ArcGIS Runtime SDK class com.esri.core.geometry.GeometryEngine (planar maths, REST JSON).
package com.esri.core.geometry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeometryEngine {

    /** A 36-vertex circle of radius distance (map units) around a point. */
    public static Polygon buffer(Geometry geometry, SpatialReference sr, double distance, Unit unit) {
        Point c = (Point) geometry;
        Polygon circle = new Polygon();
        for (int i = 0; i < 36; i++) {
            double a = Math.PI * i / 18;
            Point p = new Point(c.getX() + distance * Math.cos(a), c.getY() + distance * Math.sin(a));
            if (i == 0) circle.startPath(p);
            else circle.lineTo(p);
        }
        return circle;
    }

    /** Planar distance between two points, in map units. */
    public static double distance(Geometry g1, Geometry g2, SpatialReference sr) {
        Point a = (Point) g1, b = (Point) g2;
        return Math.hypot(a.getX() - b.getX(), a.getY() - b.getY());
    }

    /** ArcGIS REST JSON of a geometry (sr is not written); rings are written closed. */
    public static String geometryToJson(SpatialReference sr, Geometry g) {
        try {
            JSONObject o = new JSONObject();
            if (g instanceof Point) {
                o.put("x", ((Point) g).getX()).put("y", ((Point) g).getY());
            } else if (g instanceof Envelope) {
                Envelope e = (Envelope) g;
                o.put("xmin", e.getXMin()).put("ymin", e.getYMin()).put("xmax", e.getXMax()).put("ymax", e.getYMax());
            } else {
                MultiPath mp = (MultiPath) g;
                JSONArray parts = new JSONArray();
                for (int i = 0; i < mp.getPathCount(); i++) {
                    int s = mp.getPathStart(i), end = mp.getPathEnd(i);
                    JSONArray part = new JSONArray();
                    for (int k = s; k < end; k++) part.put(xy(mp.getPoint(k)));
                    Point first = mp.getPoint(s), last = mp.getPoint(end - 1);
                    if (mp instanceof Polygon && (first.getX() != last.getX() || first.getY() != last.getY()))
                        part.put(xy(first));
                    parts.put(part);
                }
                o.put(mp instanceof Polygon ? "rings" : "paths", parts);
            }
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONArray xy(Point p) throws JSONException {
        return new JSONArray().put(p.getX()).put(p.getY());
    }

    /** Geometry from ArcGIS REST JSON (point, envelope, rings or paths); null if none of these. */
    public static Geometry jsonToGeometry(JSONObject o) throws JSONException {
        if (o.has("x")) return new Point(o.getDouble("x"), o.getDouble("y"));
        if (o.has("xmin")) return new Envelope(o.getDouble("xmin"), o.getDouble("ymin"), o.getDouble("xmax"), o.getDouble("ymax"));
        JSONArray parts = o.optJSONArray("rings");
        MultiPath mp = parts != null ? new Polygon() : new Polyline();
        if (parts == null) parts = o.optJSONArray("paths");
        if (parts == null) return null;
        for (int i = 0; i < parts.length(); i++) {
            JSONArray part = parts.getJSONArray(i);
            for (int k = 0; k < part.length(); k++) {
                Point p = new Point(part.getJSONArray(k).getDouble(0), part.getJSONArray(k).getDouble(1));
                if (k == 0) mp.startPath(p);
                else mp.lineTo(p);
            }
        }
        return mp;
    }
}
