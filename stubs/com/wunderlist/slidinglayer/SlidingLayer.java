// Stand-in for wunderlist's SlidingLayer: a layer stuck to one edge (app:stickTo) that slides in over the
// screen when tapped or dragged away from that edge, and back out (offsetDistance px left in view) when
// tapped or dragged towards it.
package com.wunderlist.slidinglayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingLayer extends FrameLayout {

    private static final int STICK_TO_LEFT = 0;
    private static final int STICK_TO_TOP = 1;
    private static final int STICK_TO_RIGHT = 2;
    private static final int STICK_TO_BOTTOM = 3;

    private int stickTo = STICK_TO_RIGHT;
    private int offsetDistance;
    private boolean opened;
    private float downX, downY;
    private boolean dragging;
    private final int touchSlop;

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Only app:stickTo is read from XML here, so the offset distance can only be set through
        // setOffsetDistance.
        int attr = context.getResources().getIdentifier("stickTo", "attr", context.getPackageName());
        if (attr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
            stickTo = a.getInt(0, stickTo);
            a.recycle();
        }
        setClickable(true);
    }

    public void setOffsetDistance(int offsetDistance) {
        this.offsetDistance = offsetDistance;
        place(false);
    }

    public boolean isOpened() {
        return opened;
    }

    public void openLayer(boolean smooth) {
        opened = true;
        place(smooth);
    }

    public void closeLayer(boolean smooth) {
        opened = false;
        place(smooth);
    }

    // opened: at rest (translation 0); closed: pushed out through its edge but offsetDistance px
    private void place(boolean smooth) {
        boolean vertical = stickTo == STICK_TO_TOP || stickTo == STICK_TO_BOTTOM;
        int size = vertical ? getHeight() : getWidth();
        float t = opened ? 0 : Math.max(size - offsetDistance, 0);
        if (stickTo == STICK_TO_LEFT || stickTo == STICK_TO_TOP) t = -t;
        animate().cancel();
        if (smooth) {
            if (vertical) animate().translationY(t).setDuration(250).start();
            else animate().translationX(t).setDuration(250).start();
        } else if (vertical) {
            setTranslationY(t);
        } else {
            setTranslationX(t);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place(false);
    }

    // how far the finger moved away from the stuck edge (towards opening)
    private float openingDistance(MotionEvent ev) {
        switch (stickTo) {
            case STICK_TO_LEFT: return ev.getRawX() - downX;
            case STICK_TO_TOP: return ev.getRawY() - downY;
            case STICK_TO_RIGHT: return downX - ev.getRawX();
            default: return downY - ev.getRawY();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !opened) {
            // when closed, a drag away from the edge is the layer's, not its children's
            dragging = openingDistance(ev) > touchSlop;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging |= Math.abs(openingDistance(ev)) > touchSlop;
                return true;
            case MotionEvent.ACTION_UP:
                // On release, a drag opens or closes by its direction alone and a tap toggles; the
                // layer stays still during the drag. The library's layer follows the finger as it
                // is dragged and also weighs fling speed when it settles.
                boolean open = dragging ? openingDistance(ev) > 0 : !opened;
                if (open) openLayer(true);
                else closeLayer(true);
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
