// Stand-in for the ArcGIS Runtime SDK class com.esri.android.map.MapView (keeps map state, renders no tiles).
package com.esri.android.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.esri.android.map.event.OnPanListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.MultiPath;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleLineSymbol;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapView extends FrameLayout {
    private static final double EARTH_RADIUS = 6378137;
    private static final SpatialReference WEB_MERCATOR = SpatialReference.create(102100);

    private final List<Layer> layers = new CopyOnWriteArrayList<>();
    private final LocationDisplayManager locationDisplayManager;
    volatile OnPanListener panListener;
    // Web Mercator centre, map units per pixel, rotation in degrees (counter-clockwise).
    private double centerX, centerY, resolution = 4891.97, rotation;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        locationDisplayManager = new LocationDisplayManager(context, this);
        // This starts at a fixed centre and scale, whereas the SDK map takes its first extent from
        // its first layer.
        centerAt(13.75, 100.5, false);
    }

    /**
     * The value is fixed here; the SDK gives the first layer's spatial reference, or null before
     * the map is initialized.
     */
    public SpatialReference getSpatialReference() {
        return WEB_MERCATOR;
    }

    public synchronized Point getCenter() {
        return new Point(centerX, centerY);
    }

    /** Map scale at 96 dpi. */
    public synchronized double getScale() {
        return resolution * 96 / 0.0254;
    }

    public synchronized double getRotationAngle() {
        return rotation;
    }

    public void setRotationAngle(double degrees) {
        synchronized (this) {
            rotation = degrees;
        }
        postInvalidate();
    }

    /**
     * This animated flag, and those of zoomin and zoomout, are ignored and the change applies at
     * once, where the SDK animates it when the flag is true.
     */
    public void centerAt(double lat, double lon, boolean animated) {
        double x = Math.toRadians(lon) * EARTH_RADIUS;
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) * EARTH_RADIUS;
        synchronized (this) {
            centerX = x;
            centerY = y;
        }
        postInvalidate();
    }

    /** Centres on the geometry's envelope and fits it inside the view less padding on each side; a point keeps the scale. */
    public void setExtent(Geometry geometry, int padding) {
        Envelope env = new Envelope();
        geometry.queryEnvelope(env);
        if (env.isEmpty()) return;
        int w = getWidth(), h = getHeight();
        synchronized (this) {
            centerX = env.getCenter().getX();
            centerY = env.getCenter().getY();
            if (w > 0 && h > 0 && (env.getWidth() > 0 || env.getHeight() > 0)) {
                int aw = w > 2 * padding ? w - 2 * padding : w, ah = h > 2 * padding ? h - 2 * padding : h;
                resolution = Math.max(env.getWidth() / aw, env.getHeight() / ah);
            }
        }
        postInvalidate();
    }

    public void zoomin(boolean animated) {
        synchronized (this) {
            resolution /= 2;
        }
        postInvalidate();
    }

    public void zoomout(boolean animated) {
        synchronized (this) {
            resolution *= 2;
        }
        postInvalidate();
    }

    public synchronized Point toMapPoint(float sx, float sy) {
        double dx = (sx - getWidth() / 2.0) * resolution, dy = (getHeight() / 2.0 - sy) * resolution;
        double a = Math.toRadians(-rotation);
        return new Point(centerX + dx * Math.cos(a) - dy * Math.sin(a), centerY + dx * Math.sin(a) + dy * Math.cos(a));
    }

    /** Map point to screen pixels {x, y}. */
    synchronized float[] toScreen(Point p) {
        double dx = (p.getX() - centerX) / resolution, dy = (p.getY() - centerY) / resolution;
        double a = Math.toRadians(rotation);
        double rx = dx * Math.cos(a) - dy * Math.sin(a), ry = dx * Math.sin(a) + dy * Math.cos(a);
        return new float[]{(float) (getWidth() / 2.0 + rx), (float) (getHeight() / 2.0 - ry)};
    }

    /** Moves the map so that the map point under screen (fx, fy) comes under (tx, ty). */
    synchronized void panBy(float fx, float fy, float tx, float ty) {
        Point from = toMapPoint(fx, fy), to = toMapPoint(tx, ty);
        centerX += from.getX() - to.getX();
        centerY += from.getY() - to.getY();
        postInvalidate();
    }

    public void addLayer(Layer layer) {
        layers.add(layer);
        layer.mapView = this;
        layer.onAdded(this);
        postInvalidate();
    }

    public void removeLayer(Layer layer) {
        if (layer == null) return;
        layers.remove(layer);
        layer.mapView = null;
        postInvalidate();
    }

    public Layer getLayerByURL(String url) {
        for (Layer layer : layers) {
            if (url != null && url.equals(layer.getUrl())) return layer;
        }
        return null;
    }

    /**
     * Both are empty here; in the SDK they suspend and resume the map, as activities do in onPause
     * and onResume.
     */
    public void pause() {
    }

    public void unpause() {
    }

    public void setOnPanListener(OnPanListener listener) {
        panListener = listener;
    }

    public LocationDisplayManager getLocationDisplayManager() {
        return locationDisplayManager;
    }

    /**
     * Only line symbols on paths and picture markers on points in graphics layers are drawn; other
     * layers and symbols draw nothing, where the SDK renders them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(230, 236, 240));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        for (Layer layer : layers) {
            if (!(layer instanceof GraphicsLayer) || !layer.isVisible()) continue;
            for (Graphic g : ((GraphicsLayer) layer).graphics.values()) {
                if (g.getSymbol() instanceof SimpleLineSymbol && g.getGeometry() instanceof MultiPath) {
                    SimpleLineSymbol line = (SimpleLineSymbol) g.getSymbol();
                    MultiPath mp = (MultiPath) g.getGeometry();
                    paint.setColor(line.getColor());
                    paint.setStrokeWidth(line.getWidth());
                    for (int i = 0; i < mp.getPathCount(); i++) {
                        for (int k = mp.getPathStart(i) + 1; k < mp.getPathEnd(i); k++) {
                            float[] a = toScreen(mp.getPoint(k - 1)), b = toScreen(mp.getPoint(k));
                            canvas.drawLine(a[0], a[1], b[0], b[1], paint);
                        }
                    }
                } else if (g.getSymbol() instanceof PictureMarkerSymbol && g.getGeometry() instanceof Point) {
                    Drawable d = ((PictureMarkerSymbol) g.getSymbol()).getDrawable();
                    float[] p = toScreen((Point) g.getGeometry());
                    int w = Math.max(d.getIntrinsicWidth(), 1) / 2, h = Math.max(d.getIntrinsicHeight(), 1) / 2;
                    d.setBounds((int) p[0] - w, (int) p[1] - h, (int) p[0] + w, (int) p[1] + h);
                    d.draw(canvas);
                }
            }
        }
    }
}
