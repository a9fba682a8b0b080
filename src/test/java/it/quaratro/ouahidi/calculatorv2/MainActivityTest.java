/*
 * Drives the calculator's activities through a Driver as a user would: keys() turns key labels and
 * arrow signs into taps and swipes, shows() checks both displays, and the tests read back text,
 * enabled state, text colour, the current activity and the intents that left the app. The
 * calculator singleton and History.ITEMS are static, so they outlive one test in the JVM;
 * freshStart replaces the first and clears the second before every test. Every test but the first
 * starts with the intro marked as seen.
 */
package it.quaratro.ouahidi.calculatorv2;

import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import it.quaratro.ouahidi.calculatorv2.Engine.CalcolatriceScientifica;
import it.quaratro.ouahidi.calculatorv2.Fragments.History;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/*
 * The calculator's screens used as a person would, through the Driver
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {
    /**
     * Created anew in freshStart for each test; every helper and test goes through it.
     */
    private Driver d;

    // a fresh process: the engine and the history start empty, the intro was already seen
    @Before
    public void freshStart() {
        // Swaps in a newly constructed engine by reflection, so nothing held by the previous one
        // carries over.
        ReflectionHelpers.setStaticField(CalcolatriceScientifica.class, "calc",
                ReflectionHelpers.callConstructor(CalcolatriceScientifica.class));
        History.ITEMS.clear();
        // The Driver must exist before prefs() runs, because prefs() asks it for the application;
        // the other order would throw a NullPointerException.
        d = new Driver();
        // With first_time false, start() skips the intro; firstStartShowsTheIntroThenTheCalculator
        // clears it again.
        prefs().putBoolean("first_time", false).commit();
    }

    private android.content.SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(d.app()).edit();
    }

    // keys on screen by their text; "<" ">" swipe between the main and the advanced pads, "^" "v" turn the advanced ones
    private Driver keys(String... ks) {
        for (String k : ks) {
            switch (k) {
                // A leftward swipe brings in the advanced pad: powersAndConstants finds x² only
                // after "<".
                case "<": d.swipe("vpPager", -0.6f, 0); break;
                case ">": d.swipe("vpPager", 0.6f, 0); break;
                case "^": d.swipe("vpPagerAdvanced", 0, -0.6f); break;
                case "v": d.swipe("vpPagerAdvanced", 0, 0.6f); break;
                default:
                    // d.print() lists each shown key as ": label" on its own line, and a greyed
                    // key has " (greyed)" after its label (see numberSystems), so this fails
                    // before any tap both for keys off screen and for greyed ones.
                    assertTrue(k + " is not on screen", d.print().contains(": " + k + "\n"));
                    d.tap(k);
            }
        }
        return d;
    }

    private void shows(String expression, String result) {
        assertEquals(expression, d.text("tvExpression"));
        assertEquals(result, d.text("tvResult"));
    }

    @Test
    public void firstStartShowsTheIntroThenTheCalculator() {
        // Without first_time, the app opens on the intro, which takes five NEXT taps and a DONE
        // before the calculator.
        prefs().clear().commit();
        d.start();
        assertTrue(d.current() instanceof PresentationActivity);
        for (int i = 0; i < 5; i++)
            d.tap("NEXT");
        d.tap("DONE");
        assertTrue(d.current() instanceof MainActivity);
        assertTrue(d.print().contains("btn7: 7"));
    }

    @Test
    public void arithmeticAndItsErrors() {
        d.start();
        keys("7", "+", "8", "=");
        shows("7+8=", "15");
        // A digit typed after "=" starts a new expression instead of extending the finished one,
        // as 9 does here after 7+8=15.
        keys("9", "÷", "4", "=");
        shows("9÷4=", "2.25");
        keys("1", "÷", "0", "=");
        shows("1÷0=", "err type: math error");
        // After "=" the del key reads clear, so it is tapped by that label.
        keys("clear", "7", "+", "=");
        shows("7+=", "Syntax error");
    }

    @Test
    public void deleteClearAndLongPress() {
        d.start();
        // del drops the last character: 123 becomes 12.
        keys("1", "2", "3", "del");
        assertEquals("12", d.text("tvExpression"));
        keys("=");
        assertEquals("clear", d.text("btnDel"));
        d.find("btnDel").performClick(); // the circular reveal covers the display, then goes
        View cover = d.find("animation");
        // The cover is fetched before settle() lets the reveal run, and it is checked after; by
        // then it has hidden itself, both displays are empty and the key reads del again.
        d.settle();
        assertEquals(View.INVISIBLE, cover.getVisibility());
        shows("", "");
        assertEquals("del", d.text("btnDel"));
        keys("4", "5");
        // This press of btnDel comes while it still reads del, with two characters typed, and it
        // still leaves both displays empty.
        d.tap("btnDel", 1, true);
        shows("", "");
    }

    @Test
    public void powersAndConstants() {
        d.start();
        // x² appends ^(2) to what is typed: 3 gives 3^(2), which is evaluated to 9 once ">" brings
        // back the "=" of the main pad.
        keys("3", "<", "x²", ">", "=");
        shows("3^(2)=", "9");
        // n! shows its result at once, without "=": 5! gives 120.
        keys("5", "<", "n!");
        shows("5!=", "120");
    }

    @Test
    public void trigonometryAndLogarithms() {
        d.start();
        // "^" turns the advanced pad to sin and "v" turns it back to π; the display closes the
        // bracket itself, and sin(π÷2) = 1 shows that angles are read in radians.
        keys("<", "^", "sin", "v", "π", ">", "÷", "2", "=");
        shows("sin(π÷2)=", "1");
        keys("<", "^", "logxy");
        assertEquals(";", d.text("btnLogxy"));
        // Pressing logxy turns that key into ";", the separator of its two arguments; 2 then 8
        // give log(2;8) = 3, so the first argument is the base (2³ = 8), and "=" turns the key
        // back.
        keys(">", "2", "<", ";", ">", "8", "=");
        shows("log(2;8)=", "3");
        assertEquals("logxy", d.text("btnLogxy"));
    }

    private boolean enabled(String id) {
        return d.find(id).isEnabled();
    }

    @Test
    public void numberSystems() {
        d.start();
        // Two turns up reach the number-system keys; hex converts the typed 255 at once and
        // rewrites the expression as (255)=>HEX.
        keys("2", "5", "5", "<", "^", "^", "hex");
        shows("(255)=>HEX", "ff");
        String screen = d.print();
        // In hexadecimal, the digits a to f are on screen and not greyed.
        for (String k : new String[]{"a", "b", "c", "d", "e", "f"})
            assertTrue(k, screen.contains(": " + k + "\n"));
        keys("bin");
        assertEquals("11111111", d.text("tvResult"));
        keys("dec");
        assertEquals("255", d.text("tvResult"));
        screen = d.print();
        // Back in decimal, a to f and dec itself are greyed.
        for (String k : new String[]{"a", "b", "c", "d", "e", "f", "dec"})
            assertTrue(k, screen.contains(": " + k + " (greyed)"));
    }

    @Test
    public void expDrgAndAbs() {
        d.start();
        // DRG converts π to degrees, 180.0, and switches the angle unit, as sin(30) = 0.5 then
        // shows.
        keys("<", "π", "^", "^", "DRG");
        shows("(π)=>DEG", "180.0");
        keys("v", "sin", ">", "3", "0", "=");
        shows("sin(30)=", "0.5");
        // EXP rewrites the last result, 123456, in scientific notation with a two-digit exponent.
        keys("1", "2", "3", "4", "5", "6", "=", "<", "^", "EXP");
        assertEquals("1.23456E05", d.text("tvResult"));
        // ABS wraps the whole typed expression: 3-5 becomes ABS(3-5), whose value is 2.
        keys(">", "3", "-", "5", "<", "ABS", ">", "=");
        shows("ABS(3-5)=", "2");
    }

    @Test
    public void historyGivesBackAResult() {
        d.start();
        keys("7", "+", "8", "=", "9", "*", "4", "=");
        // A downward swipe on the result opens the history, listed newest first.
        d.swipe("tvResult", 0, 0.6f);
        String screen = d.print();
        assertTrue(screen, screen.contains("expression: 9*4=\nresult: 36\nexpression: 7+8=\nresult: 15\n"));
        // Tapping a result copies it into the expression, and del no longer reads clear.
        d.tap("15");
        assertEquals("15", d.text("tvExpression"));
        assertEquals("del", d.text("btnDel"));
    }

    @Test
    public void drawerOpensEachScreen() {
        d.start();
        d.tap("Open the menu");
        assertTrue(d.print().contains("nav_info: Info"));
        d.tap("Plot");
        assertTrue(d.current() instanceof PlotActivity);
        d.back();
        d.tap("Open the menu").tap("Settings");
        assertTrue(d.current() instanceof PrefsActivity);
        d.back();
        d.tap("Open the menu").tap("Info");
        assertTrue(d.current() instanceof InfoActivity);
    }

    @Test
    public void settingsThemeRestartsTheCalculator() {
        d.start();
        android.app.Activity before = d.current();
        // Leaving Settings unchanged keeps the same calculator instance; choosing a theme
        // recreates it with that theme's toolbar colour.
        d.tap("Open the menu").tap("Settings").back();
        assertSame(before, d.current());
        d.tap("Open the menu").tap("Settings").tap("Calculator theme").tap("Material").back();
        assertNotSame(before, d.current());
        assertTrue(d.current() instanceof MainActivity);
        assertEquals(0xFF009688, ((ColorDrawable) d.find("toolbar").getBackground()).getColor());
    }

    /**
     * Searches the view tree depth-first for the first WebView and returns null if there is none;
     * for a view that is not a group, the loop condition ends the loop at once, and a child that
     * matches is searched a second time to return its result.
     */
    private static WebView web(View v) {
        if (v instanceof WebView)
            return (WebView) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++)
            if (web(((android.view.ViewGroup) v).getChildAt(i)) != null)
                return web(((android.view.ViewGroup) v).getChildAt(i));
        return null;
    }

    @Test
    public void infoScreen() {
        d.start();
        d.tap("Open the menu").tap("Info").tap("Licences");
        assertEquals("Notices", d.text("alertTitle"));
        // The licences are loaded into the dialog's WebView as data, so the shadow's last
        // loadDataWithBaseURL call holds the HTML.
        String html = shadowOf(web(d.dialog().getWindow().getDecorView())).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("EvalEx") && html.contains("Material Intro") && html.contains("MIT"));
        d.tap("Close");
        assertNull(d.dialog());
        d.tap("Intro");
        assertTrue(d.current() instanceof PresentationActivity);
        d.back();
        // The school site opens outside the app: only a VIEW intent leaves, and the Driver records
        // it.
        d.tap("School site");
        assertEquals("android.intent.action.VIEW http://www.quaratro.gov.it", d.intentsThatLeft().get(0));
        d.tap("Navigate up");
        assertTrue(d.current() instanceof MainActivity);
    }

    private int color(String id) {
        return ((android.widget.Button) d.find(id)).getCurrentTextColor();
    }

    // refreshNumSystem in the Material theme: keys enabled, greyed and locked per number system
    @Test
    public void keysFollowTheNumberSystem() {
        prefs().putString("calc_theme", "0").commit();
        d.start();
        // 11 is evaluated and the pads are turned to the number-system keys; in decimal, btnA
        // already has the colour that disabled keys show below.
        keys("1", "1", "=", "<", "^", "^");
        assertEquals(0x80FFFFFF, color("btnA"));
        keys("bin");
        assertEquals("1011", d.text("tvResult"));
        // In binary, only keys a binary number can use stay on: 2, 5, 9, the dot, EXP, DRG, ABS
        // and bin itself are off, while 0, 1 and hex stay on.
        for (String k : new String[]{"btn2", "btn5", "btn9", "btnDot", "btnExp", "btnDrg", "btnAbs", "btnBin"})
            assertFalse(k, enabled(k));
        assertTrue(enabled("btn0") && enabled("btn1") && enabled("btnHex"));
        assertEquals(0x80FFFFFF, color("btnBin"));
        assertEquals(0xFFFFFFFF, color("btnHex"));
        // Outside decimal the advanced pads are locked: "v" leaves the number-system keys in
        // place.
        keys("v");
        assertTrue("the pads stay put", d.print().contains("btnDec: dec\n"));
        d.swipe("tvResult", 0, 0.6f);
        // A history result taken back while in binary is converted again, giving (11)=>BIN.
        d.tap("11");
        assertEquals("(11)=>BIN", d.text("tvExpression"));
        // An upward swipe on the expression closes the history.
        d.swipe("tvExpression", 0, -0.6f);
        assertFalse("the history is closed", d.print().contains("result: 11\n"));
        keys("hex");
        assertTrue(enabled("btn9") && enabled("btnDot") && enabled("btnA"));
        assertEquals(0xFFFFFFFF, color("btnA"));
        // Back in decimal the pads move again; converting 7+ fails as a syntax error and leaves
        // del reading clear.
        keys("dec", ">", "7", "+", "<", "hex");
        shows("7+=", "Syntax error");
        assertEquals("clear", d.text("btnDel"));
    }
}
