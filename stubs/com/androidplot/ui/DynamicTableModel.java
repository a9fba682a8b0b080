// Stand-in for androidplot's DynamicTableModel: a grid of equal cells the legend puts its items in.
package com.androidplot.ui;

public class DynamicTableModel {
    private final int numColumns, numRows;

    public DynamicTableModel(int numColumns, int numRows) {
        this.numColumns = numColumns;
        this.numRows = numRows;
    }

    public int getNumColumns() {
        return numColumns;
    }

    public int getNumRows() {
        return numRows;
    }
}
