/*
 * Keeps past calculations in one static list that the whole app shares. Each entry pairs an
 * expression with its result, both fixed once built.
 */
package it.quaratro.ouahidi.calculatorv2.Fragments;

import java.util.ArrayList;
import java.util.List;

/*
 * The past calculations shown in the history list
 */
public class History {
    public static final List<HistoryItem> ITEMS = new ArrayList<>();

    public static class HistoryItem {
        public final String expression;
        public final String result;

        public HistoryItem(String expression, String result) {
            this.expression = expression;
            this.result = result;
        }
    }
}
