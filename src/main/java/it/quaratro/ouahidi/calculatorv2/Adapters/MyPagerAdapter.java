/*
 * Supplies the calculator's two horizontal pages to a pager. getCount fixes the count at two, so
 * only positions 0 and 1 are asked for, and each getItem call builds a new fragment.
 */
package it.quaratro.ouahidi.calculatorv2.Adapters;

import android.app.FragmentManager;
import android.support.v4.app.Fragment;

import it.quaratro.ouahidi.calculatorv2.Fragments.Advanced_Pad;
import it.quaratro.ouahidi.calculatorv2.Fragments.Main_Pad;

/**
 * Pagine orizzontali della calcolatrice: tastiera principale e tastiere avanzate.
 */
public class MyPagerAdapter extends SmartFragmentStatePagerAdapter {

    private static int NUM_ITEMS = 2;

    public MyPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 takes the default branch, so the second page (position 1) is
        // an Advanced_Pad.
        switch (position) {
            case 0:
                return Main_Pad.newInstance();
            default:
                return Advanced_Pad.newInstance();
        }
    }
}
