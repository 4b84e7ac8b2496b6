/*
 * Custom view that draws an outlined circle, a frame around its bounds, a needle from the centre
 * and the current angle as text, all in white. updateData stores a new angle in degrees and
 * requests a redraw.
 */
package garrerix.nbtc.Dtv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CompassView extends View {
    private float position = 0;
    private Paint paint;

    public CompassView(Context context) {
        super(context);
        init();
    }

    public CompassView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public CompassView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }


    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setTextSize(25);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int xPoint = getMeasuredWidth() / 2;
        int yPoint = getMeasuredHeight() / 2;
        // For a 400 by 300 view the centre is (200, 150) and the radius is 0.6 of the larger half,
        // giving 120.
        float radius = (float) (Math.max(xPoint, yPoint) * 0.6);
        //draw compass circle
        canvas.drawCircle(xPoint, yPoint, radius, paint);
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
        //direction
        canvas.drawLine(xPoint, yPoint,
                (float) (xPoint + radius * Math.sin(-position / 180.0 * Math.PI)),
                (float) (yPoint - radius * Math.cos(-position / 180.0 * Math.PI)),
                paint);
        //text
        canvas.drawText(String.valueOf(position ), xPoint, yPoint, paint);
    }


    public void updateData(float position) {
        this.position = position;
        this.invalidate();
    }
}
