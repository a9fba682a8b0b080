/*
 * Runs the calculator screen. It applies the stored theme before inflating the layout, then sets
 * up a pager of keypad fragments, a history list, a sliding layer and a navigation drawer. Key
 * presses arrive through the fragment listener callbacks and are passed to the shared calculator
 * engine held in calc. Most handlers then call redisplay to copy the engine's expression and
 * result into the two text views. The delete button's label also acts as state: after equals or an
 * error it reads clear, and its next press resets the engine, while a digit press turns it back to
 * delete.
 */
package it.quaratro.ouahidi.calculatorv2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wunderlist.slidinglayer.SlidingLayer;

import it.quaratro.ouahidi.calculatorv2.Adapters.MyHistoryRecyclerViewAdapter;
import it.quaratro.ouahidi.calculatorv2.Adapters.MyPagerAdapter;
import it.quaratro.ouahidi.calculatorv2.Adapters.SmartFragmentStatePagerAdapter;
import it.quaratro.ouahidi.calculatorv2.Compatibility.Utils;
import it.quaratro.ouahidi.calculatorv2.CustomViews.SmartViewPager;
import it.quaratro.ouahidi.calculatorv2.Engine.CalcolatriceScientifica;
import it.quaratro.ouahidi.calculatorv2.Engine.Expression;
import it.quaratro.ouahidi.calculatorv2.Fragments.Advanced_Pad;
import it.quaratro.ouahidi.calculatorv2.Fragments.Fourth_Pad;
import it.quaratro.ouahidi.calculatorv2.Fragments.History;
import it.quaratro.ouahidi.calculatorv2.Fragments.Main_Pad;
import it.quaratro.ouahidi.calculatorv2.Fragments.Secondary_Pad;
import it.quaratro.ouahidi.calculatorv2.Fragments.Third_Pad;
import it.quaratro.ouahidi.calculatorv2.Interfaces.OnHistoryIteractionListener;

/*
* Main acticvity of the calculator
*/
public class MainActivity extends AppCompatActivity implements Main_Pad.OnMainFragmentInteractionListener,
        Secondary_Pad.OnSecondaryFragmentInteractionListener,
        Advanced_Pad.OnAdvancedFragmentInteractionListener,
        Third_Pad.OnThirdFragmentInteractionListener,
        Fourth_Pad.OnFourthFragmentInteractionListener,
        OnHistoryIteractionListener {
    /**
     * Links the drawer's open and close to the toolbar icon; it must be synced in onPostCreate and
     * given configuration changes to stay correct.
     */
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout mDrawer;
    private NavigationView nvDrawer;
    private Toolbar toolbar;
    /**
     * Calculator engine set in initComponents; every click handler reads and changes it, so it
     * must be set before any pad can deliver a click.
     */
    private CalcolatriceScientifica calc;
    private TextView tvExpression;
    private TextView tvResult;
    /**
     * The delete label is compared against R.string.clear in onMainButtonClick, so every place
     * that sets it decides what the next delete press does.
     */
    private Button btnDel, btnDot, btnLogXY;
    private Utils utils;
    private LinearLayout animation;
    private Main_Pad main_pad;
    private Advanced_Pad advanced_pad;
    private LinearLayout revealColorViewDisplay;
    /**
     * Static so the static setNumericPad can switch pages without an activity reference; it holds
     * the pager from the most recent onCreate.
     */
    private static SmartViewPager vpPager;
    private SmartFragmentStatePagerAdapter adapterViewPager;
    private MyHistoryRecyclerViewAdapter historyAdapter;
    private RecyclerView recyclerView;
    // comparison material or dark
    public static String currentTheme;
    /**
     * Bottom sliding panel; its offset distance is set once in onCreate from the display height.
     */
    private SlidingLayer mSlidingLayer;

    /**
     * Required by the pad listener interfaces; the Uri is ignored.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be chosen before super.onCreate and setContentView so the inflated views
        // take its attributes.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String theme = settings.getString("calc_theme", "1");
        currentTheme =theme;
        // A preference value other than "0" or "1" applies no theme here. The raw string is kept
        // in currentTheme so onStart and refreshNumSystem can compare against it.
        switch(theme){
            case "0":
                setTheme(R.style.MaterialTheme);
                break;
            case "1":
                setTheme(R.style.AppTheme);
                break;
        }

        super.onCreate(savedInstanceState);
        //Check if the app was open the first time, if so open the Presentation Activity
        boolean firstTime = settings.getBoolean("first_time", true);
        // The flag is written and committed synchronously before the presentation screen starts,
        // so it is shown only on the first launch even if this activity is recreated. This
        // activity keeps building underneath it.
        if (firstTime) {
            //commit the first time
            SharedPreferences.Editor e = settings.edit();
            e.putBoolean("first_time", false);
            e.commit();
            Intent i = new Intent(this, PresentationActivity.class);
            startActivity(i);
        }

        setContentView(R.layout.activity_main);
        utils = Utils.getInstance();
        // Must run before any click can arrive, because every handler calls methods on calc.
        initComponents();


        adapterViewPager = new MyPagerAdapter(getSupportFragmentManager());
        // refreshNumSystem reads the fragments from the adapter again before it uses them.
        main_pad = (Main_Pad) adapterViewPager.getRegisteredFragment(0);

        animation = (LinearLayout) findViewById(R.id.animation);

        Display display = getWindowManager().getDefaultDisplay();
        mSlidingLayer = (SlidingLayer) findViewById(R.id.slidingLayer1);
        // The panel's offset is a quarter of the display height, for example 480 px on a 1920 px
        // tall display.
        mSlidingLayer.setOffsetDistance(display.getHeight() / 4);



        revealColorViewDisplay = (LinearLayout) findViewById(R.id.revealDisplay);

        vpPager = (SmartViewPager) findViewById(R.id.vpPager);
        vpPager.setClipToPadding(false);
        vpPager.setPageMargin(0);
        // Pages to the left of centre (negative position) are shifted right by exactly the
        // distance they scrolled, so they stay in place and fade out while the next page slides
        // over them. For example, position -0.25 gives a shift of 0.25 times the pager width and
        // alpha 0.75. Pages at or right of centre are drawn normally.
        vpPager.setPageTransformer(false, new ViewPager.PageTransformer() {

            @Override
            public void transformPage(View page, float position) {
                if (position < 0) {

                    page.setTranslationX(vpPager.getWidth() * -position);
                    // Math.max keeps alpha at 0 or above. Position -1.5 would otherwise give -0.5.
                    page.setAlpha(Math.max(1f + position, 0));
                } else {
                    page.setTranslationX(0);
                    page.setAlpha(1);
                }
            }
        });

        vpPager.setAdapter(adapterViewPager);


        recyclerView = (RecyclerView) findViewById(R.id.history_list);

        // The adapter wraps the shared History.ITEMS list, which equalAction clears and refills
        // through addItem.
        historyAdapter = new MyHistoryRecyclerViewAdapter(History.ITEMS, this);

        recyclerView.setAdapter(historyAdapter);

        // Set a Toolbar to replace the ActionBar.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Find our drawer view
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        nvDrawer = (NavigationView) findViewById(R.id.nvView);
        // Built only after the toolbar is the support action bar and mDrawer is found, since the
        // toggle constructor takes both.
        drawerToggle = setupDrawerToggle();

        nvDrawer.inflateHeaderView(R.layout.nav_header);


        // Tie DrawerLayout events to the ActionBarToggle
        mDrawer.setDrawerListener(drawerToggle);
        // Setup drawer view
        setupDrawerContent(nvDrawer);

        // The calculator entry is checked because this activity is that destination; onResume
        // checks it again after returning from another drawer screen.
        nvDrawer.getMenu().findItem(R.id.nav_Calculator).setChecked(true);
        // These look-ups are repeated by redisplay on each call.
        btnLogXY = (Button) findViewById(R.id.btnLogxy);
        tvExpression = (TextView) findViewById(R.id.tvExpression);
        tvResult = (TextView) findViewById(R.id.tvResult);

    }

    @Override
    protected void onResume() {
        // Re-selects the calculator entry, since the drawer may have been left on another item
        // before the Plot, settings or info screen opened.
        nvDrawer.getMenu().findItem(R.id.nav_Calculator).setChecked(true);
        super.onResume();
    }

    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                selectDrawerItem(menuItem);
                return true;
            }
        });
    }

    /**
     * Each branch closes the drawer. Plot first runs addFunctionAction, so the engine records the
     * current expression as a function before PlotActivity starts. The calculator entry only marks
     * itself checked and copies its title into the toolbar. Ids with no case do nothing.
     */
    public void selectDrawerItem(MenuItem menuItem) {
        Intent i;
        switch (menuItem.getItemId()) {
            case R.id.nav_Calculator:
                menuItem.setChecked(true);
                setTitle(menuItem.getTitle());
                mDrawer.closeDrawers();
                break;
            case R.id.nav_Plot:
                addFunctionAction();
                i = new Intent(this, PlotActivity.class);
                startActivity(i);
                mDrawer.closeDrawers();
                break;
            case R.id.settings:
                Intent pref = new Intent(this, PrefsActivity.class);
                startActivity(pref);
                mDrawer.closeDrawers();
                break;
            case R.id.nav_info:
                Intent info = new Intent(this, InfoActivity.class);
                startActivity(info);
                mDrawer.closeDrawers();
                break;

        }


    }


    /**
     * The two string resources are the accessibility descriptions for opening and closing the
     * drawer.
     */
    private ActionBarDrawerToggle setupDrawerToggle() {
        return new ActionBarDrawerToggle(this, mDrawer, toolbar, R.string.drawer_open,
                R.string.drawer_close);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        // Reads the same preference as onCreate, so a theme change made in the settings screen
        // shows up here when the user returns.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String theme = settings.getString("calc_theme", "1");

        // restart the activity when the theme was changed in the settings
        if (theme.compareTo(currentTheme) != 0) {
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            this.finish();
        }
        super.onStart();
    }

    /**
     * The button's visible text is the token sent to the engine, so the digit and operator labels
     * must match what the engine accepts. Equals, dot and delete have their own actions.
     */
    @Override
    public void onMainButtonClick(View view) {
        // The clicked view is found again by its id and cast to Button; its text is cast to
        // String.
        Button btn = (Button) findViewById(view.getId());
        String s = (String) btn.getText();
        switch (view.getId()) {
            case R.id.btnEq:
                equalAction();
                break;
            case R.id.btnDot:
                calc.decimalSeparatorPressed();
                redisplay();
                break;
            case R.id.btnDel:
                // The label decides the action. While it reads clear, the whole expression is
                // reset with an animation and the label goes back to delete; otherwise one
                // character is removed.
                if (s.equals(getString(R.string.clear))) {
                    calc.cancelPressed();
                    btnDel = (Button) findViewById(R.id.btnDel);
                    btnDel.setText(getString(R.string.delete));
                    clearDisplayAnimation();
                } else {
                    calc.backspacePressed();
                }

                redisplay();
                break;
            case R.id.btnDiv:
            case R.id.btnMult:
            case R.id.btnMin:
            case R.id.btnPlus:
                // Division, multiplication, minus and plus all send their own label as the
                // operator symbol.
                calc.operatorPressed(s);
                redisplay();
                break;
            case R.id.btn1:
            case R.id.btn2:
            case R.id.btn3:
            case R.id.btn4:
            case R.id.btn5:
            case R.id.btn6:
            case R.id.btn7:
            case R.id.btn8:
            case R.id.btn9:
            case R.id.btn0:
                calc.universalButtonPressed(s);
                redisplay();
                // Typing a digit after a result or an error turns the label back to delete, so the
                // next press removes one character instead of clearing everything.
                btnDel = (Button) findViewById(R.id.btnDel);
                btnDel.setText(R.string.delete);
                break;

        }

    }

    /**
     * A long press always clears everything, whatever the delete label shows.
     */
    @Override
    public void onMainLongButtonClick(View view) {
        calc.cancelPressed();
        btnDel = (Button) findViewById(R.id.btnDel);
        btnDel.setText(getString(R.string.delete));

        clearDisplayAnimation();
        redisplay();
    }

    /**
     * Runs only on API 21 and later; older devices just see the display update with no animation.
     */
    private void clearDisplayAnimation() {
        // get the center for the clipping circle
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            final View myView = findViewById(R.id.revealDisplay);
            final View myView2 = findViewById(R.id.animation);
            // Both reveals grow from the bottom-right corner of the animation layout to the
            // hypotenuse of its size, which reaches the opposite corner. For example, 1080 by 400
            // px gives a radius of about 1151.8.
            int cx = animation.getWidth();
            int cy = animation.getHeight();

            // get the final radius for the clipping circle
            float finalRadius = (float) Math.hypot(cx, cy);

            float initialRadius = (float) Math.hypot(cx, cy);


            Animator anim =
                    ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);
            Animator anim2 =
                    ViewAnimationUtils.createCircularReveal(myView2, cx, cy, 0, finalRadius);

            // The disappear animations shrink from the top-left corner down to radius 0; their end
            // listeners hide the views again.
            final Animator animDisappear =
                    ViewAnimationUtils.createCircularReveal(myView, 0, 0, initialRadius, 0);
            final Animator animDisappear2 =
                    ViewAnimationUtils.createCircularReveal(myView2, 0, 0, initialRadius, 0);
            animDisappear.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    myView.setVisibility(View.INVISIBLE);
                }
            });

            animDisappear2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    myView2.setVisibility(View.INVISIBLE);
                }
            });


            // Both views are made visible before the reveals start, so the growing circles can be
            // seen.
            myView.setVisibility(View.VISIBLE);
            animation.setVisibility(View.VISIBLE);

            // Only anim has an end listener, so the two shrinking animations both start when anim
            // finishes; anim2 runs alongside it.
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animDisappear.start();
                    animDisappear2.start();
                }
            });
            anim2.start();

            anim.start();
        }

    }


    @Override
    public void onSecondaryButtonClick(View view) {
        // The text is cast to String. If the label is some other CharSequence, the cast fails and
        // s becomes empty, and only cases that ignore s still work.
        Button btn = (Button) findViewById(view.getId());
        String s;
        btnDel = (Button) findViewById(R.id.btnDel);
        try {
            s = (String) btn.getText();

        } catch (ClassCastException e) {
            s = "";
        }
        switch (view.getId()) {
            case R.id.btnOpenBracket:
                calc.universalButtonPressed("(");
                redisplay();
                break;
            case R.id.btnCloseBracket:
                calc.universalButtonPressed(")");
                redisplay();
                break;
            // The factorial is applied at once. Errors are written straight into the text views,
            // and finally sets the label to clear in every outcome, so the next delete press
            // resets the engine.
            case R.id.btnFactorial:
                try {
                    calc.premutoFattoriale();
                    redisplay();
                } catch (Expression.ExpressionException e) {
                    tvExpression.setText(calc.getExpressionField());
                    tvResult.setText("Syntax error");
                } catch (Exception e) {

                    tvExpression.setText(calc.getExpressionField());
                    String message = e.getMessage();
                    // A message containing NaN or Inf (for example Infinity) is shown as a math
                    // error; any other message is shown unchanged.
                    if (message.contains("NaN") || message.contains("Inf"))
                        tvResult.setText("err type: math error");
                    else
                        tvResult.setText(message);
                } finally {
                    btnDel.setText(getString(R.string.clear));
                }
                // Returns instead of breaking so the trailing redisplay cannot overwrite an error
                // message just written to tvResult.
                return;
            case R.id.btnSqrt:
                // Root, power and reciprocal keys send a fixed pattern string to powPressed
                // instead of their label; the squared and cubed keys send their label.
                calc.powPressed("x^(1\u00f72)");
                redisplay();
                break;
            case R.id.btnXcubed:
                calc.powPressed("x^(1\u00f73)");
                redisplay();
                break;
            case R.id.btnX_to_the:
                calc.powPressed("y^x");
                redisplay();
                break;
            // E and Pi insert their label text into the expression.
            case R.id.btnE:
            case R.id.btnPi:
                calc.universalButtonPressed(s);
                redisplay();
                break;
            case R.id.btnCubed:
            case R.id.btnSquared:
                calc.powPressed(s);
                redisplay();
                break;

            case R.id.btnRootX:
                calc.powPressed("y^(1\u00f7x)");


                redisplay();
                break;
            case R.id.btn_1_x:
                calc.powPressed("x^(-1)");
                redisplay();
                break;

        }
        // Runs for every id that does not return early, including ids that match no case.
        redisplay();

    }


    @Override
    public void onThirdButtonClick(View view) {
        Button btn = (Button) findViewById(view.getId());
        String s;
        try {
            s = (String) btn.getText();

        } catch (ClassCastException e) {
            s = "";
        }
        // Every trigonometric and log function key inserts its label. These cases do not call
        // redisplay; the single call after the switch covers them.
        switch (view.getId()) {
            case R.id.btnSin:
            case R.id.btnASin:
            case R.id.btnSinH:
            case R.id.btnCos:
            case R.id.btnACos:
            case R.id.btnCosH:
            case R.id.btnTan:
            case R.id.btnATan:
            case R.id.btnTanH:
            case R.id.btnLn:
            case R.id.btnLog:
                calc.universalButtonPressed(s);
                break;
            case R.id.btnLogxy:
                Button b = (Button) findViewById(R.id.btnLogxy);
                // Log to a base takes two steps. While no comma is accepted, logPressed opens the
                // call; once one is accepted, the press inserts the separator. The redisplay after
                // the switch then sets this label again from isCommaEnabled, showing ";" while a
                // comma is accepted.
                if (!calc.isCommaEnabled()) {
                    //non ci sono le parentesi aperte
                    //apro una parentesi
                    calc.logPressed();
                    b.setText(",");
                } else {
                    //ci sono parentesi aperte, quindi aggiungo la virgola
                    calc.universalButtonPressed(",");
                    b.setText(R.string.logxy);
                }
                break;
        }
        redisplay();
    }


    @Override
    public void onFourthButtonClick(View view) {
        String s;
        Button btn = (Button) findViewById(view.getId());
        btnDel = (Button) findViewById(R.id.btnDel);
        try {
            s = (String) btn.getText();

        } catch (ClassCastException e) {
            s = "";
        }
        // Unlike the other handlers, there is no redisplay after the switch, so each case updates
        // the display itself or writes an error.
        switch (view.getId()) {
            // DRG, abs and scientific exponent are applied at once, with the same error mapping as
            // factorial. They do not set the delete label to clear.
            case R.id.btnDrg:
                try {
                    calc.drgPressed();

                    redisplay();
                } catch (Expression.ExpressionException e) {
                    tvExpression.setText(calc.getExpressionField());
                    tvResult.setText("Syntax error");
                } catch (Exception e) {

                    tvExpression.setText(calc.getExpressionField());
                    String message = e.getMessage();
                    if (message.contains("NaN") || message.contains("Inf"))
                        tvResult.setText("err type: math error");
                    else
                        tvResult.setText(message);
                }

                break;
            case R.id.btnAbs:
                try {
                    calc.absPressed();
                    redisplay();
                } catch (Expression.ExpressionException e) {
                    tvExpression.setText(calc.getExpressionField());
                    tvResult.setText("Syntax error");
                } catch (Exception e) {

                    tvExpression.setText(calc.getExpressionField());
                    String message = e.getMessage();
                    if (message.contains("NaN") || message.contains("Inf"))
                        tvResult.setText("err type: math error");
                    else
                        tvResult.setText(message);
                }
                break;
            case R.id.btnExp:
                try {
                    calc.scientificExpPressed();
                    redisplay();
                } catch (Expression.ExpressionException e) {
                    tvExpression.setText(calc.getExpressionField());
                    tvResult.setText("Syntax error");
                } catch (Exception e) {

                    tvExpression.setText(calc.getExpressionField());
                    String message = e.getMessage();
                    if (message.contains("NaN") || message.contains("Inf"))
                        tvResult.setText("err type: math error");
                    else
                        tvResult.setText(message);
                }
                break;
            case R.id.btnDec:
            case R.id.btnHex:
            case R.id.btnBin:
                // The label is upper-cased before it reaches changesNumberingSystem, for example
                // "hex" becomes "HEX".
                s = s.toUpperCase();
                try {
                    calc.changesNumberingSystem(s);
                    //enable or disable buttons pad ABC
                    refreshNumSystem();
                    redisplay();
                } catch (Expression.ExpressionException e) {
                    tvExpression.setText(calc.getExpressionField());
                    tvResult.setText("Syntax error");
                    btnDel.setText(getString(R.string.clear));
                } catch (RuntimeException e) {
                    tvExpression.setText(calc.getExpressionField());
                    tvResult.setText("Runtime Error");
                    btnDel.setText(getString(R.string.clear));
                } catch (Exception e) {
                    tvExpression.setText(calc.getExpressionField());
                    tvResult.setText("Error");
                    btnDel.setText(getString(R.string.clear));
                }
                break;
            case R.id.btnA:
            case R.id.btnB:
            case R.id.btnC:
            case R.id.btnD:
            case R.id.btnE:
            case R.id.btnF:
                // The hex digit keys insert their label as a digit.
                calc.universalButtonPressed(s);
                redisplay();
                break;
        }

    }

    public static void setNumericPad(int i) {
        // Smooth-scrolls the shared pager to page i. It uses the static field, so the pager must
        // already exist.
        vpPager.setCurrentItem(i, true);
    }

    @Override
    public void onClick(String s) {
        // A history entry is restored only in the decimal system; in binary or hex the tap is
        // ignored. The entry is trimmed of surrounding spaces first.
        if (calc.getNumSystem() == CalcolatriceScientifica.NumSystem.DEC) {
            calc.restoreElementFromHistory(s.trim());
            btnDel = (Button) findViewById(R.id.btnDel);
            // Restoring an entry turns the label back to delete, so the next press edits the
            // restored expression.
            btnDel.setText(R.string.delete);
            redisplay();
        }
    }

    protected void initComponents() {

        tvExpression = (TextView) findViewById(R.id.tvExpression);
        tvResult = (TextView) findViewById(R.id.tvResult);
        btnDot = (Button) findViewById(R.id.btnDot);
        btnDel = (Button) findViewById(R.id.btnDel);
        // The engine is fetched through getInstance, and every handler in this activity works on
        // that object.
        calc = CalcolatriceScientifica.getInstance();


    }

    /*
     * Shows the current expression and result and updates the log button label
     */
    protected void redisplay() {
        // The views are looked up on every call instead of taken from the fields, so the call
        // always uses the views currently found by id.
        btnLogXY = (Button) findViewById(R.id.btnLogxy);
        tvExpression = (TextView) findViewById(R.id.tvExpression);
        tvResult = (TextView) findViewById(R.id.tvResult);


        tvExpression.setText(calc.getExpressionField());
        tvResult.setText(calc.getResultField());
        // While the engine accepts a comma (an open log call), the log key shows ";" as its label;
        // otherwise it shows the normal log label.
        if (calc.isCommaEnabled()) {
            btnLogXY.setText(";");
        } else {
            btnLogXY.setText(R.string.logxy);
        }
    }

    protected void addFunctionAction() {
        // Any failure is swallowed, so the plot screen still opens from the drawer even when the
        // expression cannot be added.
        try {
            calc.addToFunctions();
            redisplay();

        } catch (Exception e) {

        }


    }

    public void addItem(History.HistoryItem item) {

        // Goes through the adapter so the list updates along with the shared History.ITEMS data.
        historyAdapter.addItem(item);

    }

    protected void equalAction() {
        // The label is set to clear before evaluating, so the next delete press clears both after
        // a result and after an error.
        btnDel = (Button) findViewById(R.id.btnDel);
        btnDel.setText(R.string.clear);
        try {
            calc.equalPressed();
            String[] history = calc.getHistory();
            // The list is rebuilt from the whole array on each evaluation; clearing it first keeps
            // entries from an earlier rebuild from appearing twice.
            History.ITEMS.clear();
            String[] exp;
            for (int i = 0; i < history.length; i++) {
                // Each entry is split on "=". The left part gets "=" added back and the right part
                // is the result; for example "2+3 = 5" becomes "2+3=" and "5".
                exp = history[i].split("=");
                String a = exp[0].trim() + "=";
                String b = exp[1].trim();
                addItem(new History.HistoryItem(a, b));

            }
            redisplay();

        } catch (Expression.ExpressionException e) {
            tvExpression.setText(calc.getExpressionField());
            tvResult.setText("Syntax error");
        } catch (Exception e) {
            tvExpression.setText(calc.getExpressionField());
            String message = e.getMessage();
            if (message.contains("NaN") || message.contains("Inf"))
                tvResult.setText("err type: math error");
            else
                tvResult.setText(message);
        }

    }

    protected void refreshNumSystem() {
        // The fragments are read from the adapter each time instead of using values kept from
        // onCreate.
        main_pad = (Main_Pad) adapterViewPager.getRegisteredFragment(0);
        advanced_pad = (Advanced_Pad) adapterViewPager.getRegisteredFragment(1);
        Button btnExp = (Button) findViewById(R.id.btnExp);
        Button btnDrg = (Button) findViewById(R.id.btnDrg);
        Button btnAbs = (Button) findViewById(R.id.btnAbs);
        Button btnBin = (Button) findViewById(R.id.btnBin);
        Button btnDec = (Button) findViewById(R.id.btnDec);
        Button btnHex = (Button) findViewById(R.id.btnHex);
        // If currentTheme is neither "0" nor "1", both colors stay 0, which is a fully transparent
        // color int.
        int colorDisabled = 0;
        int colorEnabled = 0;
        switch (currentTheme) {
            case "0":
                colorDisabled = ContextCompat.getColor(this, R.color.textColorDisabledMaterial);
                colorEnabled = ContextCompat.getColor(this, R.color.textColorAdvanced);
                break;
            case "1":
                colorDisabled = ContextCompat.getColor(this, R.color.textColorDisabled);
                colorEnabled = ContextCompat.getColor(this, R.color.textColor);
                break;

        }
        CalcolatriceScientifica.NumSystem ns = calc.getNumSystem();
        // The key for the current system is disabled and greyed. Abs, DRG and Exp are enabled only
        // in DEC, and pager swiping is also on only in DEC. The main pad gets true in DEC and HEX
        // and false in BIN; the advanced pad gets true only in HEX.
        switch (ns) {
            case BIN:
                main_pad.changeSystemNum(false);
                advanced_pad.changeSystemNum(false);
                advanced_pad.setViewPagerEnabled(false);
                btnAbs.setEnabled(false);
                btnDrg.setEnabled(false);
                btnExp.setEnabled(false);
                btnBin.setEnabled(false);
                btnDec.setEnabled(true);
                btnHex.setEnabled(true);
                btnBin.setTextColor(colorDisabled);
                btnDec.setTextColor(colorEnabled);
                btnHex.setTextColor(colorEnabled);

                btnAbs.setTextColor(colorDisabled);
                btnDrg.setTextColor(colorDisabled);
                btnExp.setTextColor(colorDisabled);
                break;
            case DEC:
                main_pad.changeSystemNum(true);
                advanced_pad.changeSystemNum(false);
                advanced_pad.setViewPagerEnabled(true);
                btnAbs.setEnabled(true);
                btnDrg.setEnabled(true);
                btnExp.setEnabled(true);
                btnBin.setEnabled(true);
                btnDec.setEnabled(false);
                btnHex.setEnabled(true);
                btnBin.setTextColor(colorEnabled);
                btnDec.setTextColor(colorDisabled);
                btnHex.setTextColor(colorEnabled);
                btnAbs.setTextColor(colorEnabled);
                btnExp.setTextColor(colorEnabled);
                btnDrg.setTextColor(colorEnabled);
                break;
            case HEX:
                main_pad.changeSystemNum(true);
                advanced_pad.changeSystemNum(true);
                advanced_pad.setViewPagerEnabled(false);
                btnAbs.setEnabled(false);
                btnDrg.setEnabled(false);
                btnExp.setEnabled(false);
                btnBin.setEnabled(true);
                btnDec.setEnabled(true);
                btnHex.setEnabled(false);
                btnBin.setTextColor(colorEnabled);
                btnDec.setTextColor(colorEnabled);
                btnHex.setTextColor(colorDisabled);
                btnAbs.setTextColor(colorDisabled);
                btnDrg.setTextColor(colorDisabled);
                btnExp.setTextColor(colorDisabled);
                break;
        }
    }

}
