// Stand-in for androidplot's XYSeries: a titled list of x/y points.
package com.androidplot.xy;

public interface XYSeries {
    String getTitle();

    int size();

    Number getX(int index);

    Number getY(int index);
}
