/*
 * Supplies the three tabs of a pager. getItem builds a new fragment for a position, while getCount
 * and getPageTitle both read the titles array, so the array's order and length decide the tabs.
 */
package com.telsavio.jawharafm.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telsavio.jawharafm.fragment.tabs.ActualiteDivCultureFragment;
import com.telsavio.jawharafm.fragment.tabs.ActualiteDivFaitsDivFragment;
import com.telsavio.jawharafm.fragment.tabs.ActualiteDivHightechFragment;

/**
 * Tabs of the miscellaneous news section.
 */
public class ActualitesDiversPagerAdapter extends FragmentPagerAdapter {

    /**
     * Entry i must name the page that getItem returns for i. A title added here without a matching
     * case adds another High-tech tab.
     */
    private final String[] titles = { "Faits divers", "Culture", "High-tech" };

    public ActualitesDiversPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ActualiteDivFaitsDivFragment();
            case 1:
                return new ActualiteDivCultureFragment();
            // Position 2, and any position the switch does not list, gets the High-tech page.
            default:
                return new ActualiteDivHightechFragment();
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
