// Stand-in for androidplot's Size: a widget's height and width, each absolute or relative to the plot.
package com.androidplot.ui;

public class Size {
    private final float height, width;
    private final SizeLayoutType heightType, widthType;

    public Size(float height, SizeLayoutType heightType, float width, SizeLayoutType widthType) {
        this.height = height;
        this.heightType = heightType;
        this.width = width;
        this.widthType = widthType;
    }

    public float getHeight(float plotHeight) {
        return heightType == SizeLayoutType.RELATIVE ? height * plotHeight : height;
    }

    public float getWidth(float plotWidth) {
        return widthType == SizeLayoutType.RELATIVE ? width * plotWidth : width;
    }
}
