// Stand-in for the support library's CardView: a FrameLayout on a raised, rounded card of the theme's background colour.
package android.support.v7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        if (getBackground() == null) {
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
            GradientDrawable card = new GradientDrawable();
            card.setColor(a.getColor(0, 0xFFFFFFFF));
            card.setCornerRadius(2 * dp);
            a.recycle();
            setBackground(card);
        }
        setElevation(2 * dp);
    }
}
