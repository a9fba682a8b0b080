// Stand-in for FabSpeedDial: a round "+" button in the bottom end corner; a tap opens the menu of app:fabMenu
// as labelled mini buttons above it, a tap on one hands its MenuItem to the MenuListener.
package io.github.yavski.fabspeeddial;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.design.internal.NavigationMenu;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FabSpeedDial extends LinearLayout {

    public interface MenuListener {
        boolean onPrepareMenu(NavigationMenu navigationMenu);

        boolean onMenuItemSelected(MenuItem menuItem);

        void onMenuClosed();
    }

    private final NavigationMenu navigationMenu;
    private final LinearLayout items;
    private final TextView fab;
    private final int accent;
    private final float dp;
    private MenuListener listener;

    public FabSpeedDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        // Only app:fabMenu is read; the library's other attributes, such as fabGravity and its
        // colour settings, are ignored, so the button always sits in the bottom end corner.
        int a = context.getResources().getIdentifier("fabMenu", "attr", context.getPackageName());
        TypedArray t = context.obtainStyledAttributes(attrs, new int[]{a});
        navigationMenu = new NavigationMenu(context);
        new MenuInflater(context).inflate(t.getResourceId(0, 0), navigationMenu);
        t.recycle();
        t = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        accent = t.getColor(0, 0xFFFF4081);
        t.recycle();
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM | Gravity.END);
        items = new LinearLayout(context);
        items.setOrientation(VERTICAL);
        items.setGravity(Gravity.END);
        items.setVisibility(GONE);
        addView(items, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        fab = new TextView(context);
        fab.setText("+");
        fab.setTextSize(28);
        fab.setTextColor(0xFFFFFFFF);
        fab.setGravity(Gravity.CENTER);
        round(fab, 56).setMargins(0, 0, (int) (16 * dp), (int) (16 * dp));
        fab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap on this button or on an item closes the menu; the library's version
                // also closes it on a tap outside, through its touch guard.
                if (items.getVisibility() == VISIBLE) closeMenu();
                else if (listener == null || listener.onPrepareMenu(navigationMenu)) openMenu();
            }
        });
        addView(fab);
    }

    private LayoutParams round(View v, int size) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(accent);
        v.setBackground(circle);
        v.setElevation(6 * dp);
        LayoutParams lp = new LayoutParams((int) (size * dp), (int) (size * dp));
        v.setLayoutParams(lp);
        return lp;
    }

    public void setMenuListener(MenuListener listener) {
        this.listener = listener;
    }

    private void openMenu() {
        items.removeAllViews();
        for (int i = 0; i < navigationMenu.size(); i++) {
            final MenuItem item = navigationMenu.getItem(i);
            if (!item.isVisible()) continue;
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, 0, (int) (24 * dp), (int) (16 * dp));
            TextView label = new TextView(getContext());
            label.setText(item.getTitle());
            GradientDrawable card = new GradientDrawable();
            card.setColor(0xFFFFFFFF);
            card.setCornerRadius(4 * dp);
            label.setBackground(card);
            label.setTextColor(0xFF212121);
            label.setElevation(2 * dp);
            label.setPadding((int) (8 * dp), (int) (4 * dp), (int) (8 * dp), (int) (4 * dp));
            row.addView(label);
            ((LayoutParams) label.getLayoutParams()).rightMargin = (int) (16 * dp);
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER);
            icon.setImageDrawable(item.getIcon());
            round(icon, 40);
            row.addView(icon);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeMenu();
                    if (listener != null) listener.onMenuItemSelected(item);
                }
            });
            items.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        items.setVisibility(VISIBLE);
        fab.animate().rotation(45);
    }

    private void closeMenu() {
        items.setVisibility(GONE);
        fab.animate().rotation(0);
        if (listener != null) listener.onMenuClosed();
    }
}
