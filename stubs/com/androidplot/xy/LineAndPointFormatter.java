// Stand-in for androidplot's LineAndPointFormatter: the paints, point labels and smoothing a series is drawn with.
package com.androidplot.xy;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class LineAndPointFormatter {
    Paint linePaint, vertexPaint, fillPaint;
    PointLabelFormatter pointLabelFormatter;
    CatmullRomInterpolator.Params interpolationParams;

    public LineAndPointFormatter() {
        this(Color.RED, Color.GREEN, null, null);
    }

    // A null colour leaves that part undrawn.
    public LineAndPointFormatter(Integer lineColor, Integer vertexColor, Integer fillColor, PointLabelFormatter plf) {
        linePaint = paint(lineColor, Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        vertexPaint = paint(vertexColor, Paint.Style.STROKE);
        vertexPaint.setStrokeWidth(6);
        vertexPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint = paint(fillColor, Paint.Style.FILL);
        pointLabelFormatter = plf;
    }

    private static Paint paint(Integer color, Paint.Style style) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color == null ? Color.TRANSPARENT : color);
        p.setStyle(style);
        return p;
    }

    public Paint getLinePaint() {
        return linePaint;
    }

    public void setLinePaint(Paint linePaint) {
        this.linePaint = linePaint;
    }

    public void setVertexPaint(Paint vertexPaint) {
        this.vertexPaint = vertexPaint;
    }

    public void setFillPaint(Paint fillPaint) {
        this.fillPaint = fillPaint;
    }

    public void setPointLabelFormatter(PointLabelFormatter pointLabelFormatter) {
        this.pointLabelFormatter = pointLabelFormatter;
    }

    public void setInterpolationParams(CatmullRomInterpolator.Params params) {
        this.interpolationParams = params;
    }

    // Applies the attributes of the xml resource's root tag, named as paths: linePaint.color="#ff0000",
    // vertexPaint.strokeWidth="8dp", pointLabelFormatter.textPaint.textSize="14sp", ...
    public void configure(Context context, int xmlRes) {
        XmlResourceParser parser = context.getResources().getXml(xmlRes);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        try {
            while (parser.next() != XmlPullParser.START_TAG) ;
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                String name = parser.getAttributeName(i), value = parser.getAttributeValue(i);
                Paint p = name.startsWith("linePaint.") ? linePaint : name.startsWith("vertexPaint.") ? vertexPaint
                        : name.startsWith("fillPaint.") ? fillPaint : pointLabelFormatter.textPaint;
                // Only .color, .strokeWidth and .textSize are applied, and other attributes are
                // skipped, while androidplot's configure sets any named property path it is given.
                if (name.endsWith(".color")) {
                    p.setColor(Color.parseColor(value));
                } else if (name.endsWith(".strokeWidth")) {
                    p.setStrokeWidth(dimension(value, dm));
                } else if (name.endsWith(".textSize")) {
                    p.setTextSize(dimension(value, dm));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("bad formatter resource " + xmlRes, e);
        } finally {
            parser.close();
        }
    }

    // "3dp" / "3.0dip", "14sp" or plain pixels.
    private static float dimension(String value, DisplayMetrics dm) {
        float v = Float.parseFloat(value.replaceAll("[a-z]", ""));
        return value.endsWith("sp") ? v * dm.scaledDensity : value.endsWith("dp") || value.endsWith("dip") ? v * dm.density : v;
    }
}
