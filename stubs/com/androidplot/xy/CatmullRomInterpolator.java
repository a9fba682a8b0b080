// Stand-in for androidplot's CatmullRomInterpolator: smooths a series' line with a centripetal Catmull-Rom spline.
package com.androidplot.xy;

import android.graphics.Path;

public class CatmullRomInterpolator {

    public enum Type {
        Centripetal
    }

    public static class Params {
        final int pointPerSegment;

        public Params(int pointPerSegment, Type type) {
            this.pointPerSegment = pointPerSegment;
        }
    }

    // Adds to the path the curve through the given pixel points (at least two); ends are extended by mirroring.
    static void addCurve(Path path, float[] xs, float[] ys, Params params) {
        int n = xs.length;
        path.moveTo(xs[0], ys[0]);
        for (int i = 0; i < n - 1; i++) {
            float x0 = i > 0 ? xs[i - 1] : 2 * xs[0] - xs[1], y0 = i > 0 ? ys[i - 1] : 2 * ys[0] - ys[1];
            float x3 = i < n - 2 ? xs[i + 2] : 2 * xs[n - 1] - xs[n - 2];
            float y3 = i < n - 2 ? ys[i + 2] : 2 * ys[n - 1] - ys[n - 2];
            double t1 = knot(x0, y0, xs[i], ys[i]), t2 = t1 + knot(xs[i], ys[i], xs[i + 1], ys[i + 1]);
            double t3 = t2 + knot(xs[i + 1], ys[i + 1], x3, y3);
            for (int k = 1; k <= params.pointPerSegment; k++) {
                double t = t1 + (t2 - t1) * k / params.pointPerSegment;
                path.lineTo((float) blend(x0, xs[i], xs[i + 1], x3, t1, t2, t3, t),
                        (float) blend(y0, ys[i], ys[i + 1], y3, t1, t2, t3, t));
            }
        }
    }

    // Centripetal parameter step: square root of the distance, never zero.
    private static double knot(float xa, float ya, float xb, float yb) {
        double d = Math.pow((xb - xa) * (double) (xb - xa) + (yb - ya) * (double) (yb - ya), 0.25);
        return d < 1e-4 ? 1 : d;
    }

    // Barry-Goldman evaluation of one coordinate at t, the knots being 0, t1, t2, t3.
    private static double blend(double p0, double p1, double p2, double p3, double t1, double t2, double t3, double t) {
        double a1 = ((t1 - t) * p0 + t * p1) / t1;
        double a2 = ((t2 - t) * p1 + (t - t1) * p2) / (t2 - t1);
        double a3 = ((t3 - t) * p2 + (t - t2) * p3) / (t3 - t2);
        double b1 = ((t2 - t) * a1 + t * a2) / t2;
        double b2 = ((t3 - t) * a2 + (t - t1) * a3) / (t3 - t1);
        return ((t2 - t) * b1 + (t - t1) * b2) / (t2 - t1);
    }
}
