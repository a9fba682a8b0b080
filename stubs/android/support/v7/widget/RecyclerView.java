// Stand-in for the support library's RecyclerView: a scrolling vertical list holding one view holder per
// adapter item, created and bound by the adapter; notifyDataSetChanged binds them again.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {

    private final LinearLayout list;
    private final List<ViewHolder> holders = new ArrayList<>();
    private Adapter adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The manager is only stored, and items always stack in one vertical column, whereas the
     * library's RecyclerView lays out its items through the LayoutManager.
     */
    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.views.remove(this);
        this.adapter = adapter;
        if (isAttachedToWindow()) adapter.views.add(this);
        list.removeAllViews();
        holders.clear();
        bind();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adapter == null) return;
        adapter.views.add(this);
        bind();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adapter != null) adapter.views.remove(this);
    }

    @SuppressWarnings("unchecked")
    private void bind() {
        int n = adapter.getItemCount();
        while (holders.size() > n) list.removeView(holders.remove(holders.size() - 1).itemView);
        while (holders.size() < n) {
            // viewType is always 0 and every item gets its own holder, unlike the library, which
            // asks getItemViewType and creates holders only for items in view.
            ViewHolder h = adapter.onCreateViewHolder(list, 0);
            holders.add(h);
            list.addView(h.itemView);
        }
        for (int i = 0; i < n; i++) adapter.onBindViewHolder(holders.get(i), i);
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        private final List<RecyclerView> views = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            for (RecyclerView v : views) v.bind();
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public static abstract class LayoutManager {
    }
}
