/*
 * Drives the scientific calculator and function manager instances one key label at a time through
 * press, and checks the shown fields, errors, history and memory. The class sets a US locale so
 * results use a point, and @Before returns the calculator to radians and decimal because it is
 * reset rather than rebuilt between tests. CalcolatriceStandard, Math2.logGamma and Function's
 * point sampling are checked directly.
 */
package it.quaratro.ouahidi.calculatorv2.Engine;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/*
 * The calculator's rules, driven the way the pads of MainActivity drive the engines
 */
public class EngineTest {
    /**
     * The default locale before the class runs, restored afterwards so that other tests keep their
     * own.
     */
    private static Locale locale;
    private final CalcolatriceScientifica calc = CalcolatriceScientifica.getInstance();
    private final FunctionManager fm = FunctionManager.getInstance();

    @BeforeClass
    public static void pointAsDecimalSeparator() {
        locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @AfterClass
    public static void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Before
    public void radiansAndDecimal() {
        // Clearing before DRG and before the base change matters, because both keys convert the
        // value shown: π followed by DRG shows 180.0.
        calc.cancelPressed();
        if (calc.getDrg() != CalcolatriceScientifica.Drg.RAD)
            calc.drgPressed();
        calc.cancelPressed();
        calc.changesNumberingSystem("DEC");
        calc.cancelPressed();
    }

    // one key at a time, with the text the key shows
    private void press(String... keys) {
        for (String k : keys) {
            switch (k) {
                case "+": case "-": case "*": case "÷":
                    calc.operatorPressed(k);
                    break;
                case "=":
                    calc.equalPressed();
                    break;
                case ".":
                    calc.decimalSeparatorPressed();
                    break;
                case "x²":
                    calc.powPressed(k);
                    break;
                case "n!":
                    calc.premutoFattoriale();
                    break;
                case "logxy":
                    // The first logxy press opens the logarithm; while the comma is enabled, the
                    // same key enters the argument separator, shown as ; in log(2;8).
                    if (calc.isCommaEnabled())
                        calc.universalButtonPressed(",");
                    else
                        calc.logPressed();
                    break;
                case "DRG":
                    calc.drgPressed();
                    break;
                case "DEC": case "HEX": case "BIN":
                    calc.changesNumberingSystem(k);
                    break;
                case "EXP":
                    calc.scientificExpPressed();
                    break;
                case "ABS":
                    calc.absPressed();
                    break;
                // Digits, letters, function names and brackets all reach the engine as the text of
                // their key.
                default:
                    calc.universalButtonPressed(k);
            }
        }
    }

    private String result(String... keys) {
        press(keys);
        // Without "=", this is whatever the result field shows after the last key.
        return calc.getResultField();
    }

    private RuntimeException failure(String... keys) {
        try {
            // The first exception ends the sequence, so any keys after the one that throws are
            // never pressed.
            press(keys);
        } catch (RuntimeException e) {
            return e;
        }
        fail("no error for " + calc.getExpressionField());
        return null;
    }

    @Test
    public void precedenceAndDivisionFromLeftToRight() {
        // 9÷4÷2 = 1.125 and 1.125 × 3 = 3.375, so 2 + 3.375 = 5.375; grouping 9÷(4÷2) would give
        // 15.5.
        assertEquals("5.375", result("2", "+", "9", "÷", "4", "÷", "2", "*", "3", "="));
        assertEquals("2+9÷4÷2*3= 5.375", calc.getHistory()[0]);
        // the list shows the newest first: its first entry is the one removed
        press("1", "+", "1", "=");
        // Index 0 is the newest entry, 1+1, so 5.375 is first again.
        calc.removeHistoryItem(0);
        assertEquals("2+9÷4÷2*3= 5.375", calc.getHistory()[0]);
    }

    @Test
    public void errorsOfEachKind() {
        // The ÷ operator names Infinity for a nonzero dividend and NaN for 0÷0.
        RuntimeException e = failure("1", "÷", "0", "=");
        assertTrue(e instanceof Expression.MathException);
        // MainActivity shows "err type: math error" for these messages
        assertTrue(e.getMessage().contains("Inf"));
        calc.cancelPressed();
        // sqrt of -4 is NaN in double, and real turns that into a MathException.
        assertTrue(failure("sqrt", "-", "4", "=") instanceof Expression.MathException);
        calc.cancelPressed();
        assertTrue(failure("foo", "3", "=") instanceof Expression.ExpressionException);
        calc.cancelPressed();
        assertTrue(failure("logxy", "1", "logxy", "8", "=") instanceof NumberFormatException);
        calc.cancelPressed();
        assertTrue(failure("0", "-", "3", "n!") instanceof ArithmeticException);
    }

    @Test
    public void powersFactorialAndConstants() {
        assertEquals("9", result("3", "x²", "="));
        assertEquals("120", result("5", "n!"));
        // 1÷3 is not a whole exponent, and 1/y rounds to the odd index 3, so power returns
        // -(8^(1/3)) = -2 instead of NaN.
        assertEquals("-2", result("(", "-", "8", ")", "^(", "1", "÷", "3", "="));
        // 2π is an implicit product, rounded to the 16 digits of DECIMAL64.
        assertEquals("6.283185307179586", result("2", "π", "="));
        assertEquals("1", result("ln", "e", "="));
        // Γ(1/2) = √π and Γ(6) = 5! = 120; both inputs are raised below 20 by the product before
        // the series applies.
        assertEquals(Math.log(Math.sqrt(Math.PI)), Math2.logGamma(0.5), 1e-14);
        assertEquals(Math.log(120), Math2.logGamma(6), 1e-14);
    }

    @Test
    public void degreesAndRadiansFollowDrg() {
        assertEquals("180.0", result("π", "DRG"));
        assertEquals(CalcolatriceScientifica.Drg.DEG, calc.getDrg());
        assertEquals("0.5", result("sin", "3", "0", "="));
        assertEquals("30", result("asin", "0", ".", "5", "="));
        // sin 180° and cos 90° are exactly 0
        assertTrue(failure("1", "÷", "sin", "1", "8", "0", "=") instanceof Expression.MathException);
        calc.cancelPressed();
        assertTrue(failure("1", "÷", "cos", "9", "0", "=") instanceof Expression.MathException);
        calc.cancelPressed();
        // Back to radians for the rest of the test.
        press("DRG");
        assertEquals("1", result("sin", "π", "÷", "2", "="));
        // π/6, kept to the 15 digits of a result computed through double.
        assertEquals("0.523598775598299", result("asin", "0", ".", "5", "="));
    }

    @Test
    public void numberSystemsRoundTrip() {
        // 255 is ff in hexadecimal and 11111111 in binary, and each key converts the value shown.
        assertEquals("ff", result("2", "5", "5", "HEX"));
        assertEquals("11111111", result("BIN"));
        assertEquals("255", result("DEC"));
        press("HEX");
        calc.cancelPressed();
        // In hexadecimal, f + 1 = 16, shown as 10.
        assertEquals("10", result("f", "+", "1", "="));
        // function names keep their letters and digits, and the memory takes the value in decimal
        assertEquals("6", result("logxy", "2", "logxy", "4", "0", "="));
        press("f", "f", "=");
        calc.insertMemory();
        // ff is stored as 255, not as its hexadecimal text.
        assertEquals("255", calc.getMemory()[calc.getMemorySize() - 1]);
    }

    @Test
    public void logarithmOfAnyBase() {
        assertEquals("3", result("logxy", "2", "logxy", "8", "="));
        assertEquals("log(2;8)=", calc.getExpressionField());
        // The single-argument log is base 10: 10³ = 1000.
        assertEquals("3", result("log", "1", "0", "0", "0", "="));
    }

    @Test
    public void scientificNotationAndAbsoluteValue() {
        // The exponent always has two digits; the separator follows the default locale.
        assertEquals("1.23456E05", result("1", "2", "3", "4", "5", "6", "=", "EXP"));
        Locale.setDefault(Locale.ITALY);
        try {
            assertEquals("1,23456E05", result("1", "2", "3", "4", "5", "6", "=", "EXP"));
        } finally {
            // Restored at once, so the later keys and tests keep the point.
            Locale.setDefault(Locale.US);
        }
        calc.cancelPressed();
        press("3", "-", "5", "ABS");
        // ABS wraps the whole expression typed so far.
        assertEquals("ABS(3-5)", calc.getExpressionField());
        assertEquals("2", result("="));
    }

    @Test
    public void standardCalculator() throws SyntaxException {
        // A new instance, so no state is shared with the scientific calculator.
        CalcolatriceStandard std = new CalcolatriceStandard();
        std.numberPressed("9");
        std.sqrtPressed();
        std.operatorPressed("+");
        std.numberPressed("2");
        std.operatorPressed("*");
        std.numberPressed("4");
        assertTrue(std.equalPressed());
        // √9 + 2 × 4 = 3 + 8 = 11, so multiplication binds before addition here too.
        assertEquals("11", std.getInputField());
        std.numberPressed("1");
        std.operatorPressed("÷");
        std.numberPressed("3");
        std.percentualePressed();
        // 1÷3 as a percentage, 33.333…, with 16 significant digits.
        assertEquals("33.33333333333333", std.getInputField());
        std.numberPressed("5");
        std.negativePressed();
        std.backspacePressed();
        // Removing the only digit of -5 leaves 0, not a lone minus sign.
        assertEquals("0", std.getInputField());
    }

    @Test
    public void functionsAreSyntaxNotValues() {
        // Only expressions with x inside known function names count: "3" has no x, "x+" is
        // incomplete and "foo" is not a known name.
        assertTrue(fm.isFunction("sqrt(x)"));
        assertTrue(fm.isFunction("ln(x)"));
        assertTrue(fm.isFunction("2x+log(2;x)"));
        assertTrue(fm.isFunction("sec(x)"));
        assertFalse(fm.isFunction("foo(x)"));
        assertFalse(fm.isFunction("x+"));
        assertFalse(fm.isFunction("3"));
    }

    @Test
    public void domainAndSamples() {
        // The bounds accept ∞ signs and decimal commas, but the minimum must be strictly below the
        // maximum, and +∞ is not accepted as a minimum.
        assertTrue(fm.isDomainCorrect("-\u221E", "+\u221E"));
        assertTrue(fm.isDomainCorrect("-1,5", "2"));
        assertFalse(fm.isDomainCorrect("+\u221E", "2"));
        assertFalse(fm.isDomainCorrect("2", "2"));
        assertFalse(fm.isDomainCorrect("3", "1"));
        // 10 samples are refused and 11 accepted, and a fractional count is refused.
        assertTrue(fm.isSamplesCorrect("11"));
        assertFalse(fm.isSamplesCorrect("10"));
        assertFalse(fm.isSamplesCorrect("1,5"));
    }

    @Test
    public void pointsStayInDomainAndBounds() {
        Function f = new Function("x^(2)");
        f.setMinX(-10);
        f.setMaxX(10);
        f.setMinY(0);
        f.setMaxY(25);
        f.setSamples(20);
        f.setDomainMinX("-2");
        f.setDomainMaxX("+\u221E");
        f.calcPoint();
        // from -2 in steps of 12/20, until x*x passes 25
        assertEquals(12, f.getxPoint().size());
        assertEquals(-2, f.getxPoint().get(0), 1e-9);
        assertEquals(4.6, f.getxPoint().get(11), 1e-9);
        assertEquals(21.16, f.getyPoint().get(11), 1e-4);
        // over-sampled, the points stay in the domain too
        f.setMinX(-10);
        f.setMaxX(10);
        f.setDomainMaxX("5");
        // Called after setting the domain's maximum to 5, so every x must lie in [-2, 5].
        f.malafrontesAlgorithm();
        assertTrue(Collections.min(f.getxPoint()) >= -2 && Collections.max(f.getxPoint()) <= 5);
    }

    // implicit products keep each bracket and the function names: (1+x)*x+sec(x), x in radians
    @Test
    public void implicitProductsOfBracketsAndNames() {
        Function f = new Function("(1+(x))x+sec(x)");
        f.setMinX(0);
        f.setMaxX(1);
        f.setMinY(-10);
        f.setMaxY(10);
        f.calcPoint();
        // At x = 0, (1+0)·0 + sec 0 = 1.
        assertEquals(1, f.getyPoint().get(0), 1e-9);
        // Point 49 at x = 0.98 means steps of 0.02 over [0, 1]; sec is taken in radians.
        assertEquals(1.98 * 0.98 + 1 / Math.cos(0.98), f.getyPoint().get(49), 1e-5);
    }
}
