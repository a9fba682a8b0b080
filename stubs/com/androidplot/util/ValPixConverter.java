// Stand-in for androidplot's ValPixConverter: maps plot values to pixels and back, as the plot draws them.
package com.androidplot.util;

public class ValPixConverter {

    public static float valToPix(double val, double min, double max, float lengthPix, boolean flip) {
        float pix = (float) ((val - min) * lengthPix / (max - min));
        return flip ? lengthPix - pix : pix;
    }

    public static double pixToVal(float pix, double min, double max, float lengthPix, boolean flip) {
        if (pix < 0 || lengthPix <= 0) {
            throw new IllegalArgumentException("pixel " + pix + " outside 0.." + lengthPix);
        }
        if (flip) {
            pix = lengthPix - pix;
        }
        return min + pix * (max - min) / lengthPix;
    }
}
