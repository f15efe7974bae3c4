/*
 * Serves a ViewPager from a list of fragments the caller holds, through the support library's
 * state-saving pager adapter, which may drop unseen pages and ask getItem for them again.
 */
package app.velvoria.hookup.lib.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/** Pages of a ViewPager, one fragment each, from a list. */
public class FragmentPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments;

    public FragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is kept by reference, so getItem and getCount see any later change the caller
        // makes to it.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
