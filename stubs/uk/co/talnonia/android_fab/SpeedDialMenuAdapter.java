// Stand-in for android-fab's SpeedDialMenuAdapter: describes the speed-dial items of a FloatingActionButton.
package uk.co.talnonia.android_fab;

import android.content.Context;
import android.graphics.drawable.Drawable;

public abstract class SpeedDialMenuAdapter {

    public static class MenuItem {
        protected Drawable iconDrawable;
        protected int iconDrawableId;
        protected String labelString;
    }

    protected abstract int getCount();

    protected abstract MenuItem getViews(Context context, int position);

    protected abstract int getBackgroundColour(int position);

    // true closes the menu
    protected abstract boolean onMenuItemClick(int position);

    protected abstract boolean rotateFab();
}
