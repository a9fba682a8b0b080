/*
 * Shows the app's information screen. onCreate applies the theme saved in the default shared
 * preferences, then inflates the layout and makes the toolbar the action bar with an up button.
 * Three public handlers that take a View, the signature Android needs for layout onClick
 * attributes, open a licence dialog built with LicensesDialog, the app's presentation screen, or
 * an external web page.
 */
package it.quaratro.ouahidi.calculatorv2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import de.psdev.licensesdialog.LicensesDialog;
import de.psdev.licensesdialog.licenses.ApacheSoftwareLicense20;
import de.psdev.licensesdialog.licenses.MITLicense;
import de.psdev.licensesdialog.model.Notice;
import de.psdev.licensesdialog.model.Notices;

public class InfoActivity extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {


        //set theme according to chosen preferences
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The default "1" means that, when no preference has been saved yet, the AppTheme branch
        // is taken.
        String theme_value = sharedPreferences.getString("calc_theme", "1");

        // A stored value other than "0" or "1" matches no case, so setTheme is not called and the
        // activity keeps its default theme.
        switch (theme_value)
        {
            case "0":
                this.setTheme(R.style.MaterialTheme);
                break;
            case "1":
                this.setTheme(R.style.AppTheme);
                break;
        }

        // setTheme runs before super.onCreate and setContentView so that the inflated views pick
        // up the chosen theme.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar was called on
        // the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }


    public void onLicenceClick(View v)
    {
        Notices notices = new Notices();
        notices.addNotice(new Notice("AndroidPlot", "http://androidplot.com", "", new ApacheSoftwareLicense20()));
        notices.addNotice(new Notice("View pager Indicator", "http://viewpagerindicator.com/", "JakeWharton", new ApacheSoftwareLicense20()));
        notices.addNotice(new Notice("android fab", "https://github.com/talnonia/android-fab", "", new ApacheSoftwareLicense20()));
        notices.addNotice(new Notice("fab-speed-dial", "https://github.com/yavski/fab-speed-dial", "Yavor Ivanov", new ApacheSoftwareLicense20()));
        notices.addNotice(new Notice("aQuadFlask ColorPicker", "", "EQuadFlask", new ApacheSoftwareLicense20()));
        notices.addNotice(new Notice("expandable layout", "https://github.com/AAkira/ExpandableLayout", "A.Akira", new ApacheSoftwareLicense20()));
        notices.addNotice(new Notice("AutoFitEditText", "https://github.com/ViksaaSkool/AutoFitEditText", "Viktor Arsovski", new MITLicense()));
        notices.addNotice(new Notice("sliding layer", "https://github.com/wunderlist/android-sliding-layer-lib", "", new ApacheSoftwareLicense20()));
        notices.addNotice(new Notice("Permission Manage", "https://github.com/RurioLuca/MarshmallowPermissionManager", "Rurio Luca", new MITLicense()));
        notices.addNotice(new Notice("EvalEx", "https://github.com/uklimaschewski/EvalExr", "Udo Klimaschewski", new MITLicense()));
        notices.addNotice(new Notice("Material Intro", "https://github.com/HeinrichReimer/material-intro", "Heinrich Reimer", new ApacheSoftwareLicense20()));
        notices.addNotice(new Notice("Icon Design", "", "Paolo Verdi", null));
        notices.addNotice(new Notice("Licence Dialog", "https://github.com/PSDev/LicensesDialog", "Philip Schiffer", new ApacheSoftwareLicense20()));


        // The notices are handed to the builder, and showAppCompat shows the dialog using
        // AppCompat styling.
        new LicensesDialog.Builder(this)
                .setNotices(notices)
                .build()
                .showAppCompat();
    }

    public void onIntroClick(View v)
    {
        // An explicit intent opens the presentation screen, and this activity stays on the back
        // stack underneath it.
        Intent i = new Intent(this, PresentationActivity.class);
        startActivity(i);

    }

    public void onSchoolClick(View v)
    {
        // An implicit ACTION_VIEW intent with a web address lets the system choose an app, usually
        // a browser, to open the page.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.quaratro.gov.it"));
        startActivity(browserIntent);
    }



}
