// Stand-in for android-fab's FloatingActionButton: a round "Actions" button in the bottom end corner; a tap opens
// the adapter's items (label and round icon) above it, a tap on an item hands it to the adapter.
package uk.co.talnonia.android_fab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FloatingActionButton extends LinearLayout {
    private final TextView button;
    private final LinearLayout menu;
    private SpeedDialMenuAdapter adapter;
    private final float dp;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM | Gravity.END);
        menu = new LinearLayout(context);
        menu.setOrientation(VERTICAL);
        menu.setGravity(Gravity.END);
        menu.setVisibility(GONE);
        addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TypedArray t = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        button = round(new TextView(context), t.getColor(0, 0xFFFF4081), 56);
        t.recycle();
        button.setText("Actions");
        button.setTextSize(10);
        button.setTextColor(0xFFFFFFFF);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, (int) (10 * dp), 0, (int) (6 * dp));
        ((LayoutParams) button.getLayoutParams()).setMargins(0, 0, (int) (16 * dp), (int) (16 * dp));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });
        addView(button);
    }

    private <V extends View> V round(V v, int colour, int size) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(colour);
        v.setBackground(circle);
        v.setElevation(6 * dp);
        v.setLayoutParams(new LayoutParams((int) (size * dp), (int) (size * dp)));
        return v;
    }

    public void setMenuAdapter(SpeedDialMenuAdapter adapter) {
        this.adapter = adapter;
    }

    public void setIcon(int resId) {
        button.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public void setBackgroundColour(int colour) {
        ((GradientDrawable) button.getBackground()).setColor(colour);
    }

    private void toggleMenu() {
        if (adapter == null) return;
        boolean open = menu.getVisibility() != VISIBLE;
        if (adapter.rotateFab()) button.animate().rotation(open ? 45 : 0);
        menu.removeAllViews();
        // The menu opens with no cover over the screen behind it, unlike the library, which can
        // dim the content while the menu is open.
        menu.setVisibility(open ? VISIBLE : GONE);
        if (!open) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            SpeedDialMenuAdapter.MenuItem item = adapter.getViews(getContext(), i);
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, 0, (int) (24 * dp), (int) (16 * dp));
            if (item.labelString != null) {
                TextView label = new TextView(getContext());
                label.setText(item.labelString);
                GradientDrawable card = new GradientDrawable();
                card.setColor(0xFFFFFFFF);
                card.setCornerRadius(4 * dp);
                label.setBackground(card);
                label.setTextColor(0xFF212121);
                label.setElevation(2 * dp);
                label.setPadding((int) (8 * dp), (int) (4 * dp), (int) (8 * dp), (int) (4 * dp));
                row.addView(label);
                ((LayoutParams) label.getLayoutParams()).rightMargin = (int) (16 * dp);
            }
            ImageView icon = round(new ImageView(getContext()), adapter.getBackgroundColour(i), 40);
            icon.setScaleType(ImageView.ScaleType.CENTER);
            Drawable d = item.iconDrawable != null ? item.iconDrawable
                    : item.iconDrawableId != 0 ? getContext().getDrawable(item.iconDrawableId) : null;
            icon.setImageDrawable(d);
            row.addView(icon);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.onMenuItemClick(position) && menu.getVisibility() == VISIBLE) toggleMenu();
                }
            });
            menu.addView(row, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
