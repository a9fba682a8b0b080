// Stand-in for androidplot's XYPlot: a view drawing its series between the set boundaries, with grid, axes and legend.
package com.androidplot.xy;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.LinkedHashMap;

public class XYPlot extends View {
    final LinkedHashMap<XYSeries, LineAndPointFormatter> series = new LinkedHashMap<XYSeries, LineAndPointFormatter>();
    Format domainValueFormat = new DecimalFormat("0.0"), rangeValueFormat = new DecimalFormat("0.0");
    Number domainOrigin = 0, rangeOrigin = 0;
    private Number minX, maxX, minY, maxY;
    private final XYGraphWidget graphWidget;
    private final XYLegendWidget legendWidget;
    private final int backgroundColor;

    public XYPlot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // Colours come from the theme: its window background and its primary text colour.
    public XYPlot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground, android.R.attr.textColorPrimary});
        backgroundColor = a.getColor(0, Color.WHITE);
        int textColor = a.getColor(1, Color.BLACK);
        a.recycle();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        graphWidget = new XYGraphWidget(textColor, 12 * dm.scaledDensity, dm.density);
        legendWidget = new XYLegendWidget(textColor, 14 * dm.scaledDensity);
    }

    public XYGraphWidget getGraphWidget() {
        return graphWidget;
    }

    public XYLegendWidget getLegendWidget() {
        return legendWidget;
    }

    public void addSeries(XYSeries s, LineAndPointFormatter formatter) {
        series.put(s, formatter);
    }

    public void removeSeries(XYSeries s) {
        series.remove(s);
    }

    public void clear() {
        series.clear();
    }

    public void redraw() {
        // Calls invalidate, so it has to run on the UI thread; androidplot's redraw may be called
        // from other threads.
        invalidate();
    }

    public void setDomainBoundaries(Number min, Number max, BoundaryMode mode) {
        // mode is ignored, so any boundaries set act as FIXED.
        minX = min;
        maxX = max;
    }

    public void setRangeBoundaries(Number min, Number max, BoundaryMode mode) {
        minY = min;
        maxY = max;
    }

    public void setUserDomainOrigin(Number origin) {
        domainOrigin = origin;
    }

    public void setUserRangeOrigin(Number origin) {
        rangeOrigin = origin;
    }

    public Format getDomainValueFormat() {
        return domainValueFormat;
    }

    public void setDomainValueFormat(Format format) {
        domainValueFormat = format;
    }

    public void setRangeValueFormat(Format format) {
        rangeValueFormat = format;
    }

    // Until boundaries are set, an axis spans the values of the series.
    public Number getCalculatedMinX() {
        return minX != null ? minX : extent(true, false);
    }

    public Number getCalculatedMaxX() {
        return maxX != null ? maxX : extent(true, true);
    }

    public Number getCalculatedMinY() {
        return minY != null ? minY : extent(false, false);
    }

    public Number getCalculatedMaxY() {
        return maxY != null ? maxY : extent(false, true);
    }

    private double extent(boolean x, boolean max) {
        double v = max ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
        for (XYSeries s : series.keySet()) {
            for (int i = 0; i < s.size(); i++) {
                double d = (x ? s.getX(i) : s.getY(i)).doubleValue();
                v = max ? Math.max(v, d) : Math.min(v, d);
            }
        }
        return v;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getBackground() == null) {
            canvas.drawColor(backgroundColor);
        }
        graphWidget.draw(canvas, this, getWidth(), getHeight());
        legendWidget.draw(canvas, series, getWidth(), getHeight());
    }
}
