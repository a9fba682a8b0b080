/*
 * Shows each plotted function as a card in a RecyclerView, backed by the list passed to the
 * constructor, which the adapter edits in place. onBindViewHolder fills a card from one
 * FunctionItem, swapping dots for commas when the settings call for it. It also wires the card's
 * buttons to one OnFunctionInteractionListener, set through setMyListener. Each card's expandable
 * section spins its arrow with createRotateAnimator on open and close, and addItem and removeItem
 * change the list by position and refresh it.
 */
package it.quaratro.ouahidi.calculatorv2.Adapters;

import android.animation.ObjectAnimator;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableLayout;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.github.aakira.expandablelayout.Utils;

import it.quaratro.ouahidi.calculatorv2.Engine.Function;
import it.quaratro.ouahidi.calculatorv2.Engine.FunctionManager;
import it.quaratro.ouahidi.calculatorv2.Interfaces.OnFunctionInteractionListener;
import it.quaratro.ouahidi.calculatorv2.PlotActivity;
import it.quaratro.ouahidi.calculatorv2.R;

import java.util.ArrayList;

public class FunctionListAdapter extends RecyclerView.Adapter<FunctionListAdapter.ViewHolder> {

    /**
     * Used in this file only for its utils, which decide whether a comma replaces the dot.
     */
    private FunctionManager fm = FunctionManager.getInstance();
    private ArrayList<Function.FunctionItem> mValues;
    /**
     * Null until setMyListener is called; every click handler checks for null and does nothing
     * until then.
     */
    private OnFunctionInteractionListener myListener ;

    public void setMyListener(OnFunctionInteractionListener myListener) {
        this.myListener = myListener;
    }


    /**
     * Keeps the caller's list itself rather than a copy, so adds, removes and clears here change
     * that same list.
     */
    public  FunctionListAdapter(ArrayList<Function.FunctionItem> items) {
        this.mValues = items;
    }

    @Override
    public FunctionListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.function_entry, parent, false);
        return new FunctionListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FunctionListAdapter.ViewHolder holder,
                                 final int position) {
        fm = FunctionManager.getInstance();
        holder.item = mValues.get(position);
        // Works on a local string, so the stored expression is never changed; the regex "\\."
        // matches a literal dot, so with comma settings "2.5*x" is shown as "2,5*x".
        String s = mValues.get(position).expression;
        // show the decimal separator the user's settings expect
        if(fm.getUtils().differentSettingsComma())
            s = s.replaceAll("\\.",",");
        holder.function_item.setText(s);
        holder.visibility.setChecked(mValues.get(position).visibility);
        holder.imageView.setBackgroundColor(mValues.get(position).color);
        // Static label strings from PlotActivity; each line reads as the label, then ": ", then
        // the item's sample count or its domain.
        String samples = PlotActivity.samples;
        String domain = PlotActivity.domain;
        String sD = mValues.get(position).domain;
        if(fm.getUtils().differentSettingsComma())
            sD = sD.replaceAll("\\.",",");

        holder.tvSamples.setText(samples+": "+mValues.get(position).samples);
        holder.tvDomain.setText(domain+": "+sD);

        // A CheckBox toggles before its click listener runs, so isChecked here is the new state
        // the user just picked.
        holder.visibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != myListener) {
                    myListener.onCheckBoxInteraction(holder.item, holder.visibility.isChecked());
                }
            }
        });

        // Turns the arrow half a turn when the section starts to open and back to zero when it
        // starts to close, so the arrow follows the expanded state.
        holder.expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {

            @Override
            public void onPreOpen() {
                createRotateAnimator(holder.buttonLayout, 0f, 180f).start();

            }

            @Override
            public void onPreClose() {
                createRotateAnimator(holder.buttonLayout, 180f, 0f).start();

            }
        });

        holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickButton(holder.expandableLayout);
            }
        });

        // Returning true consumes the long press, so no ordinary click follows it; the listener
        // gets the whole holder, not only the item.
        holder.myView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (null != myListener) {
                    myListener.onLongClickListener(holder);
                }
                return true;
            }
        });

        // Delete and CSV report the item's id rather than its adapter position, which shifts as
        // items are added or removed.
        holder.rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != myListener) {
                    myListener.onDeleteActionListener(holder.item.id);
                }

            }
        });
        // The edit button raises the same callback as a long press on the card.
        holder.rlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != myListener) {
                    myListener.onLongClickListener(holder);

                }
            }
        });

        holder.rlCsv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != myListener) {
                    myListener.onShareCsvAction(holder.item.id);
                }
            }
        });
    }

    private void onClickButton(final ExpandableLayout expandableLayout) {

        expandableLayout.toggle();
    }



    /**
     * Like clear, this empties the shared list without notifying the RecyclerView, so the caller
     * must send a notify call before the list is drawn again.
     */
    public void clearAll(){
        this.mValues.clear();
    }
    /**
     * position must lie between 0 and the current size inclusive, or ArrayList throws
     * IndexOutOfBoundsException; notifyDataSetChanged rebinds every visible card, not only the new
     * one.
     */
    public void addItem(Function.FunctionItem item, int position) {

        mValues.add(position, item);
        notifyDataSetChanged();

    }

    public void removeItem(int position) {
        mValues.remove(position);
        notifyDataSetChanged();

    }

    public Function.FunctionItem getItem(int position) {
        return mValues.get(position);
    }

    public void clear(){
        mValues.clear();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Finds each child view once per inflated row; item is reassigned on every bind, so the click
     * handlers act on the function the card now shows.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder  {

        public final View myView;
        public Function.FunctionItem item;
        public RelativeLayout buttonLayout;
        public TextView function_item, tvSamples, tvDomain;
        public RelativeLayout rlDelete,rlEdit,rlCsv;
        public CardView cardView;
        public ImageView imageView;
        public CheckBox visibility;
        public ExpandableLinearLayout expandableLayout;

        public ViewHolder(View view) {
            super(view);
            this.myView = view;
            this.rlDelete = (RelativeLayout) view.findViewById(R.id.rlDelete);
            this.rlEdit = (RelativeLayout) view.findViewById(R.id.rlEdit);
            this.rlCsv = (RelativeLayout) view.findViewById(R.id.rlCsv);
            this.imageView = (ImageView) view.findViewById(R.id.imageColor);
            this.cardView = (CardView) view.findViewById(R.id.card_view);
            this.tvSamples = (TextView) view.findViewById(R.id.tvSamples);
            this.tvDomain = (TextView)view.findViewById(R.id.tvDomain);
            this.function_item = (TextView)view.findViewById(R.id.function_item);
            this.visibility = (CheckBox)view.findViewById(R.id.checkbox_visibility);
            this.buttonLayout = (RelativeLayout)view.findViewById(R.id.button);
            this.expandableLayout = (ExpandableLinearLayout)view.findViewById(R.id.expandableLayout);

        }

    }

    /**
     * Builds, without starting, a 200 ms animation of the view's rotation from one angle to the
     * other, using interpolator type 8 from the expandable layout library; callers call start.
     */
    public ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(200);
        animator.setInterpolator(Utils.createInterpolator(8));
        return animator;
    }

}
