/*
 * Draws the functions held by a shared function manager on a zoomable, pannable XY plot. The user
 * can add, edit, hide and delete functions through an add/edit screen and a sliding list, set the
 * visible bounds, and export the plot as a PNG or one function's samples as CSV. The visible
 * rectangle lives in minXY and maxXY. Touch gestures, the bounds dialog and saved instance state
 * all change it; setBounds then pushes it to the plot, and refreshGraph recomputes every visible
 * function's points for that rectangle. Theme and gesture options are read from the default shared
 * preferences in onCreate, and onStart restarts the activity when the theme preference no longer
 * matches currentTheme.
 */
package it.quaratro.ouahidi.calculatorv2;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.internal.NavigationMenu;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.androidplot.ui.DynamicTableModel;
import com.androidplot.ui.Size;
import com.androidplot.ui.SizeLayoutType;
import com.androidplot.ui.XLayoutStyle;
import com.androidplot.ui.YLayoutStyle;
import com.androidplot.util.ValPixConverter;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.CatmullRomInterpolator;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PointLabelFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;

import io.github.yavski.fabspeeddial.FabSpeedDial;

import it.quaratro.ouahidi.calculatorv2.Adapters.FunctionListAdapter;
import it.quaratro.ouahidi.calculatorv2.Compatibility.Utils;
import it.quaratro.ouahidi.calculatorv2.CustomViews.MySlidingPanel;
import it.quaratro.ouahidi.calculatorv2.Engine.CalcolatriceScientifica;
import it.quaratro.ouahidi.calculatorv2.Engine.Function;
import it.quaratro.ouahidi.calculatorv2.Engine.FunctionManager;
import it.quaratro.ouahidi.calculatorv2.Interfaces.OnFunctionInteractionListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;

import permission.auron.com.marshmallowpermissionhelper.ActivityManagePermission;
import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

import uk.co.talnonia.android_fab.FloatingActionButton;
import uk.co.talnonia.android_fab.SpeedDialMenuAdapter;
import uk.co.talnonia.android_fab.constants.C;

/**
 * Extends the permission-helper activity so that askCompactPermission can gate storage writes. It
 * is also the plot's touch listener and the function list's interaction listener.
 */
public class PlotActivity extends ActivityManagePermission
        implements View.OnTouchListener, OnFunctionInteractionListener {


    //costanti
    public static final String DOMAIN_MIN_X = "DomainMinX";
    /**
     * Keys for the extras exchanged with the add/edit screen. DOMAIN_MIN_X and DOMAIN_MAX_X are
     * also reused as saved-state keys for the view's x bounds.
     */
    public static final String DOMAIN_MAX_X = "DomainMaxX";
    public static final String EDIT = "Edit";
    public static final String FUNCTION = "Function";
    public static final String COLOR = "Color";
    public static final String ID = "Id";
    public static final String VISIBLE = "Visible";
    public static final String SAMPLES = "Samples";
    public static final String FROM_MEMORY = "From Memory";
    /**
     * Gesture state for onTouch: ACTION_DOWN sets ONE_FINGER_DRAG, and a second pointer more than
     * 5 px from the first sets TWO_FINGERS_DRAG.
     */
    static final int NONE = 0;
    static final int ONE_FINGER_DRAG = 1;
    static final int TWO_FINGERS_DRAG = 2;
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to choose between
     * adding and editing.
     */
    public static final int ADD_FUNCTION = 1;
    public static final int EDIT_FUNCTION = 2;
    /**
     * Theme code read from preferences: the switches in this class handle "0" as light and "1" as
     * dark, and onStart compares it against the stored preference.
     */
    public static String currentTheme;
    /**
     * Localized labels filled from resources in onCreate.
     */
    public static String domain;
    public static String samples;
    //variabili private
    private XYSeries series;
    private XYPlot myXYPlotZoomPan;
    private CalcolatriceScientifica calc;
    private FunctionManager fm;
    private Utils utils;
    /**
     * Only one of these two buttons is shown; utils.differentSettingsFab() picks which one in
     * onCreate.
     */
    private FabSpeedDial fab_compatibility;
    private FloatingActionButton fab;
    private boolean showLegend;
    private boolean over_sampling;
    private MySlidingPanel mySlidingPanel;
    private RecyclerView myRecyclerView;
    /**
     * When true, a pinch scales the x and y ranges independently, using the horizontal and
     * vertical finger spans.
     */
    private boolean asymZoom; //usare un zoom "rettangolare"
    private PointF firstFingerPos;
    /**
     * Visible rectangle in data units, with minXY at the bottom left and maxXY at the top right;
     * zoom and scroll mutate these objects in place.
     */
    private PointF minXY;
    private PointF maxXY;
    /**
     * True while the coordinate cursor is active; a double tap turns it on and lifting the finger
     * turns it off.
     */
    private boolean showCordinates = false;
    //Variabili per la gestione gesti
    private boolean firstTouch = false;
    private long lastClickTime = 0;
    int mode = NONE;
    /**
     * Last finger position seen; each move subtracts the new position from it to get the scroll
     * delta in pixels.
     */
    PointF firstFinger;
    /**
     * Finger distances from the previous event; each pinch step divides the old distance by the
     * new one to get its zoom ratio.
     */
    float distBetweenFingers;
    float distBetweenFingersX;
    float distBetweenFingersY;
    /**
     * Function chosen for CSV export, set in onShareCsvAction and read later by the permission
     * callback, SaveCSVTask and ShareCSVTask.
     */
    private Function f;
    /**
     * Last scroll deltas in pixels and last zoom ratios computed in onTouch.
     */
    float lastScrollingX, lastScrollingY;
    float lastZooming, lastZoomingX, lastZoomingY;


    /**
     * The theme is applied before super.onCreate and setContentView, so the inflated views pick up
     * the chosen style. After that the method wires the list, plot, buttons and bounds, then
     * draws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        //imposto tema
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A missing preference defaults to "0", the light plot theme; any value other than "0" or
        // "1" keeps the activity's default theme.
        String theme = settings.getString("plot_theme", "0");
        //aggiorno variabile globale
        currentTheme = theme;
        switch (theme) {
            case "0": //light
                setTheme(R.style.LigthPlot);
                break;
            case "1": //dark
                setTheme(R.style.DarkPlot);
                break;
        }




        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plot);

        showLegend = settings.getBoolean("plot_legend", true);
        asymZoom = settings.getBoolean("asymmetric_zoom", false);
        over_sampling = settings.getBoolean("over_sampling", true);

        //singleton
        calc = CalcolatriceScientifica.getInstance();
        fm = FunctionManager.getInstance();
        utils = Utils.getInstance();

        myXYPlotZoomPan = (XYPlot) findViewById(R.id.plot);
        // This activity handles every touch on the plot (see onTouch).
        myXYPlotZoomPan.setOnTouchListener(this);
        mySlidingPanel = (MySlidingPanel) findViewById(R.id.sliding_layout);
        // The function list panel starts closed but can be slid open by hand or from the edit menu
        // item.
        mySlidingPanel.setSlidable(true);
        mySlidingPanel.closePane();


        //lista funzioni
        View view = findViewById(R.id.function_list);
        // The adapter comes from the function manager singleton, so a recreated activity binds the
        // same list and registers itself again as its listener.
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            myRecyclerView = (RecyclerView) view;
            myRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            fm.getMyAdapter().setMyListener(this);
            myRecyclerView.setAdapter(fm.getMyAdapter());
        }

        //stringhe locali
        domain = getResources().getString(R.string.domain);
        samples = getResources().getString(R.string.samples);

        //quando entri nel plot imposto -10,10 (default)
        //setBounderies
        minXY = new PointF(-10, -10);
        maxXY = new PointF(10, 10);

        initPlot(); //disegno il grafico e assi x e y
        setupGraphLegend();         //formatto la legenda


        // Legend visibility is applied after initPlot, because initPlot always hides the legend.
        if (showLegend) {
            myXYPlotZoomPan.getLegendWidget().setVisible(true);
        } else {
            myXYPlotZoomPan.getLegendWidget().setVisible(false);
        }

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab_compatibility = (FabSpeedDial) findViewById(R.id.fab_compatibility);

        // Compatibility speed dial branch: the other button is hidden, and the menu item ids map
        // to the same four actions as SpeedDialAdapter.
        if (utils.differentSettingsFab()) {

            fab.setVisibility(View.GONE);
            fab_compatibility.setMenuListener(new FabSpeedDial.MenuListener() {
                @Override
                public boolean onPrepareMenu(NavigationMenu navigationMenu) {
                    // Returning true lets the menu open as declared.
                    return true;
                }

                @Override
                public boolean onMenuItemSelected(android.view.MenuItem menuItem) {

                    switch (menuItem.getItemId()) {
                        case R.id.action_add_function:
                            addFunctionAction();
                            break;
                        case R.id.action_edit_function:
                            mySlidingPanel.setSlidable(true);
                            mySlidingPanel.openPane();
                            break;
                        case R.id.action_set_bounds:
                            onBoundariesClick();
                            break;
                        case R.id.action_save:
                            saveImageAction();
                            break;
                    }

                    return false;
                }

                @Override
                public void onMenuClosed() {

                }
            });
        } else {

            // The button colour follows the theme code, and is set only when there is no saved
            // state.
            if (savedInstanceState == null) {
                switch (currentTheme) {
                    case "0":
                        fab.setBackgroundColour(getResources().getColor(R.color.colorFabLight));
                        break;
                    case "1":
                        fab.setBackgroundColour(getResources().getColor(R.color.colorFabDark));
                        break;
                }
            }

            fab.setIcon(R.mipmap.ic_add);
            // Installs the four-entry SpeedDialAdapter on the button.
            updateFabMode();

            fab_compatibility.setVisibility(View.GONE);

        }


        //initBounderies
        if (savedInstanceState == null) {
            // A fresh start shows -10..10 on both axes. A restored start reads x from the
            // DOMAIN_MIN_X and DOMAIN_MAX_X keys and y from the literal "minY" and "maxY" keys
            // written in onSaveInstanceState.
            myXYPlotZoomPan.setDomainBoundaries(-10, 10, BoundaryMode.FIXED);
            myXYPlotZoomPan.setRangeBoundaries(-10, 10, BoundaryMode.FIXED);
            minXY = new PointF(-10, -10);
            maxXY = new PointF(10, 10);
        } else {
            minXY = new PointF(savedInstanceState.getFloat(DOMAIN_MIN_X), savedInstanceState.getFloat("minY"));
            maxXY = new PointF(savedInstanceState.getFloat(DOMAIN_MAX_X), savedInstanceState.getFloat("maxY"));
        }

        // Pushes the rectangle to the plot as fixed bounds, then samples each visible function for
        // it.
        setBounds();
        refreshGraph(); //disegno grafico



    }


    @Override
    protected void onStart() {
        //check se il tema è cambiato

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String theme = settings.getString("plot_theme", "0");
        // A non-zero compareTo means the stored theme differs from the one applied in onCreate.
        // For example, "1" was chosen in settings while this instance was built with "0", so a new
        // instance is started and this one finishes, and onCreate can apply the new style.
        if (theme.compareTo(currentTheme) != 0) {
            //theme changed, recreate
            Intent i = new Intent(getApplicationContext(), PlotActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }

        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the four rectangle edges are saved; functions are held by the function manager
        // singleton rather than by this activity.
        outState.putFloat(DOMAIN_MIN_X, minXY.x);
        outState.putFloat(DOMAIN_MAX_X, maxXY.x);
        outState.putFloat("maxY", maxXY.y);
        outState.putFloat("minY", minXY.y);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the same rectangle that onCreate already read from the bundle, and pushes it to
        // the plot again as fixed bounds.
        minXY = new PointF(savedInstanceState.getFloat(DOMAIN_MIN_X), savedInstanceState.getFloat("minY"));
        maxXY = new PointF(savedInstanceState.getFloat(DOMAIN_MAX_X), savedInstanceState.getFloat("maxY"));
        setBounds();
        super.onRestoreInstanceState(savedInstanceState);
    }

    //aggiungo funzione
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK results are handled, so a cancelled add or edit changes nothing. The
        // returned Intent carries its values in a nested Bundle under AddEditFunction.BUNDLE.
        if (resultCode == RESULT_OK && requestCode == ADD_FUNCTION) {
            Bundle bundle = data.getBundleExtra(AddEditFunction.BUNDLE);
            add_function(bundle);
        } else if (resultCode == RESULT_OK && requestCode == EDIT_FUNCTION) {
            Bundle bundle = data.getBundleExtra(AddEditFunction.BUNDLE);
            edit_function(bundle);
        }

    }

    private void updateFabMode() {

        // Replaces the button's menu with a new SpeedDialAdapter and clears any running animation
        // on it.
        fab.setMenuAdapter(new SpeedDialAdapter());
        fab.clearAnimation();
    }

    /**
     * Builds the cursor series at data x. The first two points form a vertical line running 100
     * units beyond the calculated y range at both ends, so it always spans the plot. Each y value
     * that fm.getIpsilons returns for x is then added as a labelled point.
     */
    private void trans(double x, double y) { //x e y trovate da onTouch (x,y)

        ArrayList<Double> ipsilons = fm.getIpsilons(x);

        ArrayList<Double> xPoints = new ArrayList<Double>();
        ArrayList<Double> yPoints = new ArrayList<Double>();

        // DRAW line thru

        xPoints.add(x);
        xPoints.add(x);
        // Padding by 100 past the calculated minimum and maximum keeps the line's ends off-screen
        // at ordinary zoom levels.
        yPoints.add(myXYPlotZoomPan.getCalculatedMinY().doubleValue() - 100);
        yPoints.add(myXYPlotZoomPan.getCalculatedMaxY().doubleValue() + 100);


        String sn;

        // DRAW point

        for (double ipsilon : ipsilons) {
            xPoints.add(x);

            sn = "" + ipsilon;

            // Long values are shortened for their labels: the regex keeps at most 7 characters
            // before any exponent and drops the rest of the mantissa. For example, 3.14159265
            // becomes 3.14159, and 1.2345678E-5 becomes 1.23456E-5. This truncates rather than
            // rounds, so 2.99999999 becomes 2.99999.
            if (sn.length() > 8) {
                sn = sn.replaceFirst("^([^E]{0,7})[^E]*", "$1");
            }

            // BigDecimal turns the shortened text back into a number. A non-numeric string such as
            // "NaN" makes this constructor throw NumberFormatException, which is not caught in
            // this method.
            BigDecimal b = new BigDecimal(sn);
            ipsilon = b.doubleValue();

            yPoints.add(ipsilon);
        }


        // Removes the previous cursor so only one is drawn; refreshGraph's clear also removes it
        // when the gesture ends.
        if (series != null) {
            myXYPlotZoomPan.removeSeries(series);
        }

        series = new SimpleXYSeries(xPoints, yPoints, "");


        LineAndPointFormatter line1 = new LineAndPointFormatter();
        line1.setPointLabelFormatter(new PointLabelFormatter());

        // The label style follows the theme code; any other code leaves the formatter with its
        // default configuration.
        switch (currentTheme) {
            case "0":
                line1.configure(this, R.xml.line_point_formatter_with_labels);
                break;
            case "1":
                line1.configure(this, R.xml.line_point_formatter_with_labels_2);
                break;
        }

        myXYPlotZoomPan.addSeries(series, line1);
        myXYPlotZoomPan.redraw();


    }

    /**
     * Maps a raw touch y in pixels to a data value, using the plot's calculated y range and the
     * full view height. The value -1 doubles as the failure marker, and onTouch treats any -1
     * result as a failure.
     */
    private float pixelToValueY(float pix) { //coordinate y raw
        float yvalue = -1;

        try {
            //transformation works here
            yvalue = (float) ValPixConverter.pixToVal(pix, myXYPlotZoomPan.getCalculatedMinY().doubleValue(),
                    myXYPlotZoomPan.getCalculatedMaxY().doubleValue(), myXYPlotZoomPan.getHeight(), false);
        } catch (IllegalArgumentException e) {
            //error in transformation
        }

        return yvalue;
    }

    /**
     * Same mapping for x, using the calculated x range and the view width; -1 is returned when the
     * converter rejects its arguments.
     */
    private float pixelToValueX(float pix) {
        float xvalue = -1;

        try {
            //transformation works here
            xvalue = (float) ValPixConverter.pixToVal(pix, myXYPlotZoomPan.getCalculatedMinX().doubleValue(),
                    myXYPlotZoomPan.getCalculatedMaxX().doubleValue(), myXYPlotZoomPan.getWidth(), false);
        } catch (IllegalArgumentException e) {
            //error in transformation
        }

        return xvalue;
    }


    /**
     * Scales both axes about their centres by the given ratio, where values below 1 zoom in. For
     * example, with x at -10..10 and a ratio of 0.5: the amplitude is 20, the midpoint 0 and the
     * half-width 5, giving -5..5. The ratio comes from onTouch as oldDist/newDist, so fingers
     * spreading from 200 to 400 px give 0.5.
     */
    private void zoom(float distBetweenFingers2) {

        float ampDom = (maxXY.x - minXY.x);
        // The midpoint is computed as the maximum minus half the amplitude; for -10..10 that is 10
        // - 10 = 0.
        float midDom = (maxXY.x - ampDom / 2);

        float zoomDom = (ampDom * distBetweenFingers2) / 2;

        minXY.x = midDom - zoomDom;
        maxXY.x = midDom + zoomDom;

        //--RANGE--
        float ampCo = (maxXY.y - minXY.y);
        float midCo = (maxXY.y - ampCo / 2);

        float zoomCo = (ampCo * distBetweenFingers2) / 2;

        minXY.y = midCo - zoomCo;
        maxXY.y = midCo + zoomCo;
    }

    /**
     * Euclidean distance between pointers 0 and 1. If the event has fewer than two pointers,
     * getX(1) throws and the result stays 0, which the callers treat as "no distance".
     */
    private float spacing(MotionEvent event) {
        float f = 0;

        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            f = (float) Math.sqrt(x * x + y * y);
        } catch (Exception e) {
        }
        return f;
    }


    /**
     * Formatter for the function at position i in fm.getFunctions(), so i must be a valid index.
     * Fill and vertices use a fully transparent paint so only the line shows. The line paint is
     * taken from a temporary formatter built with the function's colour, and the line is smoothed
     * with centripetal Catmull-Rom at 20 points per segment.
     */
    private LineAndPointFormatter setFormatter(int i) { //il formatter serve alla disposizione del grafico

        Paint fill = new Paint(); //vuota
        fill.setAlpha(0);

        Function function = fm.getFunctions().get(i);


        LineAndPointFormatter line1 = new LineAndPointFormatter();
        line1.setFillPaint(fill);
        line1.setVertexPaint(fill);

        //set color plot al colore della funzione
        line1.setLinePaint(new LineAndPointFormatter(function.getColor(), function.getColor(), function.getColor(), new PointLabelFormatter()).getLinePaint());

        line1.setInterpolationParams(
                new CatmullRomInterpolator.Params(
                        20, CatmullRomInterpolator.Type.Centripetal));

        return line1;
    }

    //gestisco eventi touch
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // handle touch events here;

        if (!showCordinates) {
            // Normal mode. A second ACTION_DOWN within 300 ms of the first switches to coordinate
            // mode for the rest of the gesture. While dragging or pinching, only the plot bounds
            // change and the existing points are redrawn; functions are resampled for the new
            // rectangle only on ACTION_UP.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:

                    long clickTime = System.currentTimeMillis();
                    //doppio tocco: cursore xy

                    if (firstTouch && (clickTime - lastClickTime <= 300)) {
                        showCordinates = true;
                        firstTouch = false;
                    } else {
                        firstTouch = true;
                        lastClickTime = System.currentTimeMillis();
                    }

                    firstFinger = new PointF(event.getX(), event.getY());
                    mode = ONE_FINGER_DRAG;
                    break;

                case MotionEvent.ACTION_UP:
                    // The gesture is over, so every visible function is resampled for the
                    // rectangle that the drag or pinch produced.
                    refreshGraph();
                    showCordinates = false;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // Baseline distances for the pinch. Two-finger mode starts only when the
                    // fingers are more than 5 px apart; otherwise mode stays at one-finger drag.
                    if (asymZoom) {
                        distBetweenFingersX = getXDistanceBetweenFingers(event);
                        distBetweenFingersY = getYDistanceBetweenFingers(event);
                    } else {
                        distBetweenFingers = spacing(event);
                    }
                    //se maggiore di 5 allora modo è due
                    float distance = getDistanceBetweenFingers(event);
                    if (distance > 5f) {
                        mode = TWO_FINGERS_DRAG;
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == ONE_FINGER_DRAG) {
                        PointF oldFirstFinger = firstFinger;
                        firstFinger = new PointF(event.getX(), event.getY());
                        // The delta is old minus new, so a finger moving 30 px to the right gives
                        // -30, and scroll moves the window left, which makes the content follow
                        // the finger.
                        lastScrollingX = oldFirstFinger.x - firstFinger.x;
                        lastScrollingY = oldFirstFinger.y - firstFinger.y;
                        scroll(lastScrollingX, lastScrollingY);

                        myXYPlotZoomPan.setDomainBoundaries(minXY.x, maxXY.x, BoundaryMode.FIXED);
                        myXYPlotZoomPan.setRangeBoundaries(minXY.y, maxXY.y, BoundaryMode.FIXED);

                        myXYPlotZoomPan.redraw();
                    } else if (mode == TWO_FINGERS_DRAG) {
                        if (asymZoom) {


                            float oldDistX = distBetweenFingersX;
                            float oldDistY = distBetweenFingersY;
                            distBetweenFingersX = getXDistanceBetweenFingers(event);
                            distBetweenFingersY = getYDistanceBetweenFingers(event);

                            // Both spans are 0 when the pointers could not be read, and this move
                            // is ignored.
                            if (!(distBetweenFingersX > 0) && !(distBetweenFingersY > 0)) {
                                break;
                            }


                            // Each axis zooms only while the fingers are more than 100 px apart
                            // along it, which avoids huge ratios when they are nearly aligned on
                            // that axis. For example, a span going from 300 to 150 px gives a
                            // ratio of 2, which doubles that range. The baseline is updated on
                            // every move even when an axis is skipped.
                            if (distBetweenFingersX > 100) {
                                lastZoomingX = oldDistX / distBetweenFingersX;
                                zoomX(lastZoomingX);
                                myXYPlotZoomPan.setDomainBoundaries(minXY.x, maxXY.x, BoundaryMode.FIXED);
                            }
                            if (distBetweenFingersY > 100) {
                                lastZoomingY = oldDistY / distBetweenFingersY;
                                zoomY(lastZoomingY);
                                myXYPlotZoomPan.setRangeBoundaries(minXY.y, maxXY.y, BoundaryMode.FIXED);
                            }
                            myXYPlotZoomPan.redraw();

                        } else {
                            float oldDist = distBetweenFingers;
                            distBetweenFingers = spacing(event);
                            // The baseline is replaced on every move, so each ratio is
                            // incremental: 300 to 330 px gives about 0.91, which shrinks both
                            // ranges by about 9%.
                            if (distBetweenFingers > 0) {
                                lastZooming = oldDist / distBetweenFingers;
                                zoom(lastZooming);

                                myXYPlotZoomPan.setDomainBoundaries(minXY.x, maxXY.x, BoundaryMode.FIXED);
                                myXYPlotZoomPan.setRangeBoundaries(minXY.y, maxXY.y, BoundaryMode.FIXED);
                                myXYPlotZoomPan.redraw();
                            }

                        }
                    }

                    break;
            }

        } else {//modalità coordinate

            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                // Leaving coordinate mode; refreshGraph's clear removes the cursor series.
                case MotionEvent.ACTION_UP:
                    showCordinates = false;
                    refreshGraph();
                    break;

                case MotionEvent.ACTION_MOVE:

                    // Each move converts the finger to data coordinates and redraws the cursor at
                    // that x; a conversion that returned -1 skips the redraw.
                    firstFingerPos = new PointF(event.getX(), event.getY());
                    float x = pixelToValueX(firstFingerPos.x);
                    float y = pixelToValueY(firstFingerPos.y);

                    if (x != -1 && y != -1) {
                        trans(x, y);
                    }
                    break;
            }
        }


        // Consuming every event keeps the rest of the gesture (moves, second pointer, up) coming
        // to this listener.
        return true;
    }


    /**
     * Converts a pixel delta to data units using units per pixel. For example, 20 units over 1000
     * px is 0.02 per pixel, so dx = 50 moves x from -10..10 to -9..11. Screen y grows downward, so
     * dy is subtracted from both y edges.
     */
    private void scroll(float dx, float dy) {
        float left, right, top, bot;
        float wS = maxXY.x - minXY.x; //width
        float hS = maxXY.y - minXY.y; //height

        float wPixel = wS / myXYPlotZoomPan.getWidth();
        float hPixel = hS / myXYPlotZoomPan.getHeight();

        float xHSv = dx * wPixel;
        float yHSv = dy * hPixel;

        left = minXY.x + xHSv;
        right = maxXY.x + xHSv;
        top = maxXY.y - yHSv;
        bot = minXY.y - yHSv;

        minXY.x = left;
        maxXY.x = right;

        maxXY.y = top;
        minXY.y = bot;
    }

    /**
     * Same distance as spacing; used only for the 5 px threshold that enters two-finger mode.
     */
    private float getDistanceBetweenFingers(MotionEvent event) {
        float f = 0;
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            f = (float) Math.sqrt(x * x + y * y);
        } catch (Exception e) {
        }
        return f;
    }

    /**
     * x-only counterpart of zoom: scales the domain about its centre by the ratio, leaving y
     * unchanged.
     */
    private void zoomX(float distBetweenFingers2) {

        float ampDom = (maxXY.x - minXY.x);
        float midDom = (maxXY.x - ampDom / 2);
        float zoomCam = (ampDom * distBetweenFingers2) / 2;
        minXY.x = midDom - zoomCam;
        maxXY.x = midDom + zoomCam;
    }


    /**
     * y-only counterpart of zoom: scales the range about its centre by the ratio, leaving x
     * unchanged.
     */
    private void zoomY(float distBetweenFingers2) {

        //--RANGE--
        float ampCo = (maxXY.y - minXY.y);
        float midCo = (maxXY.y - ampCo / 2);

        float zoomCo = (ampCo * distBetweenFingers2) / 2;

        minXY.y = midCo - zoomCo;
        maxXY.y = midCo + zoomCo;
    }


    /**
     * Absolute horizontal span between pointers 0 and 1, or 0 if the event has fewer than two.
     */
    private float getXDistanceBetweenFingers(MotionEvent event) {
        float f = 0;
        try {
            f = Math.abs(event.getX(0) - event.getX(1));
        } catch (Exception e) {
        }
        return f;
    }

    /**
     * Absolute vertical span between pointers 0 and 1, or 0 if the event has fewer than two.
     */
    private float getYDistanceBetweenFingers(MotionEvent event) {
        float f = 0;
        try {
            f = Math.abs(event.getY(0) - event.getY(1));
        } catch (Exception e) {
        }
        return f;
    }


    /**
     * One-time plot styling: origin lines in the theme colour, axes crossing at 0, a hidden and
     * positioned legend, tick label alignment, domain labels rotated -45 degrees and a label
     * format that switches to scientific notation. It ends with refreshGraph, so minXY and maxXY
     * must already be set.
     */
    protected void initPlot() {

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL_AND_STROKE);

        // A theme code other than "0" or "1" keeps Paint's default black.
        switch (currentTheme) {
            case "0":
                p.setColor(Color.BLACK);
                break;
            case "1":
                p.setColor(Color.WHITE);
                break;
        }

        p.setStrokeWidth(3);

        myXYPlotZoomPan.getGraphWidget().setRangeOriginLinePaint(p);    //x-axis
        myXYPlotZoomPan.getGraphWidget().setDomainOriginLinePaint(p);   //y-axis

        //domain = x-axis
        myXYPlotZoomPan.setUserDomainOrigin(0);
        //range = y-axis
        myXYPlotZoomPan.setUserRangeOrigin(0);

        myXYPlotZoomPan.getLegendWidget().setVisible(false);

        myXYPlotZoomPan.getGraphWidget().getRangeTickLabelPaint().setTextAlign(Paint.Align.LEFT);
        myXYPlotZoomPan.getGraphWidget().getRangeOriginTickLabelPaint().setTextAlign(Paint.Align.LEFT);

        myXYPlotZoomPan.getGraphWidget().setDomainLabelOrientation(-45);
        myXYPlotZoomPan.getGraphWidget().getDomainTickLabelPaint().setTextAlign(Paint.Align.LEFT);
        myXYPlotZoomPan.getGraphWidget().getDomainOriginTickLabelPaint().setTextAlign(Paint.Align.LEFT);

        myXYPlotZoomPan.getGraphWidget().getRangeTickLabelPaint().setTextAlign(Paint.Align.LEFT);
        myXYPlotZoomPan.getGraphWidget().getRangeOriginTickLabelPaint().setTextAlign(Paint.Align.LEFT);

        myXYPlotZoomPan.getLegendWidget().position(
                100, XLayoutStyle.ABSOLUTE_FROM_LEFT,
                20, YLayoutStyle.ABSOLUTE_FROM_TOP);


        //etichette lunghe in notazione scientifica
        final Format defaultN = myXYPlotZoomPan.getDomainValueFormat();

        // Keeps the default label when it has at most 7 characters; otherwise it formats with
        // "0.###E0". For example, if the default text for 12345678 is longer than 7 characters,
        // the label becomes 1.235E7. The symbols come from the device locale, so a comma locale
        // shows 1,235E7.
        final NumberFormat n = new NumberFormat() {
            @Override
            public StringBuffer format(double value, StringBuffer buffer, FieldPosition field) {
                String s = defaultN.format(value);
                if (s.length() > 7) {
                    DecimalFormat df = new DecimalFormat("0.###E0");
                    df.setDecimalFormatSymbols(new java.text.DecimalFormatSymbols(getResources().getConfiguration().locale));
                    buffer.append(df.format(value));
                } else {
                    buffer.append(s);
                }
                return buffer;
            }

            @Override
            public StringBuffer format(long value, StringBuffer buffer, FieldPosition field) {
                return null;
            }

            @Override
            public Number parse(String string, ParsePosition position) {
                return null;
            }
        };

        // The same format is used for both axes.
        myXYPlotZoomPan.setDomainValueFormat(n);
        myXYPlotZoomPan.setRangeValueFormat(n);

        refreshGraph();
    }

    private void setBounds() {
        // FIXED mode pins the axes to the rectangle, so the plot does not rescale itself to the
        // data.
        myXYPlotZoomPan.setDomainBoundaries(minXY.x, maxXY.x, BoundaryMode.FIXED);
        myXYPlotZoomPan.setRangeBoundaries(minXY.y, maxXY.y, BoundaryMode.FIXED);
    }

    protected void setupGraphLegend() {
        // The legend is given an absolute width of 1650 px with a relative height, and a fixed
        // table model for its entries.
        myXYPlotZoomPan.getLegendWidget().setSize(new Size(1650, SizeLayoutType.ABSOLUTE, 1, SizeLayoutType.RELATIVE));
        myXYPlotZoomPan.getLegendWidget().setTableModel(new DynamicTableModel(1, 22));
    }


    /**
     * Builds a Function from the add screen's bundle and registers it with the manager and the
     * list. The list item takes fm.getFunctionCounter() as its id before the counter is
     * incremented. The callbacks below look functions up with fm.getFunctions().get(id), so that
     * id is used as a position in the function list.
     */
    public void add_function(Bundle bundle) {

        Function f;
        f = new Function((String) bundle.getCharSequence(FUNCTION)); //creo una funzione
        f.setColor(bundle.getInt(COLOR));       //coloro
        f.setChecked(bundle.getBoolean(VISIBLE));

        // The sample count defaults to 50. Integer.parseInt throws NumberFormatException for null
        // as well as for text such as "abc", and both cases keep 50.
        int samples = 50;
        try {
            samples = Integer.parseInt((String) bundle.getCharSequence(SAMPLES));
        } catch (NumberFormatException nfe) {
        }

        f.setSamples(samples);
        f.setDomainMaxX((String) bundle.getCharSequence(DOMAIN_MAX_X));
        f.setDomainMinX((String) bundle.getCharSequence(DOMAIN_MIN_X));

        //aggiungo funzione
        fm.addFunction(f); //aggiungo funzione

        //aggiungo funzione all'adapter
        String ex = f.getEx();
        // The list shows the expression, visibility, colour, the raw samples text and the domain
        // as "(min;max)", for example "(-5;5)".
        fm.getMyAdapter().addItem(new Function.FunctionItem(fm.getFunctionCounter(),
                ex, f.isChecked(), f.getColor(),
                (String) bundle.getCharSequence(SAMPLES), "(" + f.getDomainMinX() + ";" + f.getDomainMaxX() + ")"), fm.getFunctionCounter());
        fm.incrementFunctionCounter(); //incremento id funzione successiva
        refreshGraph();
    }


    /**
     * Updates the function at the returned ID in place, then replaces its list item so the row
     * shows the new values. The ID must still be a valid position in fm.getFunctions().
     */
    public void edit_function(Bundle bundle) {

        //col colore
        fm.getFunctions().get(bundle.getInt(ID)).setColor(bundle.getInt(COLOR));
        //se la funzione è visibile o no
        fm.getFunctions().get(bundle.getInt(ID)).setChecked(bundle.getBoolean(VISIBLE));
        //l'espressione della funzione
        fm.getFunctions().get(bundle.getInt(ID)).setExpression(bundle.getString(FUNCTION));

        // As when adding, a missing or non-numeric sample count falls back to 50.
        int samples = 50;
        try {
            samples = Integer.parseInt((String) bundle.getCharSequence(SAMPLES));
        } catch (NumberFormatException nfe) {
        }

        fm.getFunctions().get(bundle.getInt(ID)).setExpression(bundle.getString(FUNCTION));
        fm.getFunctions().get(bundle.getInt(ID)).setSamples(samples);
        fm.getFunctions().get(bundle.getInt(ID)).setDomainMinX(bundle.getString(DOMAIN_MIN_X));
        fm.getFunctions().get(bundle.getInt(ID)).setDomainMaxX(bundle.getString(DOMAIN_MAX_X));

        Function f = fm.getFunctions().get(bundle.getInt(ID));

        //funzione modificata
        fm.getMyAdapter().removeItem(bundle.getInt(ID));

        String ex = f.getEx();

        fm.getMyAdapter().addItem(new Function.FunctionItem(bundle.getInt(ID),
                ex, f.isChecked(), f.getColor(),
                (String) bundle.getCharSequence(SAMPLES), "(" + f.getDomainMinX() + ";" + f.getDomainMaxX() + ")"), bundle.getInt(ID));
        refreshGraph();

    }


    private void addFunctionAction() {

        // If the calculator has no stored functions, the add screen opens at once. Otherwise a
        // two-choice dialog offers a new function (index 0) or one from memory (index 1).
        String[] functions = calc.getFunctions();

        if (functions.length == 0) { //se non ci sono funzioni memorizzate
            Intent intent = new Intent(getApplicationContext(), AddEditFunction.class);
            startActivityForResult(intent, ADD_FUNCTION);
        } else {

            new AlertDialog.Builder(this).setItems(R.array.add_function_choices,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0: {//aggiungi nuova funzione

                                    Intent intent = new Intent(getApplicationContext(), AddEditFunction.class);
                                    startActivityForResult(intent, ADD_FUNCTION);
                                    break;
                                }

                                case 1: //scegli funzione in memoria

                                    onFromMemoryAction();
                                    break;
                            }
                        }
                    }).show();
        }

    }


    /**
     * Returns the activity itself, so anonymous classes and inner tasks can pass it where a
     * Context is needed.
     */
    private PlotActivity getContext() {
        return this;
    }


    /**
     * Lists the calculator's stored function strings. The chosen entry has every comma replaced by
     * a semicolon before it is parsed.
     */
    private void onFromMemoryAction() {
        final String[] f = calc.getFunctions();
        new AlertDialog.Builder(this).setItems(f, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                f[which] = f[which].replaceAll(",", ";");
                addFromMemory(f[which]);
            }
        }).show();
    }

    /**
     * Keeps the text after the first '=', so "y=x^2" gives "x^2". With no '=', indexOf returns -1
     * and the whole string is kept. The stored entry is deleted from calculator memory before the
     * add screen opens, whatever that screen returns.
     */
    private void addFromMemory(String s) {

        //splittare stringa new_function
        //calcolo, inxex delimitatore
        String expression = s.substring(s.indexOf('=') + 1, s.length());
        calc.deleteFunction(expression);

        Intent intent = new Intent(getApplicationContext(), AddEditFunction.class);

        intent.putExtra(FROM_MEMORY, true);
        intent.putExtra(FUNCTION, expression);
        startActivityForResult(intent, ADD_FUNCTION);

    }

    //cambio limiti asse XY
    public void onBoundariesClick() { //chiamata al click set boundaries floating button

        // Bounds dialog with four fields prefilled from the current rectangle. The buttons are
        // rewired in the show listener, because AlertDialog's own button handling dismisses the
        // dialog; taking over the clicks keeps it open after bad input.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.boundaries, null);
        dialogBuilder.setView(dialogView);


        final EditText etTop = (EditText) dialogView.findViewById(R.id.top_boundary);
        final EditText etBottom = (EditText) dialogView.findViewById(R.id.bottom_boundary);
        final EditText etLeft = (EditText) dialogView.findViewById(R.id.left_boundary);
        final EditText etRight = (EditText) dialogView.findViewById(R.id.right_boundary);

        // Signed numeric keyboard, so negative bounds can be typed.
        etTop.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        etBottom.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        etLeft.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        etRight.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);

        //se la lingua usa la virgola sostituire . con , e scrivere nel dialog
        NumberFormat nf = NumberFormat.getInstance();
        if (nf instanceof DecimalFormat) {
            DecimalFormatSymbols sym = ((DecimalFormat) nf).getDecimalFormatSymbols();
            if (sym.getDecimalSeparator() == ',') {
                //la lingua del sistema usa la virgola

                etTop.setText(("" + maxXY.y).replace(".", ","));
                etBottom.setText(("" + minXY.y).replace(".", ","));
                etLeft.setText(("" + minXY.x).replace(".", ","));
                etRight.setText(("" + maxXY.x).replace(".", ","));
            } else {
                etTop.setText("" + maxXY.y);
                etBottom.setText("" + minXY.y);
                etLeft.setText("" + minXY.x);
                etRight.setText("" + maxXY.x);
            }
        }


        dialogBuilder.setTitle(R.string.set_boundaries);
        // Null listeners here only create the positive and neutral buttons; their real behaviour
        // is attached in onShow.
        dialogBuilder.setPositiveButton(android.R.string.yes, null);
        dialogBuilder.setNeutralButton("Default", null);
        dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });


        final AlertDialog b = dialogBuilder.create();


        b.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                final Button positive = b.getButton(AlertDialog.BUTTON_POSITIVE);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            // Commas are turned back into dots before parsing, so "-2,5" reads as
                            // -2.5. Empty or non-numeric text makes Float.valueOf throw
                            // NumberFormatException.
                            float x1 = Float.valueOf(etLeft.getText().toString().replace(",", "."));
                            float x2 = Float.valueOf(etRight.getText().toString().replace(",", "."));
                            float y1 = Float.valueOf(etBottom.getText().toString().replace(",", "."));
                            float y2 = Float.valueOf(etTop.getText().toString().replace(",", "."));
                            // Reversed or equal bounds, such as left 5 and right 5, are rejected
                            // through the same exception, so the user sees the same toast and the
                            // dialog stays open.
                            if (x1 >= x2 || y1 >= y2) { //controllo limiti non ordinati
                                throw new NumberFormatException();
                            }

                            // The rectangle changes only after all four values have parsed and
                            // passed the order check, so a rejected entry leaves the view as it
                            // was.
                            minXY.x = x1;
                            maxXY.x = x2;
                            minXY.y = y1;
                            maxXY.y = y2;


                            b.dismiss();
                            setBounds();
                            refreshGraph();
                        } catch (NumberFormatException nme) {
                            Toast.makeText(getApplicationContext(), R.string.errore_assi, Toast.LENGTH_SHORT).show();
                        }
                    }
                });


                final Button neutral = b.getButton(AlertDialog.BUTTON_NEUTRAL);
                neutral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Default only refills the fields with ±10 in the separator reported by
                        // utils. Nothing changes until the positive button is pressed, and
                        // Float.valueOf accepts the leading '+'.
                        if (utils.differentSettingsComma()) {
                            etLeft.setText("-10,0");
                            etRight.setText("+10,0");
                            etTop.setText("+10,0");
                            etBottom.setText("-10,0");
                        } else {
                            etLeft.setText("-10.0");
                            etRight.setText("+10.0");
                            etTop.setText("+10.0");
                            etBottom.setText("-10.0");
                        }
                    }
                });
            }
        });
        // Asks for the soft keyboard to show as soon as the dialog appears.
        b.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        b.show();
    }


    //disegno grafico
    private void refreshGraph() {
        // The "over_sampling" preference read in onCreate picks which sampling routine recomputes
        // the points.
        if (over_sampling)
            refreshGraphOverSampling();
        else
            refreshGraphClassic();
    }

    /**
     * Clears every series, including any cursor. For each checked function, it hands over the
     * current rectangle and runs malafrontesAlgorithm to fill its point lists. The loop is index
     * based, because setFormatter looks the function up by position.
     */
    private void refreshGraphOverSampling() {

        //cancello
        myXYPlotZoomPan.clear(); //cancella tutte le serie in esecuzione

        //disegno funzioni
        for (int i = 0; i < fm.getFunctions().size(); i++) { //per tutte le funzioni

            //getfunction i-esima
            Function function = fm.getFunctions().get(i);


            if (function.isChecked()) { //se visibile


                //calcolo

                function.setMaxX(maxXY.x);
                function.setMinX(minXY.x);
                function.setMaxY(maxXY.y);
                function.setMinY(minXY.y);

                function.malafrontesAlgorithm();

                ArrayList<Double> xPoints = function.getxPoint();
                ArrayList<Double> yPoints = function.getyPoint();
                // Only results with more than 3 points are drawn; a function that produced 3 or
                // fewer points is left off the plot.
                if (xPoints.size() > 3) {
                    XYSeries series1 = new SimpleXYSeries(xPoints, yPoints, function.getEx()); //x values, y values, title - stampata in legenda
                    myXYPlotZoomPan.addSeries(series1, setFormatter(i)); //aggiungo serie plot
                }
            }
        }
        myXYPlotZoomPan.redraw();
    }

    /**
     * Classic path: every checked function samples its points with calcPoint for the current
     * rectangle and is drawn with no minimum point count, smoothed at 10 points per segment
     * instead of 20.
     */
    private void refreshGraphClassic() {
        // One transparent paint is shared by all formatters in this pass, hiding fill and vertices
        // so only lines show.
        Paint fill = new Paint(); //vuota
        fill.setAlpha(0);

        myXYPlotZoomPan.clear(); //cancella tutte le serie in esecuzione

        //disegno funzioni
        for (Function function : fm.getFunctions()) { //per tutte le funzioni

            if (function.isChecked()) { //se visibile

                //calcolo

                function.setMaxX(maxXY.x);
                function.setMinX(minXY.x);
                function.setMaxY(maxXY.y);
                function.setMinY(minXY.y);


                function.calcPoint(); //crea x e y points


                ArrayList<Double> xPoints = function.getxPoint();
                ArrayList<Double> yPoints = function.getyPoint();
                XYSeries series1 = new SimpleXYSeries(xPoints, yPoints, function.getEx()); //x values, y values, title - stampata in legenda


                LineAndPointFormatter line1 = new LineAndPointFormatter();
                line1.setFillPaint(fill);
                line1.setVertexPaint(fill);

                //set color plot al colore della funzione
                line1.setLinePaint(new LineAndPointFormatter(function.getColor(), function.getColor(), function.getColor(), new PointLabelFormatter()).getLinePaint());
                line1.setInterpolationParams(
                        new CatmullRomInterpolator.Params(
                                10, CatmullRomInterpolator.Type.Centripetal));

                myXYPlotZoomPan.addSeries(series1, line1); //aggiungo serie plot

            }
        }
        myXYPlotZoomPan.redraw();
    }


    @Override
    public void onCheckBoxInteraction(Function.FunctionItem item, boolean isChecked) {
        // Visibility is kept both on the Function, which the refresh reads, and on the list item,
        // so the checkbox and the plot agree.
        fm.getFunctions().get(item.id).setChecked(isChecked);
        fm.getMyAdapter().getItem(item.id).setVisibility(isChecked);
        refreshGraph();
    }


    @Override
    public void onLongClickListener(FunctionListAdapter.ViewHolder holder) {
        // Opens the edit screen prefilled with the function's current values. Its ID travels with
        // the request, and edit_function uses it to find the same function.
        Function f = fm.getFunctions().get(holder.item.id);

        Intent i = new Intent(getApplicationContext(), AddEditFunction.class);
        i.putExtra(EDIT, true);
        i.putExtra(FUNCTION, f.getEx());
        i.putExtra(COLOR, f.getColor());
        i.putExtra(ID, holder.item.id);
        i.putExtra(VISIBLE, f.isChecked());
        i.putExtra(SAMPLES, f.getSamples());

        i.putExtra(DOMAIN_MIN_X, f.getDomainMinX());
        i.putExtra(DOMAIN_MAX_X, f.getDomainMaxX());
        startActivityForResult(i, EDIT_FUNCTION);
    }


    @Override
    public void onDeleteActionListener(int id) {

        // The manager drops the function for this id; the redraw then shows the remaining checked
        // functions.
        fm.refreshList(id);
        refreshGraph();
    }

    @Override
    public void onShareCsvAction(int id) {

        // The function is kept in a field because the export runs after an asynchronous permission
        // check and a background task.
        f = fm.getFunctions().get(id);

        saveCsvAction();
    }


    void saveImage() {

        // Saves only when external storage is mounted; otherwise a toast reports it.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            Date now = new Date();
            // The file name is the current local time in the pattern yyyy-MM-dd_HH-mm-ss, with a
            // .png extension.
            String nowString = android.text.format.DateFormat.format("yyyy-MM-dd_HH-mm-ss", now).toString();

            String mPath;
            String folder_main = getResources().getString(R.string.app_name);

            mPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    + File.separator + folder_main;

            File imageFile = null;
            try {
                File outPutDir = new File(mPath);
                // mkdirs creates the Pictures subfolder named after the app, or returns false if
                // it already exists; either way the write continues.
                outPutDir.mkdirs();
                imageFile = new File(mPath + File.separator + nowString + ".png");
                View v1 = myXYPlotZoomPan;

                // Renders the plot view through its drawing cache to get a bitmap of what is on
                // screen, then turns the cache off again.
                v1.setDrawingCacheEnabled(true);
                v1.buildDrawingCache();
                Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
                v1.setDrawingCacheEnabled(false);

                FileOutputStream outputStream = new FileOutputStream(imageFile);
                int quality = 100; //PNG ignore it
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
                outputStream.flush();
                outputStream.close();

                // Scanning registers the new file with the media store, so gallery apps list it.
                MediaScannerConnection.scanFile(getContext(), new String[]{imageFile.getPath()},
                        new String[]{"image/png"}, null);
            } catch (Throwable e) {
                // Several error may come out with file handling
                e.printStackTrace();
                showToast(getResources().getString(R.string.memory_notfound));
                return;
            }
            // A final copy lets the snackbar's listener reach the saved file.
            final File sharefile = imageFile;

            Snackbar.make(myXYPlotZoomPan, getString(R.string.saved) + ", " + getString(R.string.share_request), Snackbar.LENGTH_LONG)
                    .setAction(getString(R.string.yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The share intent points at the saved PNG through a file URI.
                            Uri uri = Uri.fromFile(sharefile);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_SUBJECT, "");
                            intent.putExtra(Intent.EXTRA_TEXT, "");
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_with)));
                        }
                    }).show();
        } else {
            showToast(getResources().getString(R.string.storage_not_present));
        }
    }

    //plot save to png file
    public void saveImageAction() {
        //chiedo il permesso di scrittura
        askCompactPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionResult() {
            // The image is written only once the storage permission is granted; a refusal shows a
            // toast.
            @Override
            public void permissionGranted() {
                saveImage();
            }

            @Override
            public void permissionDenied() {
                showToast(getResources().getString(R.string.permission_denied));
            }
        });
    }

    //salva la funzione selezionata in un file csv
    public void saveCsvAction() {
        //chiedo il permesso di scrittura
        askCompactPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionResult() {
            @Override
            public void permissionGranted() {
                // Relies on the field f already being set, which onShareCsvAction does before
                // calling this method.
                new SaveCSVTask().execute(f);
            }

            @Override
            public void permissionDenied() {
                showToast(getResources().getString(R.string.permission_denied));
            }
        });
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    //salva i dati della funzione in un file csv e propone di condividerlo
    public class SaveCSVTask extends AsyncTask<Function, Void, File> {

        /**
         * The progress dialog is shown on the UI thread in onPreExecute and dismissed in
         * onPostExecute; csvFile is the result, or null on failure.
         */
        ProgressDialog progress;
        File csvFile;

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(getContext(), null,
                    getResources().getString(R.string.savingCsv), true);
        }

        @Override
        protected File doInBackground(Function... functions) {


            String folder_main = getResources().getString(R.string.app_name);
            // The folder is named after the app and sits at the external storage root, and is
            // created if it is missing.
            File directory = new File(Environment.getExternalStorageDirectory(), folder_main);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            Date now = new Date();
            String nowString = now.toString();
            // The file name comes from Date.toString with every ':' replaced by '-', so the name
            // contains no colons.
            nowString = nowString.replace(':', '-');

            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {

                // The file is named only when storage is mounted; otherwise the result is null and
                // onPostExecute shows the not-found toast.
                csvFile = new File(directory, nowString + ".csv");

                String csvData = "";

                try {
                    csvFile.createNewFile();
                    Function f = functions[0];
                    // The file has three lines: the expression with commas turned into dots, then
                    // the x values, then the y values. Each value is followed by a comma, so
                    // "0.0,0.5," ends the x line for two samples.
                    csvData += f.getEx().replace(',', '.') + "\n";
                    int oldSample = f.getSamples();
                    // Samples at 1000 points for the export. The function's own sample count is
                    // restored at once, while the 1000 computed points stay in its point lists
                    // until the next refresh.
                    f.setSamples(1000);
                    f.calcPoint();

                    f.setSamples(oldSample);

                    ArrayList<Double> xPoints = f.getxPoint();
                    ArrayList<Double> yPoints = f.getyPoint();

                    for (Double xValue : xPoints) {
                        csvData += xValue + ",";
                    }
                    csvData += "\n";
                    for (Double yValue : yPoints) {
                        csvData += yValue + ",";
                    }
                    csvData += "\n";


                    BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(csvFile));
                    out.write(csvData.getBytes());
                    out.close();
                } catch (Exception e) {
                    // Any failure while creating or writing the file yields null, which
                    // onPostExecute turns into a toast.
                    csvFile = null;
                }

            } else {
                csvFile = null;
            }
            return csvFile;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(File result) {
            // The dialog is dismissed before the result is checked, so it closes on failure too.
            progress.dismiss();


            if (result == null) {
                showToast(getResources().getString(R.string.memory_notfound));
            } else {

                Snackbar snackbar = Snackbar
                        .make(myXYPlotZoomPan, getString(R.string.saved) + ", " + getString(R.string.share_request), Snackbar.LENGTH_SHORT)
                        .setAction(getString(R.string.yes), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Sharing writes its own copy through ShareCSVTask, using the
                                // activity's field f rather than the saved file.
                                new ShareCSVTask().execute(f);

                            }
                        });

                snackbar.show();


            }

        }
    }


    public class ShareCSVTask extends AsyncTask<Function, Void, String> {

        /**
         * Writes the same three-line CSV into the external cache folder, makes it readable by all,
         * and opens a share chooser for it. A non-null result string marks success; null marks
         * failure.
         */
        File csvFile;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Function... functions) {

            Date now = new Date();
            String nowString = now.toString();

            nowString = nowString.replace(':', '-');

            csvFile = new File(getContext().getExternalCacheDir(), nowString + ".csv");


            String csvData = "";

            try {
                csvFile.createNewFile();
                // Reads the activity's field f directly; the functions argument passed to execute
                // is not consulted.
                csvData += PlotActivity.this.f.getEx().replace(',', '.') + "\n";
                int oldSample = PlotActivity.this.f.getSamples();
                // The same temporary switch to 1000 samples as in SaveCSVTask, with the previous
                // sample count restored right after computing.
                PlotActivity.this.f.setSamples(1000);
                PlotActivity.this.f.calcPoint();
                PlotActivity.this.f.setSamples(oldSample);

                ArrayList<Double> xPoints = PlotActivity.this.f.getxPoint();
                ArrayList<Double> yPoints = PlotActivity.this.f.getyPoint();
                for (Double xValue : xPoints) {
                    csvData += xValue + ",";
                }

                csvData += "\n";

                for (Double yValue : yPoints) {
                    csvData += yValue + ",";
                }

                csvData += "\n";

                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(csvFile));
                out.write(csvData.getBytes());
                out.close();

                // Read permission for every user, so the receiving app can open the cache file
                // through a file URI.
                csvFile.setReadable(true, false);
            } catch (Exception e) {
                return null;
            }



            return "Complete";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result means writing failed, so the user gets a toast and no chooser opens.
            if (result == null) {
                showToast(getResources().getString(R.string.memory_notfound));
                return;
            }
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_SEND);
            Uri uri = Uri.fromFile(csvFile);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("file/*");
            startActivity(Intent.createChooser(intent,
                    getResources().getString(R.string.share_with)));

        }
    }


    /**
     * Menu for the non-compatibility button: positions 0 to 3 add a function, open the function
     * panel, set bounds and save the image, matching the compatibility menu. getCount, both
     * switches and the colour array must all agree on 4 entries.
     */
    private class SpeedDialAdapter extends SpeedDialMenuAdapter {

        @Override
        protected boolean rotateFab() {
            // Asks the library to rotate the main button while the menu is open.
            return true;
        }

        @Override
        protected int getCount() {
            return 4;
        }

        @Override
        protected MenuItem getViews(Context context, int position) {
            MenuItem item;

            switch (position) {
                case 0:
                    item = new MenuItem() {
                        {
                            // Items 0 and 1 supply a Drawable loaded now; items 2 and 3 give a
                            // resource id for the library to load.
                            iconDrawable = ContextCompat.getDrawable(
                                    getApplicationContext(), R.mipmap.ic_add);
                            labelString = getString(R.string.add_function);
                        }
                    };
                    break;

                case 1:
                    item = new MenuItem() {
                        {
                            iconDrawable = ContextCompat.getDrawable(
                                    getApplicationContext(), R.drawable.ic_edit_white_24dp);
                            labelString = getString(R.string.edit_function);
                        }
                    };
                    break;

                case 2:
                    item = new MenuItem() {
                        {
                            iconDrawableId = R.drawable.ic_vector_circle_white_24dp;
                            labelString = getString(R.string.set_boundaries);
                        }
                    };
                    break;

                case 3:
                    item = new MenuItem() {
                        {
                            iconDrawableId = R.drawable.ic_save_white_24dp;
                            labelString = getString(R.string.save);
                        }
                    };
                    break;

                default:
                    // Only reachable if getCount grows beyond the positions handled above; an
                    // empty item is returned.
                    Log.wtf(C.LOG_TAG, "Okay, something went *really* wrong.");
                    item = new MenuItem();
                    break;
            }

            return item;
        }

        @Override
        protected int getBackgroundColour(int position) {
            // One background colour per position; a position of 4 or more would fall outside this
            // array.
            int[] colours = new int[]{0xffff9900, 0xff0099ff, 0xffff0099, 0xff9900ff};
            return colours[position];
        }

        @Override
        protected boolean onMenuItemClick(int position) {

            // Dispatches by position to the same actions as the compatibility speed dial's menu
            // listener.
            switch (position) {
                case 0:
                    addFunctionAction();
                    break;
                case 1:
                    mySlidingPanel.setSlidable(true);
                    mySlidingPanel.openPane();
                    break;
                case 2:
                    onBoundariesClick();
                    break;
                case 3:
                    saveImageAction();
                    break;

            }

            return true;
        }
    }

}
