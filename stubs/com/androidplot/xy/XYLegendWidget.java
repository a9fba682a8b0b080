// Stand-in for androidplot's legend widget: a colour swatch and the title of each series, in a table of cells.
package com.androidplot.xy;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.androidplot.ui.DynamicTableModel;
import com.androidplot.ui.Size;
import com.androidplot.ui.SizeLayoutType;
import com.androidplot.ui.XLayoutStyle;
import com.androidplot.ui.YLayoutStyle;

import java.util.Map;

public class XYLegendWidget {
    private boolean visible = true;
    private float x, y;
    private Size size = new Size(1, SizeLayoutType.RELATIVE, 1, SizeLayoutType.RELATIVE);
    private DynamicTableModel tableModel = new DynamicTableModel(1, 1);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint();

    XYLegendWidget(int textColor, float textSize) {
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    // Offsets in pixels from the plot's left and top edges.
    public void position(float x, XLayoutStyle xStyle, float y, YLayoutStyle yStyle) {
        // xStyle and yStyle are ignored here, while androidplot uses them to choose which edge the
        // offsets count from and in what units.
        this.x = x;
        this.y = y;
    }

    public void setSize(Size size) {
        this.size = size;
    }

    public void setTableModel(DynamicTableModel tableModel) {
        this.tableModel = tableModel;
    }

    void draw(Canvas canvas, Map<XYSeries, LineAndPointFormatter> series, float plotWidth, float plotHeight) {
        if (!visible) {
            return;
        }
        int cols = tableModel.getNumColumns(), rows = tableModel.getNumRows();
        float w = size.getWidth(plotWidth), h = size.getHeight(plotHeight);
        float cellW = w / cols, cellH = h / rows, icon = textPaint.getTextSize();
        canvas.save();
        canvas.clipRect(x, y, x + w, y + h);
        int i = 0;
        for (Map.Entry<XYSeries, LineAndPointFormatter> e : series.entrySet()) {
            if (i == cols * rows) {
                break;
            }
            float left = x + (i % cols) * cellW, top = y + (i / cols) * cellH + (cellH - icon) / 2;
            iconPaint.setColor(e.getValue().linePaint.getColor());
            canvas.drawRect(left, top, left + icon, top + icon, iconPaint);
            canvas.drawText(e.getKey().getTitle(), left + icon * 1.5f, top + icon - textPaint.descent(), textPaint);
            i++;
        }
        canvas.restore();
    }
}
