/*
 * Supplies the sport section's three tabs. getItem builds a new fragment per position, and
 * getCount and getPageTitle read titles, so the array's length and order have to match the switch.
 */
package com.telsavio.jawharafm.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telsavio.jawharafm.fragment.tabs.SportCarteTableFragment;
import com.telsavio.jawharafm.fragment.tabs.SportGoalFragment;
import com.telsavio.jawharafm.fragment.tabs.SportNewsFragment;

/**
 * Tabs of the sport section.
 */
public class SportPagerAdapter extends FragmentPagerAdapter {

    /**
     * Entry i titles the page of case i: 0 is News, 1 is Goal, 2 is Carte sur table.
     */
    private final String[] titles = { "News", "Goal", "Carte sur table" };

    public SportPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new SportNewsFragment();
            case 1:
                return new SportGoalFragment();
            // Position 2, and any position the cases miss, falls here. Extra titles would
            // therefore show more Carte sur table pages.
            default:
                return new SportCarteTableFragment();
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
