// Stand-in for androidplot's PointLabelFormatter: the paint of the value labels next to a series' points.
package com.androidplot.xy;

import android.graphics.Color;
import android.graphics.Paint;

public class PointLabelFormatter {
    final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PointLabelFormatter() {
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(20);
    }
}
