// Stand-in for the ArcGIS Runtime SDK class com.esri.core.geometry.MultiPath (base of Polyline and Polygon).
package com.esri.core.geometry;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiPath extends Geometry {
    private final List<Point> points = new ArrayList<>();
    private final List<Integer> starts = new ArrayList<>();

    public void startPath(Point p) {
        starts.add(points.size());
        points.add(p);
    }

    public void lineTo(Point p) {
        points.add(p);
    }

    public Point getPoint(int index) {
        return points.get(index);
    }

    public int getPointCount() {
        return points.size();
    }

    public int getPathCount() {
        return starts.size();
    }

    public int getPathStart(int path) {
        return starts.get(path);
    }

    /** Index just past the last point of the path. */
    public int getPathEnd(int path) {
        return path + 1 < starts.size() ? starts.get(path + 1) : points.size();
    }

    @Override
    public void queryEnvelope(Envelope env) {
        double x0 = Double.NaN, y0 = Double.NaN, x1 = Double.NaN, y1 = Double.NaN;
        for (Point p : points) {
            x0 = Double.isNaN(x0) ? p.getX() : Math.min(x0, p.getX());
            y0 = Double.isNaN(y0) ? p.getY() : Math.min(y0, p.getY());
            x1 = Double.isNaN(x1) ? p.getX() : Math.max(x1, p.getX());
            y1 = Double.isNaN(y1) ? p.getY() : Math.max(y1, p.getY());
        }
        env.setCoords(x0, y0, x1, y1);
    }
}
