/*
 * Sliding pane that takes touches only when allowed: while closed it never intercepts, which
 * leaves touches to its children. Its own touch handling, which drags the pane, stays off until
 * setSlidable(true) is called.
 */
package it.quaratro.ouahidi.calculatorv2.CustomViews;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MySlidingPanel extends SlidingPaneLayout {
    private boolean isSlidable;

    public MySlidingPanel(Context context) {
        super(context);
        this.isSlidable = false;
    }
    public MySlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.isSlidable = false;
    }
    public MySlidingPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.isSlidable = false;
    }
    @Override

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return this.isOpen() ? super.onInterceptTouchEvent(ev) : false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the event unhandled by the panel, so dragging stays off by
        // default.
        return isSlidable ? super.onTouchEvent(ev) : false;
    }
    @Override
    public boolean openPane() {

        return super.openPane();
    }
    @Override
    public boolean closePane() {

        return super.closePane();
    }

    public void setSlidable(boolean value) {
        isSlidable = value ;
    }
}
