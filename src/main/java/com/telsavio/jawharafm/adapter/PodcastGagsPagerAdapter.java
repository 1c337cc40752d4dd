/*
 * A pager with one tab: getItem returns a new Tafrika fragment for every position, and getCount is
 * the length of titles.
 */
package com.telsavio.jawharafm.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telsavio.jawharafm.fragment.tabs.PodcastGagsFragment_tafrika;

/**
 * Tabs of the comedy podcasts.
 */
public class PodcastGagsPagerAdapter extends FragmentPagerAdapter {

    /**
     * This one entry makes getCount return 1 and gives the strip its only title. A second entry
     * would repeat the Tafrika page.
     */
    private final String[] titles = { "Tafrika K7" };

    public PodcastGagsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return new PodcastGagsFragment_tafrika();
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
