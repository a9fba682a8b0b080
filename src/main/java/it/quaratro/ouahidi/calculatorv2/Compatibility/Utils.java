package it.quaratro.ouahidi.calculatorv2.Compatibility;

import android.os.Build;

import java.text.DecimalFormatSymbols;

/*
 * What the device differs in: its decimal separator and its Android version
 */
public class Utils {
    /**
     * One shared instance, created when the class loads.
     */
    private static Utils utils = new Utils();

    private Utils() {
    }

    public static Utils getInstance() {
        return utils;
    }

    // the device writes decimals with a comma
    public boolean differentSettingsComma() {
        // Reads the default locale on each call, so a later locale change is seen.
        return DecimalFormatSymbols.getInstance().getDecimalSeparator() == ',';
    }

    // before API 21 (no circular reveal, no elevation) the compatibility speed dial is used
    public boolean differentSettingsFab() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
