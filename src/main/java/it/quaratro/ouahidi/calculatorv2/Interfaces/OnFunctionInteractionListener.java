/*
 * Callback contract for function-list events: checkbox toggles, deletion, CSV sharing and long
 * presses.
 */
package it.quaratro.ouahidi.calculatorv2.Interfaces;

import it.quaratro.ouahidi.calculatorv2.Adapters.FunctionListAdapter;
import it.quaratro.ouahidi.calculatorv2.Engine.Function;

public interface OnFunctionInteractionListener
{
    void onCheckBoxInteraction(Function.FunctionItem fi, boolean isChecked);
    void onDeleteActionListener(int position);
    void onShareCsvAction(int position);
    /**
     * Receives the adapter's row view holder rather than a list position.
     */
    void onLongClickListener(FunctionListAdapter.ViewHolder viewHolder);
}
