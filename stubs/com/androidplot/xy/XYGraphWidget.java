// Stand-in for androidplot's XYGraphWidget: draws the grid, the origin axes, the tick labels and the series.
package com.androidplot.xy;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.androidplot.util.ValPixConverter;

import java.util.Map;

public class XYGraphWidget {
    private final Paint gridPaint = new Paint();
    private Paint domainOriginLinePaint = new Paint(), rangeOriginLinePaint = new Paint();
    private final Paint domainTickLabelPaint, domainOriginTickLabelPaint, rangeTickLabelPaint, rangeOriginTickLabelPaint;
    private float domainLabelOrientation;
    private final float tickSpacing;

    XYGraphWidget(int textColor, float textSize, float density) {
        gridPaint.setColor(textColor);
        gridPaint.setAlpha(50);
        domainOriginLinePaint.setColor(textColor);
        domainOriginLinePaint.setStrokeWidth(2);
        rangeOriginLinePaint.set(domainOriginLinePaint);
        domainTickLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        domainTickLabelPaint.setColor(textColor);
        domainTickLabelPaint.setTextSize(textSize);
        domainOriginTickLabelPaint = new Paint(domainTickLabelPaint);
        rangeTickLabelPaint = new Paint(domainTickLabelPaint);
        rangeOriginTickLabelPaint = new Paint(domainTickLabelPaint);
        tickSpacing = 60 * density;
    }

    public void setDomainOriginLinePaint(Paint paint) {
        domainOriginLinePaint = paint;
    }

    public void setRangeOriginLinePaint(Paint paint) {
        rangeOriginLinePaint = paint;
    }

    public Paint getDomainTickLabelPaint() {
        return domainTickLabelPaint;
    }

    public Paint getDomainOriginTickLabelPaint() {
        return domainOriginTickLabelPaint;
    }

    public Paint getRangeTickLabelPaint() {
        return rangeTickLabelPaint;
    }

    public Paint getRangeOriginTickLabelPaint() {
        return rangeOriginTickLabelPaint;
    }

    // Degrees the domain (x) labels are turned by; negative turns them counterclockwise.
    public void setDomainLabelOrientation(float degrees) {
        domainLabelOrientation = degrees;
    }

    /**
     * Draws the grid, the tick labels and every series in one pass over the whole w-by-h area.
     * Androidplot's widget puts the tick labels in space beside the grid area and leaves each
     * series to the renderer its formatter names.
     */
    void draw(Canvas c, XYPlot plot, float w, float h) {
        double minX = plot.getCalculatedMinX().doubleValue(), maxX = plot.getCalculatedMaxX().doubleValue();
        double minY = plot.getCalculatedMinY().doubleValue(), maxY = plot.getCalculatedMaxY().doubleValue();
        if (!(maxX > minX && maxY > minY)) {
            return;
        }
        double originX = plot.domainOrigin.doubleValue(), originY = plot.rangeOrigin.doubleValue();
        double[] xTicks = ticks(minX, maxX, originX, w), yTicks = ticks(minY, maxY, originY, h);
        for (double v : xTicks) {
            float x = ValPixConverter.valToPix(v, minX, maxX, w, false);
            c.drawLine(x, 0, x, h, gridPaint);
        }
        for (double v : yTicks) {
            float y = ValPixConverter.valToPix(v, minY, maxY, h, true);
            c.drawLine(0, y, w, y, gridPaint);
        }
        float ox = ValPixConverter.valToPix(originX, minX, maxX, w, false);
        float oy = ValPixConverter.valToPix(originY, minY, maxY, h, true);
        c.drawLine(0, oy, w, oy, rangeOriginLinePaint);
        c.drawLine(ox, 0, ox, h, domainOriginLinePaint);

        // labels run along the axes, kept inside the view when an axis is out of sight
        float ay = Math.min(Math.max(oy, 0), h - 4 * domainTickLabelPaint.getTextSize());
        double turn = Math.max(0, -Math.sin(Math.toRadians(domainLabelOrientation)));
        for (double v : xTicks) {
            Paint p = v == originX ? domainOriginTickLabelPaint : domainTickLabelPaint;
            String s = plot.domainValueFormat.format(v);
            c.save();
            c.translate(ValPixConverter.valToPix(v, minX, maxX, w, false) + 4,
                    ay + p.getTextSize() + (float) (turn * p.measureText(s)));
            c.rotate(domainLabelOrientation);
            c.drawText(s, 0, 0, p);
            c.restore();
        }
        float ax = Math.min(Math.max(ox, 0), w - 5 * rangeTickLabelPaint.getTextSize());
        for (double v : yTicks) {
            Paint p = v == originY ? rangeOriginTickLabelPaint : rangeTickLabelPaint;
            c.drawText(plot.rangeValueFormat.format(v), ax + 4, ValPixConverter.valToPix(v, minY, maxY, h, true) - 4, p);
        }

        for (Map.Entry<XYSeries, LineAndPointFormatter> e : plot.series.entrySet()) {
            XYSeries s = e.getKey();
            LineAndPointFormatter f = e.getValue();
            int n = s.size();
            if (n == 0) {
                continue;
            }
            float[] xs = new float[n], ys = new float[n];
            for (int i = 0; i < n; i++) {
                xs[i] = ValPixConverter.valToPix(s.getX(i).doubleValue(), minX, maxX, w, false);
                ys[i] = ValPixConverter.valToPix(s.getY(i).doubleValue(), minY, maxY, h, true);
            }
            Path path = new Path();
            if (f.interpolationParams != null && n > 1) {
                CatmullRomInterpolator.addCurve(path, xs, ys, f.interpolationParams);
            } else {
                path.moveTo(xs[0], ys[0]);
                for (int i = 1; i < n; i++) {
                    path.lineTo(xs[i], ys[i]);
                }
            }
            if (f.fillPaint.getAlpha() != 0) {
                Path fill = new Path(path);
                fill.lineTo(xs[n - 1], h);
                fill.lineTo(xs[0], h);
                fill.close();
                c.drawPath(fill, f.fillPaint);
            }
            c.drawPath(path, f.linePaint);
            for (int i = 0; i < n; i++) {
                if (f.vertexPaint.getAlpha() != 0) {
                    c.drawPoint(xs[i], ys[i], f.vertexPaint);
                }
                if (f.pointLabelFormatter != null) {
                    Paint p = f.pointLabelFormatter.textPaint;
                    c.drawText(String.valueOf(s.getY(i)), xs[i] + p.getTextSize() / 2, ys[i] - p.getTextSize() / 2, p);
                }
            }
        }
    }

    // Values of the grid lines: multiples of a round step (1, 2 or 5 times a power of ten) from the origin.
    private double[] ticks(double min, double max, double origin, float pixels) {
        // Aims for about one grid line per 60dp of view, rounded to a 1, 2 or 5 step; androidplot
        // takes the step from the plot's domain and range step settings instead.
        double raw = (max - min) * tickSpacing / pixels;
        double mag = Math.pow(10, Math.floor(Math.log10(raw))), r = raw / mag;
        double step = mag * (r < 1.5 ? 1 : r < 3.5 ? 2 : r < 7.5 ? 5 : 10);
        long first = (long) Math.ceil((min - origin) / step), last = (long) Math.floor((max - origin) / step);
        double[] t = new double[(int) Math.max(0, last - first + 1)];
        for (int i = 0; i < t.length; i++) {
            t[i] = origin + (first + i) * step;
        }
        return t;
    }
}
