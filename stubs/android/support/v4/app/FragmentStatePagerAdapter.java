// Stand-in for the Android support library's FragmentStatePagerAdapter: one fragment per page, added to the
// pager with the framework's FragmentManager; a page that is dropped keeps its saved state for its return.
package android.support.v4.app;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {
    private final FragmentManager fm;
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private final SparseArray<Fragment.SavedState> states = new SparseArray<>();
    private FragmentTransaction transaction;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        this.fm = fm;
    }

    public abstract Fragment getItem(int position);

    /**
     * Unlike the library, new fragments are not given setMenuVisibility(false) or
     * setUserVisibleHint(false), and setPrimaryItem is not overridden, so each page's menu stays
     * visible and its user-visible hint never changes.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = fragments.get(position);
        if (f != null) return f;
        f = getItem(position);
        f.setInitialSavedState(states.get(position));
        fragments.put(position, f);
        if (transaction == null) transaction = fm.beginTransaction();
        transaction.add(container.getId(), f);
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment f = (Fragment) object;
        states.put(position, f.isAdded() ? fm.saveFragmentInstanceState(f) : null);
        fragments.remove(position);
        if (transaction == null) transaction = fm.beginTransaction();
        transaction.remove(f);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction == null) return;
        transaction.commitNowAllowingStateLoss();
        transaction = null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        Bundle b = new Bundle();
        for (int i = 0; i < fragments.size(); i++) fm.putFragment(b, "f" + fragments.keyAt(i), fragments.valueAt(i));
        for (int i = 0; i < states.size(); i++) b.putParcelable("s" + states.keyAt(i), states.valueAt(i));
        return b;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        Bundle b = (Bundle) state;
        b.setClassLoader(loader);
        for (String key : b.keySet()) {
            int position = Integer.parseInt(key.substring(1));
            if (key.charAt(0) == 'f') fragments.put(position, (Fragment) fm.getFragment(b, key));
            else states.put(position, (Fragment.SavedState) b.getParcelable(key));
        }
    }
}
