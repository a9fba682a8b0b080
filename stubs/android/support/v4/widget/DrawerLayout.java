// Stand-in for the support library's DrawerLayout: the child with layout_gravity start is a drawer that
// slides over the dimmed content from the start edge (opened by code, an edge swipe or a drag; a tap on
// the content closes it).
package android.support.v4.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private final int slop, edge;
    private DrawerListener listener;
    private ValueAnimator animator;
    private float offset, downX, downOffset;
    private boolean dragging;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        edge = (int) (20 * getResources().getDisplayMetrics().density);
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    /**
     * The gravity argument is ignored, as it is in closeDrawer and isDrawerOpen; only the
     * start-edge drawer that drawer() finds is handled. The library also supports an end-edge
     * drawer and picks one by gravity.
     */
    public void openDrawer(int gravity) {
        // With no drawer child, the offset still animates and listeners get a null view. The
        // library throws IllegalArgumentException when no drawer has that gravity.
        settle(1);
    }

    public void closeDrawer(int gravity) {
        settle(0);
    }

    public void closeDrawers() {
        settle(0);
    }

    public boolean isDrawerOpen(int gravity) {
        return offset == 1;
    }

    private View drawer() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            int g = Gravity.getAbsoluteGravity(((LayoutParams) v.getLayoutParams()).gravity, getLayoutDirection());
            if ((g & Gravity.HORIZONTAL_GRAVITY_MASK) == (isRtl() ? Gravity.RIGHT : Gravity.LEFT)) return v;
        }
        return null;
    }

    private boolean isRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    // x measured from the start edge
    private float startX(MotionEvent ev) {
        return isRtl() ? getWidth() - ev.getX() : ev.getX();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        place();
    }

    private void place() {
        View d = drawer();
        if (d == null) return;
        d.setTranslationX((isRtl() ? 1 : -1) * (1 - offset) * d.getWidth());
        d.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    private void setOffset(float value) {
        float old = offset;
        offset = value;
        place();
        if (listener == null) return;
        View d = drawer();
        listener.onDrawerSlide(d, offset);
        if (offset == 1 && old < 1) listener.onDrawerOpened(d);
        if (offset == 0 && old > 0) listener.onDrawerClosed(d);
    }

    private void settle(float target) {
        if (animator != null) animator.cancel();
        if (offset == target) return;
        animator = ValueAnimator.ofFloat(offset, target).setDuration(250);
        animator.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
        animator.start();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean r = super.drawChild(canvas, child, drawingTime);
        if (offset > 0 && child != drawer()) canvas.drawColor((int) (0x99 * offset) << 24);
        return r;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View d = drawer();
        if (d == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = startX(ev);
                downOffset = offset;
                dragging = false;
                return offset > 0 && downX > offset * d.getWidth();
            case MotionEvent.ACTION_MOVE:
                float dx = startX(ev) - downX;
                return offset == 0 ? downX < edge && dx > slop : -dx > slop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View d = drawer();
        if (d == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return offset > 0 || downX < edge;
            case MotionEvent.ACTION_MOVE:
                float dx = startX(ev) - downX;
                if (Math.abs(dx) > slop) dragging = true;
                if (dragging) {
                    if (animator != null) animator.cancel();
                    setOffset(Math.max(0, Math.min(1, downOffset + dx / d.getWidth())));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle(dragging ? Math.round(offset) : downX > downOffset * d.getWidth() ? 0 : downOffset);
                return true;
        }
        return false;
    }
}
