/*
 * Turns ViewPager's horizontal paging into vertical paging. Each touch event is copied with its
 * axes swapped and scaled before ViewPager sees it. A page transformer then moves every page from
 * its horizontal slot into a column. setPagingEnabled switches both touch paths off.
 */
package it.quaratro.ouahidi.calculatorv2.CustomViews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager che scorre le pagine in verticale: scambia le coordinate del tocco e sposta le pagine in colonna.
 */
public class VerticalViewPager extends ViewPager {

    private boolean enabled = true;

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position counts pages from the current one; the X shift cancels the horizontal
                // layout offset and the Y shift stacks pages. For example, position 1 on a 300×400
                // page gives x −300 and y +400, right below the current page.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        });
    }

    /**
     * Attiva/disattiva lo scorrimento verticale.
     */
    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled) return false;
        MotionEvent swapped = swapXY(ev);
        boolean intercepted = super.onInterceptTouchEvent(swapped);
        // The copy from MotionEvent.obtain must be recycled here, and ev stays untouched for the
        // caller.
        swapped.recycle();
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enabled) return false;
        MotionEvent swapped = swapXY(ev);
        boolean handled = super.onTouchEvent(swapped);
        swapped.recycle();
        return handled;
    }

    private MotionEvent swapXY(MotionEvent ev) {
        MotionEvent swapped = MotionEvent.obtain(ev);
        // Each axis is rescaled to the other's range. For example, y 200 in a 300-wide, 400-high
        // view becomes x 150.
        swapped.setLocation(ev.getY() / getHeight() * getWidth(), ev.getX() / getWidth() * getHeight());
        return swapped;
    }
}
