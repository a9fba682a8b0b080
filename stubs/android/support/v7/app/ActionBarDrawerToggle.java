// Stand-in for the support library's ActionBarDrawerToggle: puts a hamburger icon on the toolbar that opens
// or closes the drawer and turns into a back arrow as the drawer slides open.
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    private final Activity activity;
    private final DrawerLayout drawer;
    private final Toolbar toolbar;
    private final int openRes, closeRes;
    private final ArrowDrawable icon = new ArrowDrawable();

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawer, Toolbar toolbar, int openRes, int closeRes) {
        this.activity = activity;
        this.drawer = drawer;
        this.toolbar = toolbar;
        this.openRes = openRes;
        this.closeRes = closeRes;
        TypedArray a = toolbar.getContext().obtainStyledAttributes(new int[]{android.R.attr.colorControlNormal});
        icon.paint.setColor(a.getColor(0, 0xFFFFFFFF));
        a.recycle();
        icon.paint.setStrokeWidth(2);
        icon.paint.setStrokeCap(Paint.Cap.SQUARE);
        toolbar.setNavigationOnClickListener(v -> {
            // Opens or closes whatever the drawer's lock mode is, unlike the support library's
            // toggle, which checks the lock mode first so that a drawer locked open or closed
            // stays as it is.
            if (drawer.isDrawerOpen(Gravity.START)) drawer.closeDrawer(Gravity.START);
            else drawer.openDrawer(Gravity.START);
        });
    }

    public void syncState() {
        toolbar.setNavigationIcon(icon);
        show(drawer.isDrawerOpen(Gravity.START) ? 1 : 0);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    private void show(float progress) {
        icon.progress = progress;
        icon.invalidateSelf();
        toolbar.setNavigationContentDescription(activity.getString(progress == 1 ? closeRes : openRes));
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        icon.progress = slideOffset;
        icon.invalidateSelf();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        show(1);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        show(0);
    }

    // three bars (progress 0) turning half a turn into an arrow pointing back (progress 1), on a 24dp grid
    private class ArrowDrawable extends Drawable {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float progress;

        @Override
        public void draw(Canvas canvas) {
            float p = progress, s = getBounds().width() / 24f;
            canvas.save();
            canvas.translate(getBounds().exactCenterX(), getBounds().exactCenterY());
            canvas.scale(s, s);
            if (toolbar.getLayoutDirection() != View.LAYOUT_DIRECTION_RTL) canvas.rotate(180 * p);
            canvas.drawLine(-9 + p, 0, 9 - p, 0, paint);
            for (int y = -1; y <= 1; y += 2)
                canvas.drawLine(-9 + 11 * p, 6 * y, 9 - p, 6 * y * (1 - p), paint);
            canvas.restore();
        }

        @Override
        public int getIntrinsicWidth() {
            return (int) (24 * activity.getResources().getDisplayMetrics().density);
        }

        @Override
        public int getIntrinsicHeight() {
            return getIntrinsicWidth();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
