/*
 * Records every fragment the state pager adapter hands out under its position and drops it when
 * that position is destroyed. getRegisteredFragment therefore reaches the fragment alive at a
 * position, and returns null when that fragment is not created yet or already destroyed.
 */
package it.quaratro.ouahidi.calculatorv2.Adapters;

import android.app.FragmentManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Adapter che tiene traccia dei fragment attivi, per raggiungerli dalla loro posizione.
 */
public abstract class SmartFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public SmartFragmentStatePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Registered after super, so the map holds the very object the pager shows; a repeated
        // call for the same position overwrites the entry.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
