package it.quaratro.ouahidi.calculatorv2.Engine;

import com.udojava.evalex.AbstractFunction;
import com.udojava.evalex.AbstractOperator;

import it.quaratro.ouahidi.calculatorv2.Engine.CalcolatriceScientifica.Drg;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;

/*
 * EvalEx with the calculator's keys: ÷, π, angles in degrees or radians,
 * and MathException where a function has no value
 */
public class Expression extends com.udojava.evalex.Expression {

    // the value is outside a function's domain, e.g. sqrt(-1), ln(0), 1÷0
    public static class MathException extends RuntimeException {
        public MathException(String message) {
            super(message);
        }
    }

    private final MathContext mc;
    // results that come from a double keep the 15 digits a double always holds
    private final MathContext doubleMc;
    private Drg drg = Drg.RAD;

    public Expression(String expression) {
        this(expression, MathContext.DECIMAL64);
    }

    public Expression(String expression, MathContext mc) {
        super(expression, mc);
        this.mc = mc;
        // With DECIMAL64 (16 digits) this is 15; a smaller precision is kept as it is.
        doubleMc = new MathContext(Math.min(15, mc.getPrecision()));
        setVariable("π", PI);
        // Left-associative, at the level of *: 9÷4÷2 is (9÷4)÷2 = 1.125. A zero divisor throws
        // "NaN in ÷" for 0÷0 and "Infinity in ÷" otherwise.
        addOperator(new AbstractOperator("÷", OPERATOR_PRECEDENCE_MULTIPLICATIVE, true) {
            @Override
            public BigDecimal eval(BigDecimal a, BigDecimal b) {
                if (b.signum() == 0)
                    throw new MathException((a.signum() == 0 ? "NaN" : "Infinity") + " in ÷");
                return a.divide(b, Expression.this.mc);
            }
        });
        // Right-associative: 2^3^2 is 2^9 = 512.
        addOperator(new AbstractOperator("^", OPERATOR_PRECEDENCE_POWER, false) {
            @Override
            public BigDecimal eval(BigDecimal a, BigDecimal b) {
                return power(a, b);
            }
        });
        // These carry EvalEx's own function names, so these versions replace the built-in ones.
        for (String name : new String[]{"SIN", "COS", "TAN", "ASIN", "ACOS", "ATAN", "SEC", "CSC", "COT", "ACOT",
                "SQRT", "LOG", "LOG10", "ACOSH", "ATANH", "FACT"}) {
            addFunction(new AbstractFunction(name, 1) {
                @Override
                public BigDecimal eval(List<BigDecimal> parameters) {
                    // The argument goes through a double, so only about 15 to 17 of its digits
                    // count.
                    return real(value(getName(), parameters.get(0).doubleValue()), getName());
                }
            });
        }
    }

    @Override
    public Expression with(String variable, BigDecimal value) {
        super.with(variable, value);
        return this;
    }

    @Override
    public Expression with(String variable, String value) {
        super.with(variable, value);
        return this;
    }

    // sin, cos, tan, sec, csc, cot take and asin, acos, atan, acot give angles in drg
    public BigDecimal eval(Drg drg) {
        // Kept on the instance: a later eval() without drg uses the last one, or RAD before any.
        this.drg = drg;
        return eval();
    }

    // the functions whose domain or angle unit EvalEx does not handle as the calculator needs
    private double value(String function, double x) {
        switch (function) {
            case "SIN":
                // In degrees the double path misses exact zeros: Math.sin(Math.toRadians(180)) is
                // about 1.2e-16, so 1÷sin 180 would give a huge number instead of failing.
                return drg == Drg.DEG && x % 180 == 0 ? 0 : Math.sin(toRadians(x));
            case "COS":
                // Java's % keeps the sign, so -90 % 180 is -90, hence the abs.
                return drg == Drg.DEG && Math.abs(x % 180) == 90 ? 0 : Math.cos(toRadians(x));
            case "TAN":
                // At multiples of 90 degrees sin÷cos gives exactly 0 or ±Infinity, and Infinity
                // becomes a MathException.
                return drg == Drg.DEG && x % 90 == 0 ? value("SIN", x) / value("COS", x) : Math.tan(toRadians(x));
            case "ASIN":
                return fromRadians(Math.asin(x));
            case "ACOS":
                return fromRadians(Math.acos(x));
            case "ATAN":
                return fromRadians(Math.atan(x));
            case "SEC":
                // A cos of exactly 0 gives Infinity here, which real() turns into a MathException.
                return 1 / value("COS", x);
            case "CSC":
                return 1 / value("SIN", x);
            case "COT":
                return value("COS", x) / value("SIN", x);
            case "ACOT":
                // x = 0 gives atan(Infinity), which is 90 degrees; a negative x gives a negative
                // angle.
                return fromRadians(Math.atan(1 / x));
            case "SQRT":
                return Math.sqrt(x);
            case "LOG":
                return Math.log(x);
            case "LOG10":
                return Math.log10(x);
            case "ACOSH":
                // Below 1 the root is NaN, so this throws.
                return Math.log(x + Math.sqrt(x * x - 1));
            case "ATANH":
                // x = 1 gives Infinity, and |x| > 1 gives a log of a negative number, which is
                // NaN; both throw.
                return 0.5 * Math.log((1 + x) / (1 - x));
            default: // FACT, also of a non-integer
                // Gamma(x+1) = x!, so 5 gives exp(ln 120) = 120.
                return Math.exp(Math2.logGamma(x + 1));
        }
    }

    private double toRadians(double x) {
        return drg == Drg.DEG ? Math.toRadians(x) : x;
    }

    private double fromRadians(double r) {
        return drg == Drg.DEG ? Math.toDegrees(r) : r;
    }

    // whole exponents exactly, the others through double; an odd root of a negative number is real
    private BigDecimal power(BigDecimal a, BigDecimal b) {
        try {
            // Throws for a fraction or for a value outside the int range.
            int n = b.intValueExact();
            // 0 to a negative power goes on to Math.pow, whose Infinity throws.
            if (a.signum() != 0 || n >= 0)
                return a.pow(n, mc);
        } catch (ArithmeticException e) {
            // not a whole exponent, or too large for BigDecimal
        }
        // 1÷3 arrives as 0.333…3, whose inverse is 3.0000000000000004, so rint gives index 3.
        double x = a.doubleValue(), y = b.doubleValue(), index = Math.rint(1 / y);
        // Math.pow of a negative base is NaN for a fractional exponent, so the sign is taken out:
        // (-8)^(1÷3) = -(8^(1/3)) = -2.
        if (x < 0 && Math.abs(1 / y - index) < 1e-6 && index % 2 != 0)
            return real(-Math.pow(-x, y), "^");
        return real(Math.pow(x, y), "^");
    }

    private BigDecimal real(double v, String name) {
        if (Double.isNaN(v) || Double.isInfinite(v))
            throw new MathException(v + " in " + name);
        // Rounds the exact binary value to doubleMc: Math.asin(0.5) = 0.5235987755982989 becomes
        // 0.523598775598299.
        return new BigDecimal(v, doubleMc);
    }
}
