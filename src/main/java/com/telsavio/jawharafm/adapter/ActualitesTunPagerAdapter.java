/*
 * Supplies the two tabs of a pager. getItem makes a new fragment per position, while getCount and
 * getPageTitle read the titles array, so its order and length define the tabs.
 */
package com.telsavio.jawharafm.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telsavio.jawharafm.fragment.tabs.ActualiteTunPolitiqueFragment;
import com.telsavio.jawharafm.fragment.tabs.ActualiteTunTunisieFragment;

/**
 * Tabs of the Tunisia news section.
 */
public class ActualitesTunPagerAdapter extends FragmentPagerAdapter {

    /**
     * Entry i titles the page getItem returns for i. A third entry would show a second Politique
     * page.
     */
    private final String[] titles = { "Tunisie", "Politique" };

    public ActualitesTunPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ActualiteTunTunisieFragment();
            // Position 1, and any position other than 0, gives the Politique page.
            default:
                return new ActualiteTunPolitiqueFragment();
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
