// Stand-in for the ArcGIS Runtime SDK class com.esri.android.map.MapOnTouchListener (tap and drag-to-pan only).
package com.esri.android.map;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.esri.android.map.event.OnPanListener;

public class MapOnTouchListener implements View.OnTouchListener {
    private final MapView map;
    private final GestureDetector detector;
    private float downX, downY;
    private boolean panned;

    public MapOnTouchListener(Context context, MapView view) {
        map = view;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return onSingleTap(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float fx = e2.getX() + distanceX, fy = e2.getY() + distanceY;
                OnPanListener l = map.panListener;
                if (l != null) l.prePointerMove(fx, fy, e2.getX(), e2.getY());
                map.panBy(fx, fy, e2.getX(), e2.getY());
                if (l != null) l.postPointerMove(fx, fy, e2.getX(), e2.getY());
                panned = true;
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            panned = false;
        }
        detector.onTouchEvent(event);
        OnPanListener l = map.panListener;
        if (event.getActionMasked() == MotionEvent.ACTION_UP && panned && l != null) {
            l.prePointerUp(downX, downY, event.getX(), event.getY());
            l.postPointerUp(downX, downY, event.getX(), event.getY());
        }
        return true;
    }

    public boolean onSingleTap(MotionEvent point) {
        return false;
    }
}
