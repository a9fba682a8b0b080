/*
 * Lists past calculations in a RecyclerView and passes a tapped entry's result to an
 * OnHistoryIteractionListener. Each row joins the entry's expression and result, shortens that
 * text, then splits it at "=" into an expression view and a result view. New entries go on the end
 * through addItem.
 */
package it.quaratro.ouahidi.calculatorv2.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.quaratro.ouahidi.calculatorv2.Fragments.History;
import it.quaratro.ouahidi.calculatorv2.Interfaces.OnHistoryIteractionListener;
import it.quaratro.ouahidi.calculatorv2.R;

import java.util.List;

public class MyHistoryRecyclerViewAdapter extends RecyclerView.Adapter<MyHistoryRecyclerViewAdapter.ViewHolder> {

    private List<History.HistoryItem> mValues;
    private final OnHistoryIteractionListener mListener;

    public MyHistoryRecyclerViewAdapter(List<History.HistoryItem> items, OnHistoryIteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        // With an "=", the piece before the first "=" goes in the expression view with "=" added
        // back, and the piece after it goes in the result view; without one, the expression view
        // is cleared and the whole text follows "=" in the result view.
        String toFormat = mValues.get(position).expression+mValues.get(position).result;
        toFormat = this.format(toFormat);

        if(toFormat.contains("=")){
            String [] exp = toFormat.split("=");
            holder.mExpressionView.setText(exp[0]+"=");
            holder.mResultView.setText(exp[1]);
        }else{
            holder.mExpressionView.setText("");
            holder.mResultView.setText("="+toFormat);
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onClick(holder.mItem.result);
                }
            }
        });
    }

    /**
     * Appends at the end, then rebinds every row.
     */
    public void addItem(History.HistoryItem item){
        mValues.add(item);
        notifyDataSetChanged();
    }

    /**
     * Text of 20 or more characters keeps only its last 15 behind "...", so a 25-character string
     * becomes 18 characters; this can cut away the "=" and send the row to the branch without it.
     */
    private String format(String s) {
        if (s.length() >= 20) {
            s = s.substring(s.length() - 15, s.length());
            s = "..." + s;
        }
        return s;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mExpressionView;
        public final TextView mResultView;
        public History.HistoryItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mExpressionView = (TextView) view.findViewById(R.id.expression);
            mResultView = (TextView) view.findViewById(R.id.result);
        }

    }
}
