// Stand-in for the Android support library's ViewPager: its adapter's pages full size side by side, the current
// one in view; drags, flings, setCurrentItem and fake drags move between pages. Pages are made when it is measured.
package android.support.v4.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    private final SparseArray<Object> items = new SparseArray<>();
    private final Scroller scroller;
    private final int touchSlop, minFling;
    private PagerAdapter adapter;
    private OnPageChangeListener listener;
    private PageTransformer transformer;
    private final VelocityTracker velocity = VelocityTracker.obtain();
    private int current, pageMargin, state;
    private boolean dragging, fakeDragging;
    private float downX, downY, lastX;

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                pageScrolled();
                postOnAnimation(this);
            } else if (!dragging) {
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
    };

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, new DecelerateInterpolator());
        touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
        minFling = (int) (400 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Unlike the library, this setter neither destroys the pages of an earlier adapter nor drops
     * them from items. The adapter's notifyDataSetChanged is not observed either.
     */
    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        current = 0;
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * reverseDrawingOrder is ignored, so children draw in the order they were added; the library
     * draws them in reverse when it is true.
     */
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        this.transformer = transformer;
        requestLayout();
    }

    public void setPageMargin(int marginPixels) {
        pageMargin = marginPixels;
        requestLayout();
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, getWidth() > 0);
    }

    /**
     * With no adapter this throws at getCount. The library returns without any change when the
     * adapter is null or empty.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item != current && listener != null) listener.onPageSelected(item);
        current = item;
        requestLayout();
        if (pageWidth() <= 0) return;
        int dx = item * pageWidth() - getScrollX();
        if (smoothScroll && dx != 0) {
            scroller.startScroll(getScrollX(), 0, dx, 0);
            setScrollState(SCROLL_STATE_SETTLING);
            removeCallbacks(settle);
            postOnAnimation(settle);
        } else {
            scroller.forceFinished(true);
            scrollTo(item * pageWidth(), 0);
            pageScrolled();
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    // Keeps the pages next to the current one, made or dropped by the adapter.
    private void populate() {
        if (adapter == null) return;
        for (int i = items.size() - 1; i >= 0; i--) {
            if (Math.abs(items.keyAt(i) - current) > 1) {
                adapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
                items.removeAt(i);
            }
        }
        for (int p = Math.max(current - 1, 0); p <= Math.min(current + 1, adapter.getCount() - 1); p++) {
            if (items.get(p) == null) items.put(p, adapter.instantiateItem(this, p));
        }
        adapter.finishUpdate(this);
    }

    private int positionOf(View child) {
        for (int i = 0; i < items.size(); i++) {
            if (adapter.isViewFromObject(child, items.valueAt(i))) return items.keyAt(i);
        }
        return -1;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight() + pageMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        populate();
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).measure(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + positionOf(child) * (width + pageMargin);
            child.layout(left, getPaddingTop(), left + width, getPaddingTop() + child.getMeasuredHeight());
        }
        if (scroller.isFinished() && !dragging) scrollTo(current * pageWidth(), 0);
        pageScrolled();
    }

    // Tells the listener and the transformer where the pages are now.
    private void pageScrolled() {
        int width = pageWidth();
        if (width <= 0) return;
        int page = getScrollX() / width;
        if (listener != null) listener.onPageScrolled(page, (float) (getScrollX() - page * width) / width, getScrollX() - page * width);
        if (transformer == null) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            transformer.transformPage(child, (float) (child.getLeft() - getPaddingLeft() - getScrollX()) / width);
        }
    }

    private void setScrollState(int newState) {
        if (state == newState) return;
        state = newState;
        if (listener != null) listener.onPageScrollStateChanged(newState);
    }

    private void startDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        if (dx > touchSlop && dx * 0.5f > Math.abs(ev.getY() - downY)) {
            dragging = true;
            lastX = ev.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
            setScrollState(SCROLL_STATE_DRAGGING);
        }
    }

    // Moves by dx pixels, no further than the pages next to the current one.
    private void dragBy(float dx) {
        int width = pageWidth();
        int min = Math.max(current - 1, 0) * width, max = Math.min(current + 1, adapter.getCount() - 1) * width;
        scrollTo((int) Math.max(min, Math.min(max, getScrollX() + dx)), 0);
        pageScrolled();
    }

    // A fling goes on in its direction, a slow release settles on the nearest page.
    private void endDrag(float v, float distance) {
        float position = (float) getScrollX() / pageWidth();
        int target = Math.round(position);
        if (Math.abs(v) > minFling && Math.abs(distance) > touchSlop) target = v > 0 ? (int) position : (int) Math.ceil(position);
        setCurrentItem(target, true);
    }

    private void track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) velocity.clear();
        velocity.addMovement(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (adapter == null) return false;
        track(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            downY = ev.getY();
            dragging = !scroller.isFinished();
            scroller.forceFinished(true);
            if (dragging) setScrollState(SCROLL_STATE_DRAGGING);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            startDrag(ev);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null) return false;
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging) startDrag(ev);
                if (dragging) {
                    dragBy(lastX - ev.getX());
                    lastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocity.computeCurrentVelocity(1000);
                if (dragging) {
                    dragging = false;
                    endDrag(velocity.getXVelocity(), ev.getX() - downX);
                }
                break;
        }
        return true;
    }

    public boolean beginFakeDrag() {
        if (dragging) return false;
        fakeDragging = dragging = true;
        scroller.forceFinished(true);
        setScrollState(SCROLL_STATE_DRAGGING);
        return true;
    }

    /**
     * There is no fake-drag check here. The library throws IllegalStateException from fakeDragBy
     * and endFakeDrag unless beginFakeDrag started a fake drag, while these two always move or
     * settle.
     */
    public void fakeDragBy(float xOffset) {
        dragBy(-xOffset);
    }

    /**
     * The release always counts as a slow one and settles on the nearest page. The library uses
     * the fake drag's velocity and distance, so it can fling on to the next page.
     */
    public void endFakeDrag() {
        fakeDragging = dragging = false;
        endDrag(0, 0);
    }

    public boolean isFakeDragging() {
        return fakeDragging;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle b = new Bundle();
        b.putParcelable("super", super.onSaveInstanceState());
        b.putInt("current", current);
        if (adapter != null) b.putParcelable("adapter", adapter.saveState());
        return b;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle b = (Bundle) state;
        super.onRestoreInstanceState(b.getParcelable("super"));
        // Without an adapter, the saved page and adapter state are dropped. The library keeps them
        // and applies them when setAdapter is called later.
        if (adapter == null) return;
        if (b.getParcelable("adapter") != null) adapter.restoreState(b.getParcelable("adapter"), getClass().getClassLoader());
        setCurrentItem(b.getInt("current"), false);
    }
}
