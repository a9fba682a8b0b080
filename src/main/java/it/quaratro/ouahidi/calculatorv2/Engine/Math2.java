package it.quaratro.ouahidi.calculatorv2.Engine;

/*
 * Functions java.lang.Math lacks
 */
public class Math2 {

    // ln(Gamma(x)) for x > 0: Stirling's series once Gamma(x+1) = x*Gamma(x) has raised x to 20
    public static double logGamma(double x) {
        if (!(x > 0))
            return Double.NaN;
        double product = 1;
        for (; x < 20; x++)
            product *= x;
        double z = 1 / (x * x);
        double series = (1.0 / 12 - z * (1.0 / 360 - z * (1.0 / 1260 - z * (1.0 / 1680 - z / 1188)))) / x;
        return (x - 0.5) * Math.log(x) - x + 0.5 * Math.log(2 * Math.PI) + series - Math.log(product);
    }
}
