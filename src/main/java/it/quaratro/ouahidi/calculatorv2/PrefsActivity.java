/*
 * Shows a settings screen that PreferenceActivity builds from R.xml.preferences, loaded once the
 * super call has set the activity up.
 */
package it.quaratro.ouahidi.calculatorv2;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/*
* Settings screen: themes and plot options (res/xml/preferences.xml)
*/
public class PrefsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
