// Stand-in for the colour picker's ColorPickerView: a hue/saturation wheel; a touch picks the colour under
// the finger (full brightness). Optional app:initialColor.
package com.flask.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    private final Paint wheel = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor = Color.RED;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int a = context.getResources().getIdentifier("initialColor", "attr", context.getPackageName());
        TypedArray t = context.obtainStyledAttributes(attrs, new int[]{a});
        selectedColor = t.getColor(0, selectedColor);
        t.recycle();
        marker.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setInitialColor(int color, boolean updateText) {
        // updateText is ignored; the library uses it to update an attached colour text field.
        selectedColor = color;
        invalidate();
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - marker.getStrokeWidth() * 4;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int[] hues = new int[13];
        for (int i = 0; i < hues.length; i++) hues[i] = Color.HSVToColor(new float[]{i * 30 % 360, 1, 1});
        Shader sweep = new SweepGradient(w / 2f, h / 2f, hues, null);
        Shader white = new RadialGradient(w / 2f, h / 2f, Math.max(radius(), 1), Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        wheel.setShader(new ComposeShader(sweep, white, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        canvas.drawCircle(cx, cy, r, wheel);
        float[] hsv = new float[3];
        Color.colorToHSV(selectedColor, hsv);
        double angle = Math.toRadians(hsv[0]);
        float x = cx + (float) Math.cos(angle) * hsv[1] * r, y = cy + (float) Math.sin(angle) * hsv[1] * r;
        float m = marker.getStrokeWidth() * 3;
        marker.setStyle(Paint.Style.FILL);
        marker.setColor(selectedColor);
        canvas.drawCircle(x, y, m, marker);
        marker.setStyle(Paint.Style.STROKE);
        marker.setColor(Color.DKGRAY);
        canvas.drawCircle(x, y, m, marker);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        float sat = Math.min(1f, (float) Math.hypot(dx, dy) / radius());
        selectedColor = Color.HSVToColor(new float[]{hue, sat, 1});
        getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP);
        invalidate();
        return true;
    }
}
