// Stand-in for the support library's SlidingPaneLayout: two panes, the second lies over the first and slides
// towards the end to show it (openPane / closePane, or dragged sideways; a tap on the slid pane closes it).
package android.support.v4.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Panes are stacked in a FrameLayout here and always overlap; the support library's
 * SlidingPaneLayout is a ViewGroup that lays the two panes side by side when both fit, and slides
 * only when they don't.
 */
public class SlidingPaneLayout extends FrameLayout {

    private final int slop;
    private ValueAnimator animator;
    private float offset, downX, downY, downOffset;
    private boolean dragging;

    public SlidingPaneLayout(Context context) {
        this(context, null);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean openPane() {
        settle(1);
        return true;
    }

    public boolean closePane() {
        settle(0);
        return true;
    }

    /**
     * Gives false unless the pane is fully slid, even with fewer than two children; the support
     * library's isOpen also gives true when the panes are not slideable.
     */
    public boolean isOpen() {
        return offset == 1;
    }

    // how far the second pane slides: the first pane's width, leaving a strip of the second in sight
    private int range() {
        if (getChildCount() < 2) return 0;
        int overhang = (int) (32 * getResources().getDisplayMetrics().density);
        return Math.max(0, Math.min(getChildAt(0).getWidth(), getWidth() - overhang));
    }

    private int dir() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL ? -1 : 1;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        place();
    }

    private void place() {
        if (getChildCount() < 2) return;
        getChildAt(1).setTranslationX(dir() * offset * range());
        getChildAt(0).setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
    }

    private void settle(float target) {
        if (animator != null) animator.cancel();
        if (offset == target) return;
        animator = ValueAnimator.ofFloat(offset, target).setDuration(250);
        animator.addUpdateListener(a -> {
            offset = (Float) a.getAnimatedValue();
            place();
        });
        animator.start();
    }

    // true if the touch is on the part of the second pane in sight
    private boolean onSlidPane(float x) {
        return (dir() > 0 ? x : getWidth() - x) > offset * range();
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        downOffset = offset;
        dragging = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return offset > 0 && onSlidPane(downX);
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                return dx > slop && dx > Math.abs(ev.getY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int range = range();
        if (range == 0) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = dir() * (ev.getX() - downX);
                if (Math.abs(dx) > slop) dragging = true;
                if (dragging) {
                    if (animator != null) animator.cancel();
                    offset = Math.max(0, Math.min(1, downOffset + dx / range));
                    place();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle(dragging ? Math.round(offset) : downOffset > 0 && onSlidPane(downX) ? 0 : downOffset);
                return true;
        }
        return false;
    }
}
