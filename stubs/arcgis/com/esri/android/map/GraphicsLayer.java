// Stand-in for the ArcGIS Runtime SDK class com.esri.android.map.GraphicsLayer.
package com.esri.android.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.MultiPath;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.map.Graphic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;

public class GraphicsLayer extends Layer {
    final ConcurrentSkipListMap<Integer, Graphic> graphics = new ConcurrentSkipListMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    public GraphicsLayer() {
        super(null);
    }

    public int addGraphic(Graphic graphic) {
        int id = nextId.getAndIncrement();
        graphics.put(id, graphic);
        invalidate();
        return id;
    }

    public Graphic getGraphic(int id) {
        return graphics.get(id);
    }

    public void removeAll() {
        graphics.clear();
        invalidate();
    }

    private void invalidate() {
        MapView map = mapView;
        if (map != null) map.postInvalidate();
    }

    public int[] getGraphicIDs() {
        return getGraphicIDs(0, 0, -1);
    }

    /** Ids of the graphics within tolerance pixels of the screen point, topmost (last added) first. */
    public int[] getGraphicIDs(float x, float y, int tolerance) {
        MapView map = mapView;
        List<Integer> hits = new ArrayList<>();
        for (Map.Entry<Integer, Graphic> e : graphics.descendingMap().entrySet()) {
            if (tolerance < 0 || map != null && hit(map, e.getValue().getGeometry(), x, y, tolerance)) hits.add(e.getKey());
        }
        int[] ids = new int[hits.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = hits.get(i);
        return ids;
    }

    private static boolean hit(MapView map, Geometry g, float x, float y, int tolerance) {
        if (g instanceof Point) {
            float[] p = map.toScreen((Point) g);
            return Math.hypot(p[0] - x, p[1] - y) <= tolerance;
        }
        if (!(g instanceof MultiPath)) return false;
        MultiPath mp = (MultiPath) g;
        boolean ring = g instanceof Polygon, inside = false;
        for (int i = 0; i < mp.getPathCount(); i++) {
            int s = mp.getPathStart(i), n = mp.getPathEnd(i) - s;
            for (int k = 0; k < (ring ? n : n - 1); k++) {
                float[] a = map.toScreen(mp.getPoint(s + k)), b = map.toScreen(mp.getPoint(s + (k + 1) % n));
                if (segmentDistance(x, y, a, b) <= tolerance) return true;
                if ((a[1] > y) != (b[1] > y) && x < a[0] + (y - a[1]) * (b[0] - a[0]) / (b[1] - a[1])) inside = !inside;
            }
        }
        return ring && inside;
    }

    private static double segmentDistance(float x, float y, float[] a, float[] b) {
        double dx = b[0] - a[0], dy = b[1] - a[1], len2 = dx * dx + dy * dy;
        double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - a[0]) * dx + (y - a[1]) * dy) / len2));
        return Math.hypot(x - (a[0] + t * dx), y - (a[1] + t * dy));
    }
}
