// Stand-in for androidplot's SimpleXYSeries: a series holding a copy of the given x and y values.
package com.androidplot.xy;

import java.util.ArrayList;
import java.util.List;

public class SimpleXYSeries implements XYSeries {
    private final List<Number> xVals, yVals;
    private final String title;

    public SimpleXYSeries(List<? extends Number> xVals, List<? extends Number> yVals, String title) {
        this.xVals = new ArrayList<Number>(xVals);
        this.yVals = new ArrayList<Number>(yVals);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int size() {
        return Math.min(xVals.size(), yVals.size());
    }

    public Number getX(int index) {
        return xVals.get(index);
    }

    public Number getY(int index) {
        return yVals.get(index);
    }
}
