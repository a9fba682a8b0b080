/*
 * Drives the plotter as a user would: it opens the plotter from the calculator's drawer and works
 * it through the speed dial, the function form and its key pads, the function list, the bounds
 * dialog and touches on the plot. Results are checked from screenshots: shows() maps a point in
 * plot units to a pixel of the plot view, and near() looks for a colour around that pixel.
 * bounds() reads the axes back from the bounds dialog. The function manager and the calculator are
 * singletons, so freshDevice empties both before each test. Saved files are checked in external
 * storage, and intents that leave the app are read from the Driver.
 */
package it.quaratro.ouahidi.calculatorv2;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import it.quaratro.ouahidi.calculatorv2.Engine.CalcolatriceScientifica;
import it.quaratro.ouahidi.calculatorv2.Engine.FunctionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/*
 * The plotter driven as a user would: the drawer, the speed dial, the form's keys, the function list and touches on the plot
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "it.quaratro.ouahidi.calculatorv2")
public class PlotActivityTest {
    /**
     * Default bounds, in the order bounds() returns them: left, right, bottom, top.
     */
    private static final double[] TEN = {-10, 10, -10, 10};
    /**
     * RED is the colour of the first function added; CURSOR and POINT are the double-tap cursor's
     * line and the points it marks on each function.
     */
    private static final int RED = Color.RED, CURSOR = 0xFF757575, POINT = 0xFF212121;

    @Before
    public void freshDevice() {
        // the engines are singletons living as long as the JVM: empty them as a new start of the app would find them
        FunctionManager fm = FunctionManager.getInstance();
        // refreshList(0) is called until the list is empty, so the loop ends only if each call
        // removes a function.
        while (!fm.getFunctions().isEmpty())
            fm.refreshList(0);
        CalcolatriceScientifica calc = CalcolatriceScientifica.getInstance();
        // The calculator keeps each function as "f(x)=" followed by the expression, and
        // deleteFunction takes the expression alone.
        for (String f : calc.getFunctions())
            calc.deleteFunction(f.substring("f(x)=".length()));
        calc.cancelPressed();
        // Without first_time false, start() would land on the intro instead of the calculator.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("first_time", false).commit();
    }

    private Driver plot() {
        // tap() accepts several labels and taps them in order: the drawer button, then its Plot
        // item.
        return new Driver().start().tap("Open the menu", "Plot");
    }

    private Driver press(Driver d, String view, float x, float y) {
        return d.touch(view, MotionEvent.ACTION_DOWN, x, y).touch(view, MotionEvent.ACTION_UP, x, y);
    }

    // opens the speed dial (its round button sits in the bottom end corner) and taps one of its items
    private Driver dial(Driver d, String item) {
        // settle() lets the dial finish opening before its item is looked up.
        press(d, "fab", 0.88f, 0.93f).settle();
        return d.tap(item);
    }

    private Driver add(Driver d, String function) {
        return dial(d, "Add function").type("etFunction", function).tap("btnDone");
    }

    // whether the screen shows about the colour c within 4 pixels of the plot's point (x, y), its axes spanning b
    private boolean shows(Driver d, int c, double x, double y, double[] b) throws Exception {
        // The whole screen is shot to a PNG and decoded, and the plot's position in the window is
        // added so that its offset counts.
        File f = File.createTempFile("shot", ".png");
        d.shot(f);
        View p = d.find("plot");
        int[] o = new int[2];
        p.getLocationInWindow(o);
        // x maps linearly from left..right onto the plot's width, and y from top..bottom onto its
        // height, flipped because pixel rows grow downwards; on a plot 720 px wide, x = 5 within
        // TEN lands (5 + 10) / 20 × 720 = 540 px from its left edge, and y = 5 lands a quarter of
        // the height below its top.
        return near(BitmapFactory.decodeFile(f.getPath()), c, o[0] + (int) ((x - b[0]) / (b[1] - b[0]) * p.getWidth()),
                o[1] + (int) ((b[3] - y) / (b[3] - b[2]) * p.getHeight()));
    }

    private boolean near(Bitmap s, int c, int px, int py) {
        // Scans a 9 × 9 pixel square around (px, py), clamped to the bitmap's edges, so that
        // points near the border are still checked.
        for (int i = Math.max(0, px - 4); i <= Math.min(s.getWidth() - 1, px + 4); i++)
            for (int j = Math.max(0, py - 4); j <= Math.min(s.getHeight() - 1, py + 4); j++) {
                int v = s.getPixel(i, j);
                // Colours match when the red, green and blue differences sum to less than 60, with
                // alpha ignored: (240, 10, 10) against RED gives 15 + 10 + 10 = 35 and matches,
                // while (230, 20, 20) gives 65 and does not.
                if (Math.abs(Color.red(v) - Color.red(c)) + Math.abs(Color.green(v) - Color.green(c)) + Math.abs(Color.blue(v) - Color.blue(c)) < 60)
                    return true;
            }
        return false;
    }

    // the bounds as the dialog shows them: left, right, bottom, top
    private double[] bounds(Driver d) {
        dial(d, "Set boundaries");
        double[] b = {Double.parseDouble(d.text("left_boundary")), Double.parseDouble(d.text("right_boundary")),
                Double.parseDouble(d.text("bottom_boundary")), Double.parseDouble(d.text("top_boundary"))};
        // back closes the dialog so the test can go on with the plot.
        d.back();
        return b;
    }

    @Test
    public void opensWithAxesFromMinusTenToTenAndTheSpeedDial() throws Exception {
        Driver d = plot();
        assertEquals(PlotActivity.class, d.current().getClass());
        // Under TEN the axes cross at the centre, so black shows at (5, 0) on the x axis and at
        // (0, 5) on the y axis.
        assertTrue(shows(d, Color.BLACK, 5, 0, TEN) && shows(d, Color.BLACK, 0, 5, TEN));
        // A tolerance of 0: the defaults must be exactly ±10.
        assertArrayEquals(TEN, bounds(d), 0);
        press(d, "fab", 0.88f, 0.93f).settle();
        String screen = d.print();
        for (String item : new String[]{"Add function", "Edit functions", "Set boundaries", "Save"})
            assertTrue(item, screen.contains(item + "\n"));
    }

    @Test
    public void addsAFunctionTypedWithTheFormKeys() throws Exception {
        Driver d = plot();
        dial(d, "Add function");
        // Pressing the field brings up the form's key pad, whose x, ^ and 2 keys type the
        // function.
        press(d, "etFunction", 0.5f, 0.5f).tap("x", "^", "2").tap("btnDone");
        assertEquals(PlotActivity.class, d.current().getClass());
        // (2, 4) and (-1, 1) lie on x² and (2, -4) does not, so the checks tell the curve apart
        // from other red marks.
        assertTrue(shows(d, RED, 2, 4, TEN) && shows(d, RED, -1, 1, TEN));
        assertFalse(shows(d, RED, 2, -4, TEN));
        dial(d, "Edit functions");
        // A new function gets 50 samples and an unbounded domain by default.
        assertEquals(Arrays.asList("x^2", "Samples: 50", "Domain: (-∞;+∞)"), Arrays.asList(d.text("function_item"), d.text("tvSamples"), d.text("tvDomain")));
    }

    @Test
    public void theBracketsPowerKeyTakesTheExponentAfterIt() throws Exception {
        Driver d = plot();
        dial(d, "Add function");
        // A rightward swipe turns the form's pad to the page holding ( )^, which wraps what is
        // typed (x) in brackets before the power; the swipe back brings the 2.
        press(d, "etFunction", 0.5f, 0.5f).tap("x").swipe("customKeybord", 0.6f, 0).tap("( )^").swipe("customKeybord", -0.6f, 0).tap("2", "btnDone");
        assertTrue(shows(d, RED, 2, 4, TEN));
        assertEquals("(x)^2", dial(d, "Edit functions").text("function_item"));
    }

    @Test
    public void theFormKeepsWrongInputWithItsToast() {
        // Done on an empty form is refused with a toast.
        Driver d = dial(plot(), "Add function").tap("btnDone");
        assertTrue(d.print().contains("toast: Not a function of x"));
        // The form's checks come in turn: a domain whose minimum 5 exceeds its maximum 1, then 3
        // samples; after each, the form stays open and keeps its text.
        d.type("etFunction", "x^2").type("domainMinX", "5").type("domainMaxX", "1").tap("btnDone");
        assertTrue(d.print().contains("toast: Incorrect domain"));
        d.type("domainMinX", "1").type("domainMaxX", "5").type("etSamples", "3").tap("btnDone");
        assertTrue(d.print().contains("toast: Samples must be an integer greater than 10"));
        assertEquals(AddEditFunction.class, d.current().getClass());
        assertEquals("x^2", d.text("etFunction"));
    }

    @Test
    public void editsHidesAndDeletesAFunctionOfTheList() throws Exception {
        Driver d = add(plot(), "x^2");
        // This press of an item opens the form filled with its function, its samples and its
        // unbounded domain.
        dial(d, "Edit functions").tap("function_item", 1, true);
        assertEquals(Arrays.asList("x^2", "50", "-∞", "+∞"), Arrays.asList(d.text("etFunction"), d.text("etSamples"), d.text("domainMinX"), d.text("domainMaxX")));
        // The press on btnDeleteKey empties the field; sin( ) then wraps the newly typed x into
        // sin(x).
        press(d, "etFunction", 0.5f, 0.5f).tap("btnDeleteKey", 1, true).tap("x").swipe("customKeybord", 0.6f, 0).tap("sin( )").tap("btnDone");
        assertEquals("sin(x)", d.text("function_item"));
        // the list lies over the plot, whose left part stays in sight
        assertTrue(shows(d, RED, -8, Math.sin(-8), TEN));
        // The checkbox hides the curve from the plot, and a second tap shows it again.
        d.tap("checkbox_visibility");
        assertFalse(shows(d, RED, -8, Math.sin(-8), TEN));
        d.tap("checkbox_visibility");
        assertTrue(shows(d, RED, -8, Math.sin(-8), TEN));
        // The item's ▼ menu offers Edit, which opens the same form; cancelling it returns to the
        // list, where Delete removes the function from both the list and the plot.
        d.tap("▼", "Edit");
        assertEquals("sin(x)", d.text("etFunction"));
        d.tap("btnCancel", "Delete");
        assertFalse(d.print().contains("sin(x)"));
        assertFalse(shows(d, RED, -8, Math.sin(-8), TEN));
    }

    @Test
    public void setsTheBoundsChecksThemAndRefillsTheDefault() throws Exception {
        Driver d = add(plot(), "x^2");
        // button1 is the dialog's positive button; x² at x = 0.5 gives 0.25, which lies inside the
        // new bounds of -1..1 by -2..2.
        dial(d, "Set boundaries").type("left_boundary", "-1").type("right_boundary", "1").type("bottom_boundary", "-2").type("top_boundary", "2").tap("button1");
        assertTrue(shows(d, RED, 0.5, 0.25, new double[]{-1, 1, -2, 2}));
        // Raising bottom to 3, above top at 2, is refused with a toast.
        dial(d, "Set boundaries").type("bottom_boundary", "3").tap("button1");
        assertTrue(d.print().contains("toast: Invalid bounds: each minimum must be lower than its maximum"));
        // button3, the neutral button, refills the defaults written with an explicit sign, and
        // these parse back to ±10 once applied.
        d.tap("button3");
        assertEquals(Arrays.asList("-10.0", "+10.0", "-10.0", "+10.0"), Arrays.asList(d.text("left_boundary"), d.text("right_boundary"), d.text("bottom_boundary"), d.text("top_boundary")));
        d.tap("button1");
        assertArrayEquals(TEN, bounds(d), 0);
    }

    @Test
    public void savesThePlotAsAPngAfterThePermissionAndOffersToShareIt() {
        Driver d = dial(add(plot(), "x^2"), "Save");
        // Saving asks for the storage write permission; granting it writes exactly one PNG to the
        // "Calculator v2" folder under Pictures.
        assertTrue(Arrays.asList(shadowOf(d.current()).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        d.answerPermission(true);
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Calculator v2").listFiles();
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        // The image holds the plot alone and is as wide as its view: x² passes the middle at the
        // origin, and the x axis crosses at mid height a quarter of the width from the left.
        assertEquals(d.find("plot").getWidth(), png.getWidth());
        assertTrue(near(png, RED, png.getWidth() / 2, png.getHeight() / 2) && near(png, Color.BLACK, png.getWidth() / 4, png.getHeight() / 2));
        assertTrue(d.print().contains("Saved, share it?"));
        // Yes shares the file through a chooser that wraps a SEND of a png image.
        d.tap("Yes");
        assertTrue(d.intentsThatLeft().get(d.intentsThatLeft().size() - 1).matches("android.intent.action.CHOOSER \\[android.intent.action.SEND image/.*\\.png\\].*"));
    }

    @Test
    public void deniedPermissionSavesNothing() {
        Driver d = dial(add(plot(), "x^2"), "Save").answerPermission(false);
        assertTrue(d.print().contains("toast: Permission denied"));
        // A denial writes nothing; not even the folder is made.
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Calculator v2").exists());
    }

    @Test
    public void aSaveThatCannotWriteSaysSoAndOffersNothingToShare() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        assertTrue(new File(pictures, "Calculator v2").createNewFile()); // a file where the folder should go
        Driver d = dial(add(plot(), "x^2"), "Save").answerPermission(true);
        // The save cannot make its folder where that file stands, so it shows a toast and offers
        // no share dialog.
        assertTrue(d.print().contains("toast: Storage not found"));
        assertFalse(d.print().contains("Saved, share it?"));
    }

    @Test
    public void exportsAFunctionAsCsvAndSharesTheFile() throws Exception {
        Driver d = add(plot(), "x^2");
        dial(d, "Edit functions").tap("▼", "CSV").answerPermission(true);
        // The CSV goes to a "Calculator v2" folder at the top of external storage, not under
        // Pictures.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Calculator v2").listFiles();
        List<String> rows = Files.readAllLines(saved[0].toPath());
        // The rows are the function's text, then the x values, then the y values, comma separated
        // and equal in number.
        assertEquals("x^2", rows.get(0));
        String[] x = rows.get(1).split(","), y = rows.get(2).split(",");
        assertTrue(x.length > 100 && x.length == y.length);
        // Every 50th pair is checked against x² to within 1e-3.
        for (int i = 0; i < x.length; i += 50)
            assertEquals(Math.pow(Double.parseDouble(x[i]), 2), Double.parseDouble(y[i]), 1e-3);
        d.tap("Yes");
        // The shared intent's type starts with file/, and the file ends in .csv.
        assertTrue(d.intentsThatLeft().get(d.intentsThatLeft().size() - 1).matches("android.intent.action.CHOOSER \\[android.intent.action.SEND file/.*\\.csv\\].*"));
    }

    @Test
    public void dragPansPinchZoomsAndADoubleTapShowsTheCursor() throws Exception {
        Driver d = add(add(add(plot(), "x^2"), "sin(x)"), "sin(x)÷100000");
        // A tap, then a press that moves, makes a double tap followed by a drag; the move to 0.6
        // of the width puts the cursor at x = -10 + 0.6 × 20 = 2.
        d.touch("plot", MotionEvent.ACTION_DOWN, 0.5f, 0.5f).touch("plot", MotionEvent.ACTION_UP, 0.5f, 0.5f);
        d.touch("plot", MotionEvent.ACTION_DOWN, 0.5f, 0.5f).touch("plot", MotionEvent.ACTION_MOVE, 0.6f, 0.5f);
        // x = 2: the cursor's line and the point of each function, labelled with its y
        assertTrue(shows(d, CURSOR, 2, -5, TEN) && shows(d, POINT, 2, 4, TEN) && shows(d, POINT, 2, Math.sin(2), TEN));
        // a y as small as 9.09E-6 is drawn at 0, not at 9.09
        assertTrue(shows(d, POINT, 2, 0, TEN) && !shows(d, POINT, 2, 9.09, TEN));
        // Lifting the finger and settling removes the cursor.
        d.touch("plot", MotionEvent.ACTION_UP, 0.6f, 0.5f).settle();
        assertFalse(shows(d, CURSOR, 2, -5, TEN));
        // Dragging left and down by a quarter of the plot shifts each axis by a quarter of its
        // 20-unit span, 5 units: x becomes -5..15 and y becomes -5..15.
        d.swipe("plot", -0.25f, 0.25f);
        assertArrayEquals(new double[]{-5, 15, -5, 15}, bounds(d), 1e-3);
        // Two fingers at 0.4 and 0.6 spread to 0.3 and 0.7, doubling their distance; the default
        // zoom halves both spans about (5, 5), giving 0..10 on each axis even though the pinch is
        // horizontal.
        d.touch("plot", MotionEvent.ACTION_DOWN, 0.4f, 0.5f, 0.6f, 0.5f).touch("plot", MotionEvent.ACTION_MOVE, 0.35f, 0.5f, 0.65f, 0.5f)
                .touch("plot", MotionEvent.ACTION_MOVE, 0.3f, 0.5f, 0.7f, 0.5f).touch("plot", MotionEvent.ACTION_UP, 0.3f, 0.5f, 0.7f, 0.5f).settle();
        assertArrayEquals(new double[]{0, 10, 0, 10}, bounds(d), 1e-3);
    }

    @Test
    public void asymmetricZoomStretchesOnlyTheAxisOfThePinch() {
        // Asymmetric zoom is toggled in the settings before the plot opens; the same pinch then
        // halves only the x span, to -5..5, and leaves y at -10..10.
        Driver d = new Driver().start().tap("Open the menu", "Settings", "Asymmetric zoom").back().tap("Open the menu", "Plot");
        d.touch("plot", MotionEvent.ACTION_DOWN, 0.4f, 0.5f, 0.6f, 0.5f).touch("plot", MotionEvent.ACTION_MOVE, 0.35f, 0.5f, 0.65f, 0.5f)
                .touch("plot", MotionEvent.ACTION_MOVE, 0.3f, 0.5f, 0.7f, 0.5f).touch("plot", MotionEvent.ACTION_UP, 0.3f, 0.5f, 0.7f, 0.5f).settle();
        assertArrayEquals(new double[]{-5, 5, -10, 10}, bounds(d), 1e-3);
    }

    @Test
    public void plotThemeLegendAndOverSamplingSettingsTakeEffect() throws Exception {
        Driver d = add(plot(), "x^2");
        // the legend's swatch sits at 100, 20 pixels from the plot's corner; over-sampled, x^2 reaches the top
        assertTrue(shows(d, RED, -10 + 114 / 36.0, 10 - 49 / 64.0, TEN) && shows(d, RED, 3.1, 9.6, TEN));
        // The default light theme fills the plot with (250, 250, 250).
        assertTrue(shows(d, Color.rgb(250, 250, 250), 5, 5, TEN));
        // The three settings are toggled: the dark theme comes on, while the legend and
        // over-sampling go off.
        d.back().tap("Open the menu", "Settings", "Plot theme", "Dark", "Show the legend", "Over-sampling").back().tap("Open the menu", "Plot");
        assertFalse(shows(d, RED, -10 + 114 / 36.0, 10 - 49 / 64.0, TEN));
        // classic sampling keeps only the points inside the bounds: the last one is at x = 2.8
        assertFalse(shows(d, RED, 3.1, 9.6, TEN));
        // x² still passes (2, 4), now on the dark background (48, 48, 48).
        assertTrue(shows(d, RED, 2, 4, TEN) && shows(d, Color.rgb(48, 48, 48), 5, 5, TEN));
    }

    @Test
    public void aFunctionKeptFromTheCalculatorIsOfferedFromMemory() throws Exception {
        // On the empty calculator the x² key writes x^(2), and the calculator keeps it as a
        // function that the plotter can offer.
        Driver d = new Driver().start().swipe("vpPager", -0.6f, 0).tap("btnSquared");
        assertEquals("x^(2)", d.text("tvExpression"));
        d.tap("Open the menu", "Plot");
        dial(d, "Add function");
        // Add function now asks where to start: a new function or one from memory.
        assertTrue(d.print().contains("text1: New function\ntext1: From memory\n"));
        // The memory lists each kept function with its f(x)= prefix; picking one fills the form
        // with the expression alone.
        d.tap("From memory", "f(x)=x^(2)");
        assertEquals("x^(2)", d.text("etFunction"));
        d.tap("btnDone");
        assertTrue(shows(d, RED, 2, 4, TEN));
        assertEquals("x^(2)", dial(d, "Edit functions").text("function_item"));
    }

    @Test
    @Config(qualifiers = "it-rIT-w360dp-h640dp-xhdpi")
    public void onAPhoneWithTheDecimalCommaAFunctionFromMemoryKeepsItsComma() throws Exception {
        // With the Italian locale the dot key types a comma, so 0.5 × x² shows as 0,5*x^(2).
        Driver d = new Driver().start().tap("btn0", "btnDot", "btn5", "btnMult").swipe("vpPager", -0.6f, 0).tap("btnSquared");
        assertEquals("0,5*x^(2)", d.text("tvExpression"));
        d.tap("Open the menu", "Plot");
        // The memory list shows the function with a point, yet the form and the list after it get
        // the comma back; the curve passes (4, 8), since 0.5 × 16 = 8.
        dial(d, "Add function").tap("From memory", "f(x)=0.5*x^(2)");
        assertEquals("0,5*x^(2)", d.text("etFunction"));
        d.tap("btnDone");
        assertTrue(shows(d, RED, 4, 8, TEN));
        assertEquals("0,5*x^(2)", dial(d, "Edit functions").text("function_item"));
    }
}
