/*
 * Supplies three pages to a second pager. Each getItem call builds a new fragment: position 0 a
 * Secondary_Pad, position 1 a Third_Pad (both made with two strings) and any other position a
 * Fourth_Pad.
 */
package it.quaratro.ouahidi.calculatorv2.Adapters;

import android.app.FragmentManager;
import android.support.v4.app.Fragment;

import it.quaratro.ouahidi.calculatorv2.Fragments.Fourth_Pad;
import it.quaratro.ouahidi.calculatorv2.Fragments.Secondary_Pad;
import it.quaratro.ouahidi.calculatorv2.Fragments.Third_Pad;

/**
 * Pagine verticali delle tastiere avanzate: potenze, trigonometria, sistemi di numerazione.
 */
public class MyPagerAdapterAdvanced extends SmartFragmentStatePagerAdapter {

    private static int NUM_ITEMS = 3;

    public MyPagerAdapterAdvanced(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    @Override
    public Fragment getItem(int position) {
        // getCount returns three, so the default branch serves position 2.
        switch (position) {
            case 0:
                return Secondary_Pad.newInstance("0", "Secondary");
            case 1:
                return Third_Pad.newInstance("1", "Third");
            default:
                return Fourth_Pad.newInstance();
        }
    }
}
