/*
 * Draws a row of page dots for a ViewPager. setViewPager stores the pager and adds a page-change
 * listener that copies the position, and outside snap mode the scroll fraction, into currentPage
 * and pageOffset. onDraw reads the adapter's count on every draw and places the filled dot from
 * those fields. Nothing is drawn until a pager with an adapter is set.
 */
package midetec.sirikanya.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One stroked circle per page of the bound pager, with a filled circle on the current page.
 */
public class CirclePageIndicator extends View {
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPage;
    private float pageOffset;
    private boolean snap;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        // A stroke width equal to density is 1 dp.
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(Color.GRAY);
        fillPaint.setStyle(Paint.Style.FILL);
        // The pager panel is white: the current page's circle is filled in the header blue.
        fillPaint.setColor(0xFF1565C0);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Seeded from the pager so the right dot is filled before any scroll event.
        currentPage = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the leftmost visible page and positionOffset its 0 to 1 progress
                // toward the next page, so the dot slides smoothly.
                if (!snap) {
                    currentPage = position;
                    pageOffset = positionOffset;
                    invalidate();
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (snap) {
                    currentPage = position;
                    invalidate();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        invalidate();
    }

    /** When snapping, the filled circle moves only when a page is selected. */
    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null)
            return;
        int count = viewPager.getAdapter().getCount();
        if (count == 0)
            return;
        // For example, at density 2 with 5 pages in a 300 px view: radius 8, gap 24 and row span
        // 96, so startX = (300 − 96) / 2 = 102 and the dots sit at 102 to 198.
        float radius = 4 * getResources().getDisplayMetrics().density;
        float gap = radius * 3;
        float startX = (getWidth() - gap * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++)
            canvas.drawCircle(startX + i * gap, cy, radius, strokePaint);
        // Halfway from page 1 to page 2 gives 1.5, which puts the filled dot at 102 + 1.5 × 24 =
        // 138 in the example; snap mode ignores pageOffset.
        float pos = snap ? currentPage : currentPage + pageOffset;
        // Drawn after the outlines so that it covers the current page's ring.
        canvas.drawCircle(startX + pos * gap, cy, radius, fillPaint);
    }
}
