/*
 * Lets the user pinch to zoom and drag to pan a picture by editing one Matrix, which is re-applied
 * to the view after every change. fitImage resets that matrix to a centred fit whenever a new
 * bitmap arrives or the size changes, so either event discards the current zoom and pan. Touch
 * events reach the scale detector first and then the drag code, which does not pan while a pinch
 * is in progress.
 */
package midetec.sirikanya.customview.GustureImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ImageView with pinch zoom and drag through the image matrix; setImageUrl loads the picture on
 * a background thread.
 */
public class GestureImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private float lastX, lastY;
    private int activePointer = -1;

    public GestureImageView(Context context) {
        super(context);
        init(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The MATRIX scale type is what makes the image matrix take effect.
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float f = detector.getScaleFactor();
                // The factor is relative to the previous scale event, so successive calls multiply
                // into the total zoom around the fingers' midpoint.
                matrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /** Null or empty urls are ignored; a failed download leaves the current image. */
    public void setImageUrl(final String url) {
        if (url == null || url.length() == 0)
            return;
        // Each call starts its own thread; if calls overlap, whichever download finishes last sets
        // the image.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    final Bitmap bitmap;
                    try (InputStream in = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        // Runs after the stream is closed, because try-with-resources closes
                        // resources before the finally block.
                        conn.disconnect();
                    }
                    // A response that is not a decodable image gives null and is dropped silently.
                    if (bitmap != null) {
                        // The main looper's handler, not View.post: the view may be attached while
                        // this thread posts, and View.post's queue before attaching is not thread safe.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                setImageBitmap(bitmap);
                                fitImage();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** The whole picture inside the view, centred, as fitCenter shows it; pinch and drag start from here. */
    private void fitImage() {
        // Before the first layout the size is 0 and this returns early; onSizeChanged fits once
        // the view is measured, so the image is fitted by whichever event comes second.
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0)
            return;
        // For example, a 2000 × 1000 image in a 500 × 500 view is scaled by 0.25 to 500 × 250 and
        // moved down 125 px.
        matrix.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Drag follows the first pointer still down.
                int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
                // The pointer id is kept rather than its index, because indices shift as fingers
                // lift; lastX and lastY restart at that finger so the next move does not jump.
                activePointer = event.getPointerId(index);
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            case MotionEvent.ACTION_MOVE:
                int i = event.findPointerIndex(activePointer);
                if (i >= 0 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX(i) - lastX, event.getY(i) - lastY);
                    setImageMatrix(matrix);
                }
                // The last position also updates during a pinch, so dragging afterwards starts
                // from the finger's current place without a jump.
                if (i >= 0) {
                    lastX = event.getX(i);
                    lastY = event.getY(i);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // -1 matches no pointer, so findPointerIndex gives -1 and moves are ignored until
                // the next down.
                activePointer = -1;
                break;
        }
        // Every event is consumed and super.onTouchEvent is never called, so click listeners on
        // this view never fire.
        return true;
    }
}
