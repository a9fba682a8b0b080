// Stand-in for the design library's NavigationView: a scrolling drawer panel, headers on top, then a row per
// item of the app:menu menu (view id = item id, text = title, icon at the start);
// a tap hands the item to the OnNavigationItemSelectedListener and, if it agrees, checks it.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.design.internal.NavigationMenu;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Extends ScrollView, whereas the library's NavigationView is a FrameLayout. Only top-level menu
 * items get rows here, so a submenu shows as one row and its items are never listed, while the
 * library lists them under a heading.
 */
public class NavigationView extends ScrollView {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final float dp = getResources().getDisplayMetrics().density;
    private final LinearLayout list;
    private final NavigationMenu menu;
    private int headers;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setElevation(16 * dp);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        menu = new NavigationMenu(context) {
            @Override
            public void onItemsChanged(boolean structureChanged) {
                super.onItemsChanged(structureChanged);
                showItems();
            }
        };
        // Only app:menu is read. The library also applies app:headerLayout, itemIconTint,
        // itemTextColor and similar attributes, which are ignored here, so headers must come from
        // inflateHeaderView.
        int a = context.getResources().getIdentifier("menu", "attr", context.getPackageName());
        TypedArray t = context.obtainStyledAttributes(attrs, new int[]{a});
        int res = t.getResourceId(0, 0);
        t.recycle();
        if (res != 0) new MenuInflater(context).inflate(res, menu);
        showItems();
    }

    public View inflateHeaderView(int res) {
        View header = LayoutInflater.from(getContext()).inflate(res, list, false);
        list.addView(header, headers++);
        return header;
    }

    public Menu getMenu() {
        return menu;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    private void showItems() {
        list.removeViews(headers, list.getChildCount() - headers);
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).isVisible()) list.addView(itemRow(menu.getItem(i)));
    }

    private TextView itemRow(final MenuItem item) {
        TextView row = row(item.getTitle(), color(item.isChecked() ? android.R.attr.colorPrimary : android.R.attr.textColorPrimary));
        row.setId(item.getItemId());
        row.setEnabled(item.isEnabled());
        if (item.isChecked()) row.setBackgroundColor(color(android.R.attr.colorControlHighlight));
        Drawable icon = item.getIcon();
        if (icon != null) {
            icon = icon.mutate();
            icon.setTint(row.getCurrentTextColor());
            icon.setBounds(0, 0, (int) (24 * dp), (int) (24 * dp));
            row.setCompoundDrawablesRelative(icon, null, null, null);
            row.setCompoundDrawablePadding((int) (32 * dp));
        }
        row.setOnClickListener(v -> {
            if (listener != null && listener.onNavigationItemSelected(item) && item.isCheckable())
                item.setChecked(true);
        });
        return row;
    }

    private TextView row(CharSequence text, int textColor) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextColor(textColor);
        row.setTextSize(14);
        row.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        row.setMinHeight((int) (48 * dp));
        row.setPadding((int) (16 * dp), 0, (int) (16 * dp), 0);
        return row;
    }

    private int color(int attr) {
        TypedArray t = getContext().obtainStyledAttributes(new int[]{attr});
        int c = t.getColor(0, 0);
        t.recycle();
        return c;
    }
}
