/*
 * Supplies two tabs to a pager. getItem creates a new fragment per position, and getCount and
 * getPageTitle take their answers from titles, so the array and the switch have to stay in the
 * same order.
 */
package com.telsavio.jawharafm.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telsavio.jawharafm.fragment.tabs.ViePratiqueAgendaCultFragment;
import com.telsavio.jawharafm.fragment.tabs.ViePratiqueCaricatureFragment;

/**
 * Tabs of the practical-life section.
 */
public class ViePratiquePagerAdapter extends FragmentPagerAdapter {

    /**
     * Caricature comes first because case 0 builds the caricature page. The length, 2, is the tab
     * count.
     */
    private final String[] titles = { "Caricature", "Agenda culturel" };

    public ViePratiquePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ViePratiqueCaricatureFragment();
            // Position 1, and any position other than 0, gives the cultural agenda page.
            default:
                return new ViePratiqueAgendaCultFragment();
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
