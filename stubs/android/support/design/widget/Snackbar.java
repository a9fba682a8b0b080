// Stand-in for the design library's Snackbar: a dark bar with the message and an optional action button,
// faded in at the bottom of the screen (the activity's content frame) and taken away after its duration
// or when the action is tapped.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {

    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final ViewGroup parent;
    private final LinearLayout bar;
    private final int duration;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        Context context = parent.getContext();
        float dp = context.getResources().getDisplayMetrics().density;
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFF323232);
        bar.setElevation(6 * dp);
        bar.setPadding((int) (24 * dp), 0, (int) (8 * dp), 0);
        bar.setMinimumHeight((int) (48 * dp));
        TextView message = new TextView(context);
        message.setText(text);
        message.setTextColor(0xFFFFFFFF);
        message.setTextSize(14);
        message.setPadding(0, (int) (14 * dp), 0, (int) (14 * dp));
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(frame(view), text, duration);
    }

    // the activity's content frame above the view, or else the outermost frame
    private static ViewGroup frame(View view) {
        // Unlike the library, this search never looks for a CoordinatorLayout above the view, so
        // the bar is never placed in one.
        ViewGroup frame = null;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (!(v instanceof FrameLayout)) continue;
            frame = (ViewGroup) v;
            if (v.getId() == android.R.id.content) break;
        }
        return frame;
    }

    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        Context context = parent.getContext();
        Button action = new Button(context, null, android.R.attr.borderlessButtonStyle);
        action.setText(text);
        TypedArray t = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        action.setTextColor(t.getColor(0, 0xFFFF4081));
        t.recycle();
        action.setOnClickListener(v -> {
            listener.onClick(v);
            dismiss();
        });
        bar.addView(action);
        return this;
    }

    /**
     * There is no queue here: each show adds one more bar, where the library replaces the snackbar
     * already on screen. The bar also cannot be swiped away.
     */
    public void show() {
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bar.setAlpha(0);
        bar.animate().alpha(1).setDuration(250);
        bar.postDelayed(this::dismiss, duration == LENGTH_LONG ? 2750 : 1500);
    }

    private void dismiss() {
        if (bar.getParent() == null) return;
        bar.animate().alpha(0).setDuration(250).withEndAction(() -> parent.removeView(bar));
    }
}
