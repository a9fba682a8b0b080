// Stand-in for ExpandableLayout's ExpandableLinearLayout: a LinearLayout that opens and closes its content
// by animating its height (starts closed).
package com.github.aakira.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout implements ExpandableLayout {
    private ExpandableLayoutListenerAdapter listener;
    private ValueAnimator animator;
    private float shown; // 0 closed .. 1 open
    private boolean expanded;

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ExpandableLayoutListenerAdapter listener) {
        this.listener = listener;
    }

    @Override
    public void toggle() {
        // Only onPreOpen and onPreClose are called; the library's listener is also told when the
        // animation starts and ends and when the layout has opened or closed.
        expanded = !expanded;
        if (listener != null) {
            if (expanded) listener.onPreOpen();
            else listener.onPreClose();
        }
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(shown, expanded ? 1f : 0f).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                shown = (Float) a.getAnimatedValue();
                requestLayout();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * shown));
    }
}
