/*
 * Adds nothing to ViewPager: its one constructor passes the context and XML attributes through, so
 * layouts can inflate it.
 */
package it.quaratro.ouahidi.calculatorv2.CustomViews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager orizzontale delle tastiere della calcolatrice.
 */
public class SmartViewPager extends ViewPager {

    public SmartViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
